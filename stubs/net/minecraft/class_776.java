package net.minecraft;

/** Stand-in for Minecraft's BlockRenderManager: draws nothing. */
public class class_776 {
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) {}
}
