package net.minecraft;

import java.util.stream.IntStream;

/**
 * Stand-in for Minecraft's HopperBlockEntity: 5 slots; every 8 ticks it pushes one item into the container below
 * (through its UP face) and pulls one item from the container above (through its DOWN face), as the sided rules allow.
 */
public class class_2614 extends class_2621 {
    public static final class_2591<class_2614> TYPE = class_2378.method_10230(class_7923.field_41181, new class_2960("minecraft", "hopper"),
            new class_2591<>(class_2614::new, java.util.Set.of(class_2246.HOPPER)));
    private class_2371<class_1799> stacks = class_2371.method_10213(5, class_1799.field_8037);
    private int cooldown;

    public class_2614(class_2338 pos, class_2680 state) { super(TYPE, pos, state); }

    public int method_5439() { return 5; }

    protected class_2371<class_1799> method_11282() { return stacks; }

    protected void method_11281(class_2371<class_1799> stacks) { this.stacks = stacks; }

    protected class_2561 method_17823() { return class_2561.method_43470("Hopper"); }

    /**
     * No menu is returned here, where Minecraft's hopper opens a five-slot screen, so opening it
     * through method_17355 opens nothing.
     */
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) { return null; }

    @Override
    protected void method_11007(class_2487 nbt) { class_1262.method_5426(nbt, stacks, null); }

    @Override
    public void method_11014(class_2487 nbt) {
        stacks = class_2371.method_10213(5, class_1799.field_8037);
        class_1262.method_5429(nbt, stacks, null);
    }

    /**
     * Minecraft's hopper waits 8 ticks only after a transfer, pushes toward its facing side, stops
     * when powered and also pulls item entities lying above it. This one waits 8 ticks after every
     * attempt, always pushes down and moves items only between containers.
     */
    void tick() {
        if (--cooldown > 0) return;
        cooldown = 8;
        if (field_11863.method_8321(field_11867.method_10074()) instanceof class_1263 below)
            for (class_1799 stack : stacks)
                if (!stack.method_7960() && insertOne(below, stack, class_2350.field_11036)) {
                    stack.method_7934(1);
                    method_5431();
                    break;
                }
        if (field_11863.method_8321(field_11867.method_10084()) instanceof class_1263 above)
            for (int slot : slots(above, class_2350.field_11033)) {
                class_1799 stack = above.method_5438(slot);
                if (stack.method_7960() || above instanceof class_1278 sided && !sided.method_5493(slot, stack, class_2350.field_11033)) continue;
                if (insertOne(this, stack, null)) {
                    above.method_5434(slot, 1);
                    above.method_5431();
                    break;
                }
            }
    }

    private static int[] slots(class_1263 inventory, class_2350 side) {
        return side != null && inventory instanceof class_1278 sided ? sided.method_5494(side) : IntStream.range(0, inventory.method_5439()).toArray();
    }

    /** Puts one of the stack's items into the inventory through that side, where its rules take it. */
    private static boolean insertOne(class_1263 to, class_1799 stack, class_2350 side) {
        class_1799 one = stack.method_7972();
        one.method_7939(1);
        for (int slot : slots(to, side)) {
            if (!to.method_5437(slot, one) || side != null && to instanceof class_1278 sided && !sided.method_5492(slot, one, side)) continue;
            class_1799 current = to.method_5438(slot);
            if (current.method_7960()) to.method_5447(slot, one);
            else if (class_1799.method_7984(current, one) && java.util.Objects.equals(current.method_7969(), one.method_7969())
                    && current.method_7947() < Math.min(current.method_7914(), to.method_5444())) current.method_7933(1);
            else continue;
            to.method_5431();
            return true;
        }
        return false;
    }
}
