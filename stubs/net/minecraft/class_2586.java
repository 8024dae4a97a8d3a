package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntity. Saving runs the 1.20 writeNbt and then the 1.21 saveAdditional, loading
 * the 1.20 readNbt and then loadAdditional, so that overrides of either generation are reached.
 */
public class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    class_2680 cachedState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.cachedState = state;
    }

    void setWorld(class_1937 world) { this.field_11863 = world; }

    public class_1937 method_10997() { return field_11863; }

    public boolean method_11002() { return field_11863 != null; }

    public class_2338 method_11016() { return field_11867; }

    public class_2680 method_11010() { return cachedState; }

    public class_2591<?> method_11017() { return type; }

    public void method_11012() { removed = true; }

    public boolean method_11015() { return removed; }

    public void method_5431() {}

    public boolean method_11004(int type, int data) { return false; }

    public void method_11014(class_2487 nbt) {}

    protected void method_11007(class_2487 nbt) {}

    protected void loadAdditional(class_2487 nbt, class_7225.class_7874 registries) {}

    protected void saveAdditional(class_2487 nbt, class_7225.class_7874 registries) {}

    /** The block entity's data with its id and position. */
    public class_2487 method_38242() {
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        saveAdditional(nbt, class_5455.INSTANCE);
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(type)));
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    /** Loads saved data into this block entity. */
    public void read(class_2487 nbt) {
        method_11014(nbt);
        loadAdditional(nbt, class_5455.INSTANCE);
    }

    public class_2487 method_16887() { return new class_2487(); }

    public class_2596 method_38235() { return null; }

}
