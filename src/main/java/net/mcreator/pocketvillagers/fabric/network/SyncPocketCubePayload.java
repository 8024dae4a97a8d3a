/*
 * Registers the client side of a pocket cube menu sync. Each packet carries a position, the hasWs
 * flag, a level and an xp value, read in that order and stored, on the client thread, in
 * PocketCubeClient's per-position caches. No sender or ID constant is defined here, so the channel
 * name built below must match the one the sending side uses.
 */
package net.mcreator.pocketvillagers.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.PocketCubeClient;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

public class SyncPocketCubePayload {
    public static void registerClientReceiver() {
        try {
            class_2960 id = Compat.fromNamespaceAndPath("pocket_villagers", "sync_pocket_cube_menu");
            ClientPlayNetworking.registerGlobalReceiver(id, (client, handler, buf, responseSender) -> {
                try {
                    // Registering, decoding and applying each have their own catch, so the log
                    // shows which stage failed. Even the logging calls are guarded.
                    class_2338 pos = buf.method_10811();
                    boolean hasWs = buf.readBoolean();
                    int level = buf.readInt();
                    int xp = buf.readInt();
                    client.execute(() -> {
                        try {
                            PocketCubeClient.setCachedPocketCubeData(pos, hasWs);
                            PocketCubeClient.setCachedLevelAndXp(pos, level, xp);
                        } catch (Throwable t) {
                            try { PocketVillagersMod.LOGGER.error("[POCKET VILLAGERS] Failed to apply SyncPocketCubePayload on client", t); } catch (Throwable ignored) {}
                        }
                    });
                } catch (Throwable t) {
                    try { PocketVillagersMod.LOGGER.error("[POCKET VILLAGERS] Error decoding SyncPocketCubePayload on client", t); } catch (Throwable ignored) {}
                }
            });
        } catch (Throwable t) {
            try { PocketVillagersMod.LOGGER.error("[POCKET VILLAGERS] Failed to register SyncPocketCubePayload client receiver", t); } catch (Throwable ignored) {}
        }
    }
}
