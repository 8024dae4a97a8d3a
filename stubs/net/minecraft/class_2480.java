package net.minecraft;

/** Stand-in for Minecraft's ShulkerBoxBlock. */
public class class_2480 extends class_2248 {
    public class_2480(class_4970.class_2251 settings) { super(settings); }
}
