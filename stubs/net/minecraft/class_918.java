package net.minecraft;

/** Stand-in for Minecraft's ItemRenderer: draws nothing. */
public class class_918 {
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 consumers, class_1937 world, int seed) {}
}
