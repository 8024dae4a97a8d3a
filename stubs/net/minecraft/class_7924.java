package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys. */
public class class_7924 {
    public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.ofRegistry(new class_2960("item_group"));
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.ofRegistry(new class_2960("enchantment"));
}
