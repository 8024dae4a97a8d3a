package net.minecraft;

/** Stand-in for Minecraft's VillagerProfession: the vanilla professions, registered under their ids. */
public final class class_3852 {
    private final String field_26946;

    private class_3852(String name) { this.field_26946 = name; }

    public static final class_3852 field_17051 = register("none");
    public static final class_3852 field_17062 = register("nitwit");

    static {
        for (String p : new String[] {"armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher", "leatherworker",
                "librarian", "mason", "shepherd", "toolsmith", "weaponsmith"}) register(p);
    }

    private static class_3852 register(String name) {
        return class_2378.method_10230(class_7923.field_41195, new class_2960("minecraft", name), new class_3852(name));
    }

    @Override
    public String toString() { return field_26946; }
}
