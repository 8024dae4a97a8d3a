package net.minecraft;

/** Stand-in for Minecraft's RotationAxis (empty until a caller needs a member). */
public class class_7833 {
}
