package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer: takes vertices and draws nothing. */
public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);

    class_4588 method_1336(int r, int g, int b, int a);

    class_4588 method_22913(float u, float v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    default void method_22901(int r, int g, int b, int a) { method_1336(r, g, b, a); }

    default class_4588 method_22917(int u, int v) { return this; }

    default void method_1344() {}

    default void method_35666() {}
}
