package net.minecraft;

/** Stand-in for Minecraft's CropBlock (empty until a caller needs a member). */
public class class_2302 {
}
