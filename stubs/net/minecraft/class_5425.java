package net.minecraft;

/** Stand-in for Minecraft's ServerWorldAccess. */
public interface class_5425 {
}
