package net.minecraft;

/** Stand-in for Minecraft's LocalDifficulty. */
public class class_1266 {
}
