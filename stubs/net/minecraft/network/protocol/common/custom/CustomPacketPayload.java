package net.minecraft.network.protocol.common.custom;

import net.minecraft.class_2960;

/** Stand-in for Minecraft's CustomPacketPayload (Mojang name): a payload with a typed channel id. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The channel id of a payload type. */
    record Type<T extends CustomPacketPayload>(class_2960 id) {
    }
}
