/*
 * Holds a storage cube position and a terminal position for a client-to-server request that opens
 * storage from a terminal. CODEC maps them to the named fields storagePos and terminalPos.
 * sendToServer instead writes them as two raw positions into a fresh buffer, storagePos first, so
 * a receiver must read them in that order.
 */
package net.mcreator.pocketvillagers.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Packet to open a storage pocket cube from the terminal.
 */
public record OpenStorageFromTerminalPayload(class_2338 storagePos, class_2338 terminalPos) implements CustomPacketPayload {

    public static final Type<OpenStorageFromTerminalPayload> ID = new Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "open_storage_from_terminal"));
    public static final Codec<OpenStorageFromTerminalPayload> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_2338.field_25064.fieldOf("storagePos").forGetter(OpenStorageFromTerminalPayload::storagePos),
            class_2338.field_25064.fieldOf("terminalPos").forGetter(OpenStorageFromTerminalPayload::terminalPos)
    ).apply(instance, OpenStorageFromTerminalPayload::new));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /** Send this packet to the server (client-side convenience). */
    public static void sendToServer(class_2338 storagePos, class_2338 terminalPos) {
        // A new unpooled buffer is made on each call, and the order of the two writes below is the
        // order on the wire.
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10807(storagePos);
        buf.method_10807(terminalPos);
        ClientPlayNetworking.send(ID.id(), buf);
    }
}
