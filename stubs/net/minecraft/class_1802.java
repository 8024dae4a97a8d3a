/*
 * Items are made only as plain items, hoes, axes or block items; unlike Minecraft, air, pickaxes,
 * bows, fishing rods, saddles and enchanted books have no item class of their own, and only the
 * stack size of one marks the single-stack ones.
 */
package net.minecraft;

/** Stand-in for Minecraft's Items: the vanilla items that Pocket Villagers names, registered under their ids. */
public class class_1802 {
    /**
     * A plain item here, not the air block item Minecraft registers.
     */
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8229 = register("bread");
    public static final class_1792 field_16305 = registerBlockItem("stonecutter");
    public static final class_1792 field_16306 = registerBlockItem("blast_furnace");
    public static final class_1792 field_16307 = registerBlockItem("barrel");
    public static final class_1792 field_16308 = registerBlockItem("smithing_table");
    public static final class_1792 field_16309 = registerBlockItem("smoker");
    public static final class_1792 field_16310 = registerBlockItem("fletching_table");
    public static final class_1792 field_16311 = registerBlockItem("grindstone");
    public static final class_1792 field_16312 = registerBlockItem("lectern");
    public static final class_1792 BOOKSHELF = registerBlockItem("bookshelf");
    public static final class_1792 CHEST = registerBlockItem("chest");
    public static final class_1792 HOPPER = registerBlockItem("hopper");
    public static final class_1792 COAL = register("coal");
    public static final class_1792 RAW_COPPER = register("raw_copper");
    public static final class_1792 RAW_IRON = register("raw_iron");
    public static final class_1792 RAW_GOLD = register("raw_gold");
    public static final class_1792 REDSTONE = register("redstone");
    public static final class_1792 LAPIS_LAZULI = register("lapis_lazuli");
    public static final class_1792 DIAMOND = register("diamond");
    public static final class_1792 AMETHYST_SHARD = register("amethyst_shard");
    public static final class_1792 NETHERITE_SCRAP = register("netherite_scrap");
    public static final class_1792 QUARTZ = register("quartz");
    public static final class_1792 GOLD_NUGGET = register("gold_nugget");
    public static final class_1792 field_16313 = registerBlockItem("cartography_table");
    public static final class_1792 field_16998 = register("sweet_berries");
    public static final class_1792 field_17518 = registerBlockItem("pumpkin");
    /**
     * A plain block item here, unlike Minecraft's lily pad item, which aims for the water surface.
     */
    public static final class_1792 field_17524 = registerBlockItem("lily_pad");
    public static final class_1792 field_17530 = registerBlockItem("composter");
    public static final class_1792 field_17531 = registerBlockItem("sugar_cane");
    public static final class_1792 field_17535 = registerBlockItem("oak_sapling");
    public static final class_1792 field_17536 = registerBlockItem("spruce_sapling");
    public static final class_1792 field_17537 = registerBlockItem("birch_sapling");
    public static final class_1792 field_17538 = registerBlockItem("jungle_sapling");
    public static final class_1792 field_17539 = registerBlockItem("acacia_sapling");
    public static final class_1792 field_17540 = registerBlockItem("dark_oak_sapling");
    public static final class_1792 field_20412 = registerBlockItem("cobblestone");
    public static final class_1792 field_22024 = register("netherite_pickaxe");
    public static final class_1792 field_22025 = register("netherite_axe");
    public static final class_1792 field_22026 = register("netherite_hoe");
    public static final class_1792 field_28659 = register("glow_berries");
    public static final class_1792 field_37508 = registerBlockItem("mangrove_propagule");
    public static final class_1792 field_37512 = registerBlockItem("mangrove_log");
    public static final class_1792 field_42688 = registerBlockItem("cherry_sapling");
    public static final class_1792 field_42692 = registerBlockItem("cherry_log");
    public static final class_1792 field_42711 = register("torchflower_seeds");
    public static final class_1792 field_43195 = register("pitcher_pod");
    public static final class_1792 field_8062 = register("stone_axe");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8116 = register("cocoa_beans");
    public static final class_1792 field_8125 = registerBlockItem("jungle_log");
    public static final class_1792 field_8167 = register("wooden_hoe");
    public static final class_1792 field_8170 = registerBlockItem("birch_log");
    public static final class_1792 field_8175 = register("saddle");
    public static final class_1792 field_8179 = register("carrot");
    public static final class_1792 field_8186 = register("beetroot");
    public static final class_1792 field_8188 = register("melon_seeds");
    public static final class_1792 field_8209 = register("salmon");
    /**
     * Registered with no stack size set here, whereas Minecraft's bed item stacks to one.
     */
    public static final class_1792 field_8258 = registerBlockItem("white_bed");
    public static final class_1792 field_8276 = register("string");
    public static final class_1792 field_8279 = register("apple");
    public static final class_1792 field_8303 = register("golden_hoe");
    public static final class_1792 field_8309 = register("beetroot_seeds");
    /**
     * Seeds and planting crops such as carrots, potatoes, berries, cocoa beans, nether wart,
     * torchflower seeds and pitcher pods are plain items here, so using them plants nothing,
     * unlike Minecraft's items that place their crop block.
     */
    public static final class_1792 field_8317 = register("wheat_seeds");
    public static final class_1792 field_8323 = register("pufferfish");
    public static final class_1792 field_8335 = register("golden_pickaxe");
    public static final class_1792 field_8370 = register("leather_boots");
    public static final class_1792 field_8377 = register("diamond_pickaxe");
    public static final class_1792 field_8378 = register("fishing_rod");
    public static final class_1792 field_8387 = register("stone_pickaxe");
    public static final class_1792 field_8403 = register("iron_pickaxe");
    public static final class_1792 field_8406 = register("wooden_axe");
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8428 = register("bowl");
    public static final class_1792 field_8429 = register("cod");
    public static final class_1792 field_8431 = register("stone_hoe");
    public static final class_1792 field_8448 = register("name_tag");
    public static final class_1792 field_8475 = register("iron_axe");
    public static final class_1792 field_8497 = register("melon_slice");
    public static final class_1792 field_8527 = register("diamond_hoe");
    public static final class_1792 field_8529 = register("book");
    public static final class_1792 field_8556 = register("diamond_axe");
    public static final class_1792 field_8567 = register("potato");
    public static final class_1792 field_8583 = registerBlockItem("oak_log");
    public static final class_1792 field_8598 = register("enchanted_book");
    public static final class_1792 field_8600 = register("stick");
    public static final class_1792 field_8609 = register("iron_hoe");
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_8635 = register("poisonous_potato");
    public static final class_1792 field_8638 = registerBlockItem("cauldron");
    public static final class_1792 field_8647 = register("wooden_pickaxe");
    public static final class_1792 field_8652 = registerBlockItem("dark_oak_log");
    public static final class_1792 field_8684 = registerBlockItem("spruce_log");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8706 = register("pumpkin_seeds");
    public static final class_1792 field_8740 = registerBlockItem("brewing_stand");
    public static final class_1792 field_8772 = registerBlockItem("loom");
    public static final class_1792 field_8790 = register("nether_wart");
    public static final class_1792 field_8820 = registerBlockItem("acacia_log");
    public static final class_1792 field_8825 = register("golden_axe");
    public static final class_1792 field_8846 = register("tropical_fish");
    public static final class_1792 field_8861 = register("wheat");
    public static final class_1792 field_8864 = register("nautilus_shell");
    public static final class_1792 field_8880 = registerBlockItem("poppy");

    private static class_1792 registerBlockItem(String path) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path),
                new class_1747(class_2246.get(path), new class_1792.class_1793()));
    }

    private static class_1792 register(String path) {
        class_1792.class_1793 settings = new class_1792.class_1793().method_7889(path.endsWith("_axe") || path.endsWith("_hoe")
                || path.endsWith("_pickaxe") || path.endsWith("rod") || path.equals("bow") || path.equals("saddle") || path.equals("enchanted_book") ? 1 : 64);
        class_1792 item = path.endsWith("_hoe") ? new class_1794(settings) : path.endsWith("_axe") ? new class_1743(settings) : new class_1792(settings);
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), item);
    }
}
