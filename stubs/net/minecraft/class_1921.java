package net.minecraft;

/** Stand-in for Minecraft's RenderLayer (empty until a caller needs a member). */
public class class_1921 {
}
