package net.minecraft;

/** Stand-in for Minecraft's ChunkPos. */
public record class_1923(int x, int z) {
}
