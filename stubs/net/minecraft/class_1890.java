package net.minecraft;

/** Stand-in for Minecraft's EnchantmentHelper: an item's level of an enchantment, read from its "Enchantments" list. */
public class class_1890 {
    /**
     * Unlike Minecraft, the stored lvl is not clamped to 0 through 255.
     */
    public static int method_8225(class_1887 enchantment, class_1799 stack) {
        class_2960 id = class_7923.field_41176.method_10221(enchantment);
        if (stack.method_7969() == null || id == null) return 0;
        for (class_2520 entry : stack.method_7969().method_10554("Enchantments", 10))
            if (id.toString().equals(((class_2487) entry).method_10558("id"))) return ((class_2487) entry).method_10550("lvl");
        return 0;
    }
}
