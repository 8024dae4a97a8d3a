package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider (empty until a caller needs a member). */
public interface class_4597 {
    public static class class_4598 {
    }
}
