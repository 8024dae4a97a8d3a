/*
 * Carries the villagers of each cube known to the terminal from the server to one player's client,
 * and keeps the last list received in client-side caches. sendToPlayer writes a nested layout: a
 * cube count, then for each cube its position, type, name and villager count, then for each
 * villager a slot index and its NBT compound. The receiver decodes the same nesting into the
 * common class's CubeVillagerData and VillagerSlot records. On the client thread it replaces the
 * local cache, refills the common class's cache and, if a PocketTerminalScreen is open, hands the
 * list to it.
 */
package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record SyncTerminalVillagersPayload(List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers) {
    
    // Client-side cache for villager data
    @Environment(EnvType.CLIENT)
    private static List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cachedVillagers = new ArrayList<>();
    
    /**
     * Get cached villager data from the last received packet (client-side only)
     */
    @Environment(EnvType.CLIENT)
    public static List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> getCachedVillagers() {
        // Hands out the live list. Each received packet assigns a fresh list to the field, so a
        // reference held from before keeps the old contents, while clearCache empties whichever
        // list is current.
        return cachedVillagers;
    }
    
    /**
     * Clear the cached villager data (client-side only)
     */
    @Environment(EnvType.CLIENT)
    public static void clearCache() {
        cachedVillagers.clear();
    }
    
    public static final class_2960 ID = Compat.fromNamespaceAndPath("pocket_villagers", "sync_terminal_villagers");
    
    public static void sendToPlayer(class_3222 player, List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers) {
        try {
            PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] Sending {} cubes with villagers to {}", cubeVillagers.size(), player.method_7334().getName());
            
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.writeInt(cubeVillagers.size());
            
            for (net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData cubeData : cubeVillagers) {
                buf.method_10807(cubeData.cubePos);
                buf.method_10814(cubeData.cubeType);
                buf.method_10814(cubeData.cubeName);
                // The villager count, written before the entries, tells the receiver where this
                // cube's data ends. For one cube with two villagers the buffer holds 1, the
                // position, type and name, then 2, then a slot index and a compound twice.
                buf.writeInt(cubeData.villagers.size());
                
                for (net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.VillagerSlot villager : cubeData.villagers) {
                    buf.writeInt(villager.slotIndex);
                    // Villagers are sent as NBT compounds, not as text as in the menu sync
                    // payloads, so the receiver gets compounds back directly.
                    buf.method_10794(villager.villagerData);
                }
            }
            
            ServerPlayNetworking.send(player, ID, buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC TERMINAL VILLAGERS] Failed to send packet", t);
        }
    }
    
    @Environment(EnvType.CLIENT)
    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, sender) -> {
            // The whole decode sits in one try, so a malformed buffer drops the packet entirely:
            // nothing partial is cached and the screen is not updated.
            try {
                int cubeCount = buf.readInt();
                List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers = new ArrayList<>();
                
                for (int i = 0; i < cubeCount; i++) {
                    class_2338 cubePos = buf.method_10811();
                    String cubeType = buf.method_19772();
                    String cubeName = buf.method_19772();
                    int villagerCount = buf.readInt();
                    List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.VillagerSlot> villagers = new ArrayList<>();
                    
                    for (int j = 0; j < villagerCount; j++) {
                        int slotIndex = buf.readInt();
                        class_2487 villagerData = buf.method_10798();
                        villagers.add(new net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.VillagerSlot(slotIndex, villagerData));
                    }
                    cubeVillagers.add(new net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData(cubePos, cubeType, cubeName, villagers));
                }
                
                client.execute(() -> {
                    // Cache the data first
                    cachedVillagers = new ArrayList<>(cubeVillagers);
                    // Also update the cache in the common network class
                    try {
                        // Refills the common class's list in place. If that fails the error is
                        // swallowed, and the local cache and screen update still go ahead.
                        net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.clearCache();
                        net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.getCachedVillagers().addAll(cubeVillagers);
                    } catch (Throwable ignored) {}
                    PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] Received packet with {} cubes containing villagers, cached", cubeVillagers.size());
                    
                    // Try to update terminal screen immediately if open
                    if (client.field_1755 instanceof PocketTerminalScreen terminalScreen) {
                        PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] Updating terminal screen immediately");
                        terminalScreen.updateVillagerList(cubeVillagers);
                    } else {
                        PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] Screen not ready, data cached for later");
                    }
                });
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.error("[SYNC TERMINAL VILLAGERS] Error decoding packet on client", t);
            }
        });
    }
}
