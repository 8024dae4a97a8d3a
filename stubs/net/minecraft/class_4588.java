package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer (empty until a caller needs a member). */
public interface class_4588 {
}
