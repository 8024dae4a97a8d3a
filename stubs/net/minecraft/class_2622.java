package net.minecraft;

/** Stand-in for Minecraft's BlockEntityUpdateS2CPacket: a block entity's position and its update data. */
public class class_2622 implements class_2596 {
    private final class_2338 pos;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2487 nbt) {
        this.pos = pos;
        this.nbt = nbt;
    }

    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_16887());
    }

    public class_2338 getPos() { return pos; }

    public class_2487 method_11290() { return nbt; }
}
