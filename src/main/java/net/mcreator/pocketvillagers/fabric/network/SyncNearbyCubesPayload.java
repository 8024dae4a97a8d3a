/*
 * Carries the list of cubes near a player from the server to that player's client and keeps the
 * last list received in client-side caches. sendToPlayer writes a count, then the position, type,
 * display name, stored count and capacity of each cube. The receiver reads the same layout and
 * rebuilds CubeInfo entries of the common network class. On the client thread it stores them here
 * and in the common class's cache. If a PocketTerminalScreen is open it is updated at once;
 * otherwise a screen can pick the data up from the cache later.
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
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record SyncNearbyCubesPayload(List<net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo> cubes) {
    
    // Client-side cache for cube data
    @Environment(EnvType.CLIENT)
    private static List<net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo> cachedCubes = new ArrayList<>();
    
    /**
     * Get cached cube data from the last received packet (client-side only)
     */
    @Environment(EnvType.CLIENT)
    public static List<net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo> getCachedCubes() {
        // Returns the live list, not a copy. Each receive assigns a new list to the field, so a
        // reference taken earlier keeps the older entries.
        return cachedCubes;
    }
    
    /**
     * Clear the cached cube data (client-side only)
     */
    @Environment(EnvType.CLIENT)
    public static void clearCache() {
        cachedCubes.clear();
    }
    
    public static final class_2960 ID = Compat.fromNamespaceAndPath("pocket_villagers", "sync_nearby_cubes");
    
    public static void sendToPlayer(class_3222 player, List<net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo> cubes) {
        try {
            PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] Sending {} cubes to {}", cubes.size(), player.method_7334().getName());
            
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The count comes first so the receiver knows how many five-value groups follow. For
            // two cubes the buffer holds 2, then two groups of position, type, name, count and
            // capacity, in that order.
            buf.writeInt(cubes.size());
            
            for (net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo cube : cubes) {
                buf.method_10807(cube.pos);
                buf.method_10814(cube.type);
                buf.method_10814(cube.displayName);
                buf.writeInt(cube.storageCount);
                buf.writeInt(cube.storageCapacity);
            }
            
            ServerPlayNetworking.send(player, ID, buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC NEARBY CUBES] Failed to send packet", t);
        }
    }
    
    @Environment(EnvType.CLIENT)
    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, sender) -> {
            int size = buf.readInt();
            List<net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo> cubes = new ArrayList<>();
            
            for (int i = 0; i < size; i++) {
                class_2338 pos = buf.method_10811();
                String type = buf.method_19772();
                String displayName = buf.method_19772();
                int storageCount = buf.readInt();
                int storageCapacity = buf.readInt();
                cubes.add(new net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.CubeInfo(pos, type, displayName, storageCount, storageCapacity));
            }
            
            client.execute(() -> {
                // Cache the data first
                cachedCubes = new ArrayList<>(cubes);
                // Also update the cache in the common network class
                try {
                    // The common class's list is cleared and refilled in place rather than
                    // replaced. Any failure there is ignored, so the local cache and the screen
                    // update still happen.
                    net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.clearCache();
                    net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload.getCachedCubes().addAll(cubes);
                } catch (Throwable ignored) {}
                PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] Received packet with {} cubes, cached", cubes.size());
                
                // Try to update terminal screen immediately if open
                if (client.field_1755 instanceof PocketTerminalScreen terminalScreen) {
                    PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] Updating terminal screen immediately");
                    terminalScreen.updateNearbyCubes(cubes);
                } else {
                    PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] Screen not ready, data cached for later");
                }
            });
        });
    }
}
