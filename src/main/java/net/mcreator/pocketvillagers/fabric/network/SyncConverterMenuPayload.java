/*
 * Sends converter cube progress from the server to one player on the sync_converter_menu channel
 * and applies it on the client. send writes pos, three ints and a villager string. The receiver
 * reads them in that order and, on the client thread, stores them in the state of an open
 * ConverterPocketCubeGUIMenu whose coordinates match pos.
 */
package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Fabric implementation for SyncConverterMenuPayload
 * Handles syncing converter menu data (conversion progress, stage, discount count)
 * Server sends (blockPos, conversionStage, conversionProgress, discountCount, villagerData) to client
 */
public class SyncConverterMenuPayload {
    /**
     * Channel id shared by send and registerClientReceiver.
     */
    public static final class_2960 ID = new class_2960("pocket_villagers", "sync_converter_menu");

    /**
     * Send sync packet from server to client with conversion data
     */
    public static void send(class_3222 player, class_2338 pos, int conversionStage, int conversionProgress, int discountCount, String villagerSnbt) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(pos);
            buf.writeInt(conversionStage);
            // Each int takes 4 bytes, so the three values occupy 12 bytes after the position,
            // ahead of the string.
            buf.writeInt(conversionProgress);
            buf.writeInt(discountCount);
            // Villager SNBT - always write (empty string if null)
            buf.method_10814(villagerSnbt != null ? villagerSnbt : "");
            // Send directly to player
            ServerPlayNetworking.send(player, ID, buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC CONVERTER MENU] Fabric send failed", t);
        }
    }

    /**
     * Register client-side packet receiver
     */
    public static void registerClientReceiver() {
        try {
            ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, responseSender) -> {
                // pos is kept here because the handler compares it with the open menu's
                // coordinates.
                class_2338 pos = buf.method_10811();
                int conversionStage = buf.readInt();
                int conversionProgress = buf.readInt();
                int discountCount = buf.readInt();
                // The string is read last to match send, which always writes it and uses an empty
                // string for null.
                String villagerSnbt = buf.method_19772();
                // Values are captured before client.execute because the task runs later on the
                // client thread, after the receiver has returned.
                client.execute(() -> {
                    try {
                        // Update the open menu's state
                        if (client.field_1724 != null) {
                            // The menu comes from client.field_1724.field_7512, not from the
                            // current screen, and is only updated when it is a
                            // ConverterPocketCubeGUIMenu.
                            class_1703 currentMenu = client.field_1724.field_7512;
                            if (currentMenu instanceof ConverterPocketCubeGUIMenu converterMenu) {
                                // Check if this is the same menu (by position)
                                if (converterMenu.x == pos.method_10263() && converterMenu.y == pos.method_10264() && converterMenu.z == pos.method_10260()) {
                                    // This is only reached when converterMenu.x, y and z equal the
                                    // results of pos's method_10263, method_10264 and
                                    // method_10260, so a packet for another cube leaves the open
                                    // menu untouched.
                                    converterMenu.getMenuState().put("conversionStage", conversionStage);
                                    converterMenu.getMenuState().put("conversionProgress", conversionProgress);
                                    converterMenu.getMenuState().put("discountCount", discountCount);
                                    converterMenu.getMenuState().put("villagerData", villagerSnbt);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // Errors while applying the update are logged and not rethrown.
                        PocketVillagersMod.LOGGER.error("[SYNC CONVERTER MENU] Client handler failed", t);
                    }
                });
            });
            PocketVillagersMod.LOGGER.debug("[SYNC CONVERTER MENU] Fabric client receiver registered");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SYNC CONVERTER MENU] Failed to register client receiver", t);
        }
    }
}
