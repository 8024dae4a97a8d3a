package net.minecraft;

/** Stand-in for Minecraft's SaplingBlock (empty until a caller needs a member). */
public class class_2473 {
}
