package net.minecraft;

/** Stand-in for Minecraft's ServerPlayNetworkHandler: packets to this player's client. */
public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) { this.player = player; }

    public void method_14364(class_2596 packet) { player.field_13995.sendPacket(packet); }
}
