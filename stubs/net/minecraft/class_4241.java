package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget$PressAction (empty until a caller needs a member). */
public interface class_4241 {
}
