package net.minecraft;

/** Stand-in for Minecraft's MatrixStack (empty until a caller needs a member). */
public class class_4587 {
}
