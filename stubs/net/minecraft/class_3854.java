package net.minecraft;

/** Stand-in for Minecraft's VillagerType: the vanilla biome types, registered under their ids. */
public final class class_3854 {
    private final String name;

    private class_3854(String name) { this.name = name; }

    public static final class_3854 field_17073 = register("plains");

    static {
        for (String t : new String[] {"desert", "jungle", "savanna", "snow", "swamp", "taiga"}) register(t);
    }

    private static class_3854 register(String name) {
        return class_2378.method_10230(class_7923.field_41194, new class_2960("minecraft", name), new class_3854(name));
    }

    @Override
    public String toString() { return name; }
}
