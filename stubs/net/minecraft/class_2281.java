package net.minecraft;

/** Stand-in for Minecraft's ChestBlock (empty until a caller needs a member). */
public class class_2281 {
}
