/*
 * This chest keeps no viewer count, lid animation or loot table, unlike Minecraft's chest. Its 27
 * stacks are always written to and read from Items.
 */
package net.minecraft;

/** Stand-in for Minecraft's ChestBlockEntity: 27 slots, saved as "Items". */
public class class_2595 extends class_2621 {
    public static final class_2591<class_2595> TYPE = class_2378.method_10230(class_7923.field_41181, new class_2960("minecraft", "chest"),
            new class_2591<>(class_2595::new, java.util.Set.of(class_2246.CHEST)));
    private class_2371<class_1799> stacks = class_2371.method_10213(27, class_1799.field_8037);

    public class_2595(class_2338 pos, class_2680 state) { super(TYPE, pos, state); }

    public int method_5439() { return 27; }

    protected class_2371<class_1799> method_11282() { return stacks; }

    protected void method_11281(class_2371<class_1799> stacks) { this.stacks = stacks; }

    protected class_2561 method_17823() { return class_2561.method_43470("Chest"); }

    protected class_1703 method_5465(int syncId, class_1661 playerInventory) { return class_1707.method_19245(syncId, playerInventory, this); }

    @Override
    protected void method_11007(class_2487 nbt) { class_1262.method_5426(nbt, stacks, null); }

    @Override
    public void method_11014(class_2487 nbt) {
        stacks = class_2371.method_10213(27, class_1799.field_8037);
        class_1262.method_5429(nbt, stacks, null);
    }
}
