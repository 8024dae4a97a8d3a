package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;

/**
 * Fabric implementation for SyncFarmingMenuPayload
 * Handles syncing farming menu data (remaining ticks, progress interval, automation ready flag, villager data)
 * Server sends (blockPos, remainingTicks, progressInterval, canAutomate, villagerData) to client
 */
public class SyncFarmingMenuPayload {
    public static final class_2960 ID = new class_2960("pocket_villagers", "sync_farming_menu");

    /**
     * Send sync packet from server to a specific player with farming data
     */
    public static void send(class_3222 player, class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate) {
        // The wire order is position, remaining ticks, progress interval, the canAutomate flag,
        // then the villager string. The client reader must match it.
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(pos);
            buf.writeInt(remainingTicks);
            buf.writeInt(progressInterval);
            buf.writeBoolean(canAutomate);
            // Send villager data for stats display (empty string if no villager or on error)
            String villagerSnbt = "";
            // The string is written even if the lookup throws, so the packet always ends with
            // exactly one string.
            try {
                class_3218 level = player.method_51469();
                class_2586 be = level.method_8321(pos);
                // Villager data is read only when the block entity at pos is a farming cube that
                // reports a villager.
                if (be instanceof FarmingPocketCubeBlockEntity farmingEntity && farmingEntity.hasVillager()) {
                    class_2487 nbt = farmingEntity.getVillagerData();
                    villagerSnbt = nbt != null ? nbt.toString() : "";
                }
            } catch (Throwable ignored) {
            }
            buf.method_10814(villagerSnbt);
            // Send directly to player
            ServerPlayNetworking.send(player, ID, buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC FARMING MENU] Fabric send failed", t);
        }
    }

    /**
     * Register client-side packet receiver
     */
    public static void registerClientReceiver() {
        try {
            // The reads follow the send order: position, two ints, one flag, one string.
            ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, responseSender) -> {
                // Position is read but not needed here
                buf.method_10811();
                int remainingTicks = buf.readInt();
                int progressInterval = buf.readInt();
                boolean canAutomate = buf.readBoolean();
                String villagerSnbt = buf.method_19772();
                // The update runs on the client thread through execute. Any open
                // FabricScreenAccessor screen receives the values, because the position is not
                // compared.
                client.execute(() -> {
                    try {
                        class_437 screen = client.field_1755;
                        // In this code the first argument groups values by type: 2 for numbers, 1
                        // for flags and 0 for strings.
                        if (screen instanceof PocketVillagersModScreens.FabricScreenAccessor accessor) {
                            // Update the menu state with synced data
                            accessor.updateMenuState(2, "remainingTicks", remainingTicks);
                            accessor.updateMenuState(2, "progressInterval", progressInterval);
                            accessor.updateMenuState(1, "canAutomate", canAutomate);
                            accessor.updateMenuState(0, "villagerData", villagerSnbt);
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("[SYNC FARMING MENU] Client handler failed", t);
                    }
                });
            });
            PocketVillagersMod.LOGGER.debug("[SYNC FARMING MENU] Fabric client receiver registered");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC FARMING MENU] Failed to register client receiver", t);
        }
    }
}
