package net.minecraft;

/** Stand-in for Minecraft's BlockEntityRendererFactory (empty until a caller needs a member). */
public interface class_5614 {
    public static class class_5615 {
    }
}
