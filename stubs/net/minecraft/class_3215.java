package net.minecraft;

/** Stand-in for Minecraft's ServerChunkManager. */
public class class_3215 extends class_2802 {
    public final class_3898 field_17254;

    class_3215(class_3218 world) { this.field_17254 = new class_3898(world); }
}
