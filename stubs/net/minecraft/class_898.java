package net.minecraft;

/** Stand-in for Minecraft's EntityRenderDispatcher (empty until a caller needs a member). */
public class class_898 {
}
