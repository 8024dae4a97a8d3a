package net.minecraft;

/** Stand-in for Minecraft's Box (empty until a caller needs a member). */
public class class_238 {
}
