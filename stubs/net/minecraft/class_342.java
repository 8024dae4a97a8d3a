package net.minecraft;

/** Stand-in for Minecraft's TextFieldWidget (empty until a caller needs a member). */
public class class_342 {
}
