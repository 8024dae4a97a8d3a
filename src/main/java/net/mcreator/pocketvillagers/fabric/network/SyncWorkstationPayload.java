/*
 * Sends the workstation item of the pocket cube at a given position from the server to one player,
 * and on the client stores it in the matching block entity. send writes the position, then the
 * item stack, under ID. The receiver reads them back in the same order. On the client thread it
 * looks the position up in the client world and calls setWorkstationClient on a
 * PocketCubeBlockEntity found there. If the world is absent or the block entity is of another
 * kind, the update is logged and dropped, with no retry.
 */
package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class SyncWorkstationPayload {
    public static final class_2960 ID = Compat.fromNamespaceAndPath("pocket_villagers", "sync_workstation");

    public static void send(class_3222 player, class_2338 pos, class_1799 workstation) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(pos);
            buf.method_10793(workstation);
            ServerPlayNetworking.send(player, ID, buf);
            // The debug line is logged only after send returns, so a failed send goes to the error
            // log instead. An empty stack is logged as empty rather than by its item.
            PocketVillagersMod.LOGGER.debug("[SyncWorkstation] Sent to client: pos={} workstation={}", 
                pos, workstation.method_7960() ? "empty" : workstation.method_7909());
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SyncWorkstation] Failed to send", t);
        }
    }

    public static void registerClientReceiver() {
        PocketVillagersMod.LOGGER.debug("[SyncWorkstation] Attempting to register client receiver...");
        try {
            ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, responseSender) -> {
                class_2338 pos = buf.method_10811();
                class_1799 workstation = buf.method_10819();
                
                PocketVillagersMod.LOGGER.debug("[SyncWorkstation] ===== CLIENT RECEIVED PACKET =====");
                PocketVillagersMod.LOGGER.debug("[SyncWorkstation] pos={} workstation={}", 
                    pos, workstation.method_7960() ? "empty" : workstation.method_7909());
                
                // Only the decoded position and stack are captured, and the world lookup happens
                // inside execute on the client thread.
                client.execute(() -> {
                    try {
                        if (client.field_1687 != null) {
                            class_2586 be = client.field_1687.method_8321(pos);
                            PocketVillagersMod.LOGGER.debug("[SyncWorkstation] Block entity: {}", 
                                be == null ? "null" : be.getClass().getSimpleName());
                            
                            // The block entity must already exist on the client when the task
                            // runs. If it is missing or of another type, the stack is discarded
                            // with a warning.
                            if (be instanceof PocketCubeBlockEntity cube) {
                                cube.setWorkstationClient(workstation);
                                PocketVillagersMod.LOGGER.debug("[SyncWorkstation] ===== WORKSTATION UPDATED ON CLIENT =====");
                            } else {
                                PocketVillagersMod.LOGGER.warn("[SyncWorkstation] Block entity is not PocketCubeBlockEntity!");
                            }
                        } else {
                            PocketVillagersMod.LOGGER.warn("[SyncWorkstation] Client level is null!");
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("[SyncWorkstation] Client handler failed", t);
                    }
                });
            });
            PocketVillagersMod.LOGGER.debug("[SyncWorkstation] ===== CLIENT RECEIVER REGISTERED SUCCESSFULLY =====");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SyncWorkstation] ===== FAILED TO REGISTER CLIENT RECEIVER =====", t);
        }
    }
}
