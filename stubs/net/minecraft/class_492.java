package net.minecraft;

/** Stand-in for Minecraft's MerchantScreen (empty until a caller needs a member). */
public class class_492 {
    public static class class_493 {
    }
}
