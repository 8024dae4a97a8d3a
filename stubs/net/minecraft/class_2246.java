package net.minecraft;

/** Stand-in for Minecraft's Blocks: the vanilla blocks that Pocket Villagers names, registered under their ids. */
public class class_2246 {
    public static final class_2248 field_10124 = get("air");
    public static final class_2248 CHEST = class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", "chest"), new class_2281(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10293 = get("wheat");
    public static final class_2248 field_10341 = get("beetroots");
    public static final class_2248 field_10609 = get("carrots");
    public static final class_2248 field_10247 = get("potatoes");
    public static final class_2248 field_10168 = get("melon_stem");
    public static final class_2248 field_9984 = get("pumpkin_stem");
    public static final class_2248 field_16999 = get("sweet_berry_bush");

    public static final class_2248 HOPPER = class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", "hopper"), new class_2377(class_4970.class_2251.method_9637()));

    /** The vanilla block with this path, registered on first use: beds, saplings and crops under their block classes. */
    static class_2248 get(String path) {
        class_2960 id = new class_2960("minecraft", path);
        if (class_7923.field_41175.method_10250(id)) return class_7923.field_41175.method_10223(id);
        class_4970.class_2251 settings = class_4970.class_2251.method_9637();
        // Only beds, saplings and the four crops get their own class here; melon and pumpkin
        // stems, the sweet berry bush, air and the rest are plain blocks, unlike Minecraft's.
        class_2248 block = path.endsWith("_bed") ? new class_2244(settings)
                : path.endsWith("_sapling") || path.equals("mangrove_propagule") ? new class_2473(settings)
                : java.util.Set.of("wheat", "beetroots", "carrots", "potatoes").contains(path) ? new class_2302(settings) : new class_2248(settings);
        return class_2378.method_10230(class_7923.field_41175, id, block);
    }
}
