package net.minecraft;

/** Stand-in for Minecraft's DropperBlock. */
public class class_2325 extends class_2248 {
    public class_2325(class_4970.class_2251 settings) { super(settings); }
}
