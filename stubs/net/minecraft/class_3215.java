package net.minecraft;

/** Stand-in for Minecraft's ServerChunkManager (empty until a caller needs a member). */
public class class_3215 {
}
