package net.minecraft;

/** Stand-in for Minecraft's BlockEntityRenderer (empty until a caller needs a member). */
public interface class_827 {
}
