package net.minecraft;

/** Stand-in for Minecraft's ModelTransformationMode (empty until a caller needs a member). */
public class class_811 {
}
