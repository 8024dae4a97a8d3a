package net.minecraft;

/** Stand-in for Minecraft's ShulkerBoxBlock (empty until a caller needs a member). */
public class class_2480 {
}
