package net.minecraft;

/** Stand-in for Minecraft's Generic3x3ContainerScreenHandler: a 3x3 menu over a container of nine slots. */
public class class_1716 extends class_1703 {
    public static final class_3917<class_1716> TYPE = new class_3917<>((syncId, inventory) -> new class_1716(syncId, inventory, new class_1277(9)));

    public class_1716(int syncId, class_1661 inventory, class_1263 container) {
        super(TYPE, syncId);
        for (int i = 0; i < 9; i++) method_7621(new class_1735(container, i, 62 + i % 3 * 18, 17 + i / 3 * 18));
    }

    /**
     * Always true; Minecraft asks the container's canPlayerUse.
     */
    public boolean method_7597(class_1657 player) { return true; }

    /**
     * Moves nothing, unlike Minecraft's shift-click.
     */
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
