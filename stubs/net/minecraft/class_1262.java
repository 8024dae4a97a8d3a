package net.minecraft;

/** Stand-in for Minecraft's Inventories: a list of stacks written to and read from an "Items" list, each with its slot. */
public class class_1262 {
    /**
     * The registries argument is ignored here, while Minecraft's Inventories uses it to encode and
     * decode each stack.
     */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 items = new class_2499();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).method_7960()) continue;
            class_2487 item = stacks.get(i).method_7953(new class_2487());
            item.method_10567("Slot", (byte) i);
            items.add(item);
        }
        nbt.method_10566("Items", items);
        return nbt;
    }

    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 items = nbt.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 item = items.method_10602(i);
            int slot = item.method_10571("Slot") & 255;
            if (slot < stacks.size()) stacks.set(slot, class_1799.method_7915(item));
        }
    }
}
