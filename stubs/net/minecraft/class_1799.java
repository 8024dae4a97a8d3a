package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ItemStack: an item, a count and an NBT tag (1.20 "id/Count/tag" form). */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 tag;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1799(class_6880<class_1792> item, int count) {
        this(item.comp_349(), count);
    }

    public static class_1799 method_7915(class_2487 nbt) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(nbt.method_10558("id")));
        // Falls back to an int "count" key when "Count" is missing, where Minecraft 1.20 reads
        // only the byte "Count".
        int count = nbt.method_10545("Count") ? nbt.method_10571("Count") : nbt.method_10550("count");
        class_1799 stack = new class_1799(item, count);
        if (nbt.method_10573("tag", 10)) stack.tag = nbt.method_10562("tag").method_10553();
        return stack.method_7960() ? field_8037 : stack;
    }

    public class_2487 method_7953(class_2487 nbt) {
        nbt.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        nbt.method_10567("Count", (byte) count);
        if (tag != null) nbt.method_10566("tag", tag.method_10553());
        return nbt;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public int method_7914() { return method_7909().getMaxCount(); }

    public void method_7939(int count) { this.count = count; }

    public void method_7933(int amount) { this.count += amount; }

    public void method_7934(int amount) { this.count -= amount; }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, count);
        class_1799 part = method_7972();
        part.count = taken;
        this.count -= taken;
        return part;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.tag = tag == null ? null : tag.method_10553();
        return copy;
    }

    public class_2487 method_7969() { return tag; }

    public void method_7980(class_2487 tag) { this.tag = tag; }

    public class_2487 method_7948() {
        if (tag == null) tag = new class_2487();
        return tag;
    }

    /**
     * Ignores any custom name in the tag, unlike Minecraft, which shows the display name when one
     * is set.
     */
    public class_2561 method_7964() {
        return class_2561.method_43471((method_7909() instanceof class_1747 ? "block." : "item.")
                + class_7923.field_41178.method_10221(method_7909()).toString().replace(':', '.'));
    }

    /**
     * Gives only the name and the item's own lines; Minecraft also adds enchantments, lore and,
     * for advanced tooltips, the id.
     */
    public List<class_2561> method_7950(class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        method_7909().method_7851(this, player == null ? null : player.method_37908(), lines, type);
        return lines;
    }

    /** Adds an enchantment the 1.20 way: an "Enchantments" list of {id, lvl} in the tag. */
    public void method_7978(class_1887 enchantment, int level) {
        class_2487 entry = new class_2487();
        entry.method_10582("id", String.valueOf(class_7923.field_41176.method_10221(enchantment)));
        // Stores the level as an int, where Minecraft writes it as a short.
        entry.method_10569("lvl", level);
        class_2499 list = method_7948().method_10554("Enchantments", 10);
        list.add(entry);
        tag.method_10566("Enchantments", list);
    }

    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); }

    public static boolean method_31577(class_1799 a, class_1799 b) { return method_7984(a, b) && java.util.Objects.equals(a.tag, b.tag); }

    public static boolean method_7973(class_1799 a, class_1799 b) {
        return method_7984(a, b) && a.method_7947() == b.method_7947() && java.util.Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
