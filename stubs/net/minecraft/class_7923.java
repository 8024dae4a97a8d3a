package net.minecraft;

/** Stand-in for Minecraft's Registries: the registries that Pocket Villagers reads and writes. */
public class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_5321.ofRegistry(new class_2960("block")), "minecraft:air");
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_5321.ofRegistry(new class_2960("item")), "minecraft:air");
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(class_5321.ofRegistry(new class_2960("block_entity_type")));
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(class_5321.ofRegistry(new class_2960("menu")));
    public static final class_7922<class_3854> field_41194 = new class_7922<>(class_5321.ofRegistry(new class_2960("villager_type")), "minecraft:plains");
    public static final class_7922<class_3852> field_41195 = new class_7922<>(class_5321.ofRegistry(new class_2960("villager_profession")), "minecraft:none");
    public static final class_2378<class_1887> field_41176 = new class_2378<>(class_7924.field_41265);
    public static final class_2378<class_1761> ITEM_GROUP = new class_2378<>(class_7924.field_44688);

    static {
        class_2246.get("air");
        class_1802.field_8162.method_8389();
        class_3852.field_17051.toString();
        class_3854.field_17073.toString();
        class_1887.values();
        class_1761.functionalBlocks();
    }
}
