package net.minecraft;

/** Stand-in for Minecraft's SweetBerryBushBlock (empty until a caller needs a member). */
public class class_3830 {
}
