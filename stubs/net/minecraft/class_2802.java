package net.minecraft;

/** Stand-in for Minecraft's ChunkManager. */
public class class_2802 {
}
