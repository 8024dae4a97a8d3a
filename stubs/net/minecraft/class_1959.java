package net.minecraft;

/** Stand-in for Minecraft's Biome. */
public class class_1959 {
    static final class_6880<class_1959> PLAINS = new class_6880.class_6883<>(
            class_5321.method_29179(class_5321.ofRegistry(new class_2960("worldgen/biome")), new class_2960("plains")), new class_1959());
}
