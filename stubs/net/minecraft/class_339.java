package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget (empty until a caller needs a member). */
public class class_339 {
}
