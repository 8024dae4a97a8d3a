package net.minecraft;

/** Stand-in for Minecraft's LockableContainerBlockEntity: an inventory over its held stacks that opens a menu. */
public abstract class class_2624 extends class_2586 implements class_1263, class_3908 {
    protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }

    protected abstract class_2371<class_1799> method_11282();

    protected abstract void method_11281(class_2371<class_1799> stacks);

    protected abstract class_2561 method_17823();

    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory);

    public class_2561 method_5476() { return method_17823(); }

    /**
     * The menu opens without any container-lock check, which Minecraft's class makes first.
     */
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) { return method_5465(syncId, playerInventory); }

    public boolean method_5442() { return method_11282().stream().allMatch(class_1799::method_7960); }

    public class_1799 method_5438(int slot) { return method_11282().get(slot); }

    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = method_11282().get(slot).method_7971(amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    public class_1799 method_5441(int slot) {
        class_1799 stack = method_11282().get(slot);
        method_11282().set(slot, class_1799.field_8037);
        return stack;
    }

    public void method_5447(int slot, class_1799 stack) {
        method_11282().set(slot, stack);
        method_5431();
    }

    /**
     * This is always true here; Minecraft checks that the block entity is still in its world and
     * that the player is within reach.
     */
    public boolean method_5443(class_1657 player) { return true; }

    public void method_5448() { for (int i = 0; i < method_11282().size(); i++) method_11282().set(i, class_1799.field_8037); }
}
