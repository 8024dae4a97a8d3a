package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen (empty until a caller needs a member). */
public class class_490 {
}
