/*
 * Builds client-to-server packets for two pocket_villagers channels, open_remote_cube and
 * transfer_villager. Each packet starts from a fresh unpooled buffer and is handed to Fabric's
 * ClientPlayNetworking. Both methods log and swallow any Throwable, so a failed send never reaches
 * the caller.
 */
package net.mcreator.pocketvillagers.fabric;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Fabric-specific client networking sender for Pocket Villagers
 */
public class FabricClientNetworkHelper {

    /**
     * Send packet to open remote cube
     */
    public static void sendOpenRemoteCube(class_2338 cubePos) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The packet body is only cubePos, and the receiver must read exactly this one value.
            buf.method_10807(cubePos);

            ClientPlayNetworking.send(new class_2960("pocket_villagers", "open_remote_cube"), buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[Fabric Client Network] Failed to send OpenRemoteCube packet", t);
        }
    }

    /**
     * Send packet to transfer a villager between two cubes
     */
    public static void sendTransferVillager(class_2338 fromPos, int slotIndex, class_2338 toPos, boolean isReturn) {
        try {
            // Field order is fromPos, slotIndex (a 4-byte int), toPos, then isReturn (1 byte), and
            // the reader must follow the same order.
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(fromPos);
            buf.writeInt(slotIndex);
            buf.method_10807(toPos);
            buf.writeBoolean(isReturn);

            ClientPlayNetworking.send(new class_2960("pocket_villagers", "transfer_villager"), buf);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[Fabric Client Network] Failed to send TransferVillager packet", t);
        }
    }
}
