package net.minecraft;

/** Stand-in for Minecraft's EntityData. */
public interface class_1315 {
}
