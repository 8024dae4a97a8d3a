package net.minecraft;

/** Stand-in for Minecraft's PlantBlock (empty until a caller needs a member). */
public class class_2261 {
}
