package net.minecraft;

/** Stand-in for Minecraft's HopperBlock (empty until a caller needs a member). */
public class class_2377 {
}
