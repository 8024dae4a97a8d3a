package net.minecraft;

/** Stand-in for Minecraft's Box (nothing reads its corners yet). */
public class class_238 {
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {}
}
