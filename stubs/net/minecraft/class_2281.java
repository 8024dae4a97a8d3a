package net.minecraft;

/** Stand-in for Minecraft's ChestBlock. */
public class class_2281 extends class_2248 {
    public class_2281(class_4970.class_2251 settings) { super(settings); }
}
