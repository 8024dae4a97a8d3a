package net.minecraft;

/** Stand-in for Minecraft's BlockEntityRendererFactories (empty until a caller needs a member). */
public class class_5616 {
}
