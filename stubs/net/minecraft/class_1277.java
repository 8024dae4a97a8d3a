package net.minecraft;

/** Stand-in for Minecraft's SimpleInventory. */
public class class_1277 implements class_1263 {
    private final class_2371<class_1799> stacks;

    public class_1277(int size) { this.stacks = class_2371.method_10213(size, class_1799.field_8037); }

    /** An inventory over the same stacks as another: in one process the client's copy is the server's. */
    protected class_1277(class_1277 same) { this.stacks = same.stacks; }

    public int method_5439() { return stacks.size(); }

    public boolean method_5442() { return stacks.stream().allMatch(class_1799::method_7960); }

    public class_1799 method_5438(int slot) { return stacks.get(slot); }

    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = stacks.get(slot).method_7971(amount);
        method_5431();
        return taken;
    }

    public class_1799 method_5441(int slot) {
        class_1799 stack = stacks.get(slot);
        stacks.set(slot, class_1799.field_8037);
        return stack;
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
        method_5431();
    }

    /**
     * This has an empty body here, whereas Minecraft's SimpleInventory notifies its registered
     * listeners at this point.
     */
    public void method_5431() {}

    public boolean method_5443(class_1657 player) { return true; }

    public void method_5448() { for (int i = 0; i < stacks.size(); i++) stacks.set(i, class_1799.field_8037); }
}
