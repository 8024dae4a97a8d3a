package net.minecraft;

/** Stand-in for Minecraft's BarrelBlock (empty until a caller needs a member). */
public class class_3708 {
}
