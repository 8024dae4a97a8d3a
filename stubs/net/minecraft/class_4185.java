package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget (empty until a caller needs a member). */
public class class_4185 {
}
