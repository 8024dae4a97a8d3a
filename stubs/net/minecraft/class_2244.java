package net.minecraft;

/** Stand-in for Minecraft's BedBlock (empty until a caller needs a member). */
public class class_2244 {
}
