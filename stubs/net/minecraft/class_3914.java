package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerContext (empty until a caller needs a member). */
public class class_3914 {
}
