package net.mcreator.pocketvillagers.fabric.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;

/**
 * Fabric compatibility wrapper for Clear Iron Farm Preview payload
 * This class provides a Fabric-specific entry point to the network payload
 * The actual networking is handled by the common network package
 */
public class ClearIronFarmPreviewPayload {

    /**
     * Register the client packet receiver for Fabric
     */
    public static void registerClientReceiver() {
        // Registration is delegated to the common network package. This wrapper only gives Fabric
        // a separate entry point.
        try {
            // Delegate to the common network package implementation
            net.mcreator.pocketvillagers.network.ClearIronFarmPreviewPayload.registerClientReceiver();
        } catch (Throwable t) {
            // Logging is guarded as well, so nothing thrown here can escape
            // registerClientReceiver.
            try {
                PocketVillagersMod.LOGGER.error("[POCKET VILLAGERS] Failed to register ClearIronFarmPreviewPayload client receiver", t);
            } catch (Throwable ignored) {
            }
        }
    }
}
