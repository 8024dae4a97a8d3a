package net.minecraft;

/** Stand-in for Minecraft's RepairItemRecipe (empty until a caller needs a member). */
public class class_4317 {
}
