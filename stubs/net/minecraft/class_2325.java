package net.minecraft;

/** Stand-in for Minecraft's DropperBlock (empty until a caller needs a member). */
public class class_2325 {
}
