package net.minecraft;

/** Stand-in for Minecraft's SetTradeOffersS2CPacket (empty until a caller needs a member). */
public class class_3943 {
}
