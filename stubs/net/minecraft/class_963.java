package net.minecraft;

/** Stand-in for Minecraft's VillagerEntityRenderer (empty until a caller needs a member). */
public class class_963 {
}
