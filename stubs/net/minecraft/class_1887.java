package net.minecraft;

/** Stand-in for Minecraft's Enchantment: the vanilla enchantments that the mod reads, registered under their ids. */
public final class class_1887 {
    private final int maxLevel;
    public static final class_1887 EFFICIENCY = register("efficiency", 5);
    public static final class_1887 FORTUNE = register("fortune", 3);
    public static final class_1887 LUCK_OF_THE_SEA = register("luck_of_the_sea", 3);
    public static final class_1887 LURE = register("lure", 3);

    /**
     * Holds only a max level; Minecraft's enchantments also carry rarity, target and slots.
     */
    private class_1887(int maxLevel) { this.maxLevel = maxLevel; }

    private static class_1887 register(String name, int maxLevel) {
        return class_2378.method_10230(class_7923.field_41176, new class_2960("minecraft", name), new class_1887(maxLevel));
    }

    static class_1887[] values() { return new class_1887[] {EFFICIENCY, FORTUNE, LUCK_OF_THE_SEA, LURE}; }

    public int method_8183() { return maxLevel; }
}
