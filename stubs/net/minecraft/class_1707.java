package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler (empty until a caller needs a member). */
public class class_1707 {
}
