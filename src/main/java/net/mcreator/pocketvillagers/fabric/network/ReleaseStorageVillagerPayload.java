/*
 * Carries a release request over the release_storage_villager channel. On the client, send writes
 * pos and villagerIndex into a buffer. register installs the server receiver, which reads them
 * back in the same order and runs ReleaseStorageVillagerPacket.handle on the server thread.
 * Failures in sending, registering or handling are logged rather than thrown.
 */
package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.network.ReleaseStorageVillagerPacket;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Fabric implementation for ReleaseStorageVillagerPacket
 * Client sends (blockPos, villagerIndex) to server
 */
public class ReleaseStorageVillagerPayload {
    /**
     * Shared by send and by the receiver set up in register, so both sides agree on the channel.
     */
    public static final class_2960 ID = new class_2960("pocket_villagers", "release_storage_villager");

    /**
     * Send packet from client to server to release villager from storage
     */
    public static void send(class_2338 pos, int villagerIndex) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(pos);
            // villagerIndex follows pos as a 4-byte int, and the receiver reads them in this same
            // order.
            buf.writeInt(villagerIndex);
            ClientPlayNetworking.send(ID, buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[RELEASE STORAGE VILLAGER] Fabric send failed", t);
        }
    }

    /**
     * Register server-side packet receiver
     */
    public static void register() {
        try {
            ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, responseSender) -> {
                // Both values are read here, before server.execute, because the scheduled task
                // runs after this receiver returns and the buffer may no longer be readable then.
                class_2338 pos = buf.method_10811();
                int villagerIndex = buf.readInt();
                server.execute(() -> {
                    try {
                        // Call the handler with villagerIndex parameter
                        ReleaseStorageVillagerPacket.handle(player, pos, villagerIndex);
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("[RELEASE STORAGE VILLAGER] Server handler failed", t);
                    }
                });
            });
            PocketVillagersMod.LOGGER.debug("[RELEASE STORAGE VILLAGER] Fabric server receiver registered");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[RELEASE STORAGE VILLAGER] Failed to register server receiver", t);
        }
    }
}
