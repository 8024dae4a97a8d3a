package net.minecraft;

/** Stand-in for Minecraft's VoxelShapes. */
public class class_259 {
    static final class_265 field_full = new class_265(0, 0, 0, 1, 1, 1);
    private static final class_265 EMPTY = new class_265(0, 0, 0, 0, 0, 0);

    public static class_265 method_1073() { return EMPTY; }
}
