package net.minecraft;

/** Stand-in for Minecraft's ClientConnection (empty until a caller needs a member). */
public class class_2535 {
}
