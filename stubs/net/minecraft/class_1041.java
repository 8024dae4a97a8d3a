package net.minecraft;

/** Stand-in for Minecraft's Window: a fixed scaled size. */
public class class_1041 {
    public int method_4486() { return 427; }

}
