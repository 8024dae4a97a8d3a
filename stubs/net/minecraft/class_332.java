package net.minecraft;

/** Stand-in for Minecraft's DrawContext (empty until a caller needs a member). */
public class class_332 {
}
