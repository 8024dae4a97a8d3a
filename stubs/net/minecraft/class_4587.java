package net.minecraft;

/** Stand-in for Minecraft's MatrixStack: nesting depth and the current offset; rendering is not rebuilt. */
public class class_4587 {
    private int depth;
    private double x, y, z;

    public void method_22903() { depth++; }

    public void method_22909() { depth--; }

    public void method_22904(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public void method_46416(float dx, float dy, float dz) { method_22904(dx, dy, dz); }

    public void method_22905(float sx, float sy, float sz) {}

    public void method_22907(org.joml.Quaternionf rotation) {}

    public int depth() { return depth; }
}
