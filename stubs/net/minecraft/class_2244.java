package net.minecraft;

/** Stand-in for Minecraft's BedBlock. */
public class class_2244 extends class_2248 {
    public class_2244(class_4970.class_2251 settings) { super(settings); }
}
