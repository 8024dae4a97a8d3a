package net.minecraft;

/** Stand-in for Minecraft's DispenserBlock (empty until a caller needs a member). */
public class class_2315 {
}
