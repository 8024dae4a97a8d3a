package net.minecraft;

/** Stand-in for Minecraft's HandledScreen (empty until a caller needs a member). */
public class class_465 {
}
