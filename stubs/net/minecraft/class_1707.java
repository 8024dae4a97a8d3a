package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler: a 9x3 chest menu. */
public class class_1707 extends class_1703 {
    public static final class_3917<class_1707> TYPE = new class_3917<>(class_1707::method_19248);

    private class_1707(int syncId, class_1661 inventory, class_1263 container) {
        super(TYPE, syncId);
        // Only the container's slots are added, while Minecraft's chest menu also adds the 36
        // player inventory slots.
        for (int i = 0; i < container.method_5439(); i++) method_7621(new class_1735(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
    }

    public static class_1707 method_19248(int syncId, class_1661 inventory) { return new class_1707(syncId, inventory, new class_1277(27)); }

    public static class_1707 method_19245(int syncId, class_1661 inventory, class_1263 container) { return new class_1707(syncId, inventory, container); }

    public boolean method_7597(class_1657 player) { return true; }

    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
