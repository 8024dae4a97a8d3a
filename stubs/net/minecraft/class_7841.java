package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget$NarrationSupplier (empty until a caller needs a member). */
public interface class_7841 {
}
