/*
 * These groups carry no sounds, volume or pitch, unlike Minecraft's BlockSoundGroup.
 */
package net.minecraft;

/** Stand-in for Minecraft's BlockSoundGroup. */
public class class_2498 {
    public static final class_2498 field_11533 = new class_2498();
    public static final class_2498 field_11537 = new class_2498();
}
