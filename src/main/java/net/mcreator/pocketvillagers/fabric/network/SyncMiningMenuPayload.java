/*
 * Sends a mining cube's menu state from the server to one player and applies it to that player's
 * open screen. send writes the position, the remaining and progressNeeded counters, the
 * automationReady flag and a single villager string, and registerClientReceiver reads them back in
 * that order. Unlike the iron farm variant it carries only one villager slot. On the client the
 * values are stored under the keys remainingTicks, progressInterval, canAutomate and villagerData.
 */
package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;

public class SyncMiningMenuPayload {
    public static final class_2960 ID = new class_2960("pocket_villagers", "sync_mining_menu");

    public static void send(class_3222 player, class_2338 pos, int remaining, int progressNeeded, boolean automationReady) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(pos);
            buf.writeInt(remaining);
            buf.writeInt(progressNeeded);
            buf.writeBoolean(automationReady);
            
            // Get villager NBT data from the block entity
            String villagerData = "";
            try {
                class_3218 level = player.method_51469();
                class_2586 be = level.method_8321(pos);
                if (be instanceof MiningPocketCubeBlockEntity mining && mining.hasVillager()) {
                    class_2487 nbt = mining.getVillagerData();
                    villagerData = nbt != null ? nbt.toString() : "";
                }
            } catch (Throwable ignored) {}
            
            buf.method_10814(villagerData);
            
            ServerPlayNetworking.send(player, ID, buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC MINING MENU] Fabric send failed", t);
        }
    }

    public static void registerClientReceiver() {
        try {
            ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, responseSender) -> {
                // Skip the block position
                buf.method_10811();
                int remaining = buf.readInt();
                int progressNeeded = buf.readInt();
                boolean automationReady = buf.readBoolean();
                String villagerData = buf.method_19772();
                
                client.execute(() -> {
                    try {
                        class_437 screen = client.field_1755;
                        if (screen instanceof PocketVillagersModScreens.FabricScreenAccessor accessor) {
                            // The client stores remaining as remainingTicks and progressNeeded as
                            // progressInterval, so these keys differ from the parameter names on
                            // the sending side.
                            accessor.updateMenuState(2, "remainingTicks", remaining);
                            accessor.updateMenuState(2, "progressInterval", progressNeeded);
                            accessor.updateMenuState(1, "canAutomate", automationReady);
                            accessor.updateMenuState(0, "villagerData", villagerData);
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("[SYNC MINING MENU] Client handler failed", t);
                    }
                });
            });
            PocketVillagersMod.LOGGER.debug("[SYNC MINING MENU] Fabric client receiver registered");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC MINING MENU] Failed to register client receiver", t);
        }
    }
}
