/*
 * Hooks villager capture into Fabric's UseEntityCallback: each entity interaction is forwarded to
 * VillagerCaptureHandler.onEntityInteract, and its result becomes the callback's result.
 */
package net.mcreator.pocketvillagers.fabric;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.handler.VillagerCaptureHandler;
import net.minecraft.class_1269;

/**
 * Fabric implementation for villager capture using Fabric API's UseEntityCallback
 * This handles right-click interactions on entities
 */
public class FabricVillagerCaptureHandler {

    /**
     * Each call adds another listener to UseEntityCallback.EVENT.
     */
    public static void register() {
        PocketVillagersMod.LOGGER.debug("FabricVillagerCaptureHandler: Registering UseEntityCallback...");

        // Register UseEntityCallback for entity interactions
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            try {
                return VillagerCaptureHandler.onEntityInteract(player, world, hand, entity, hitResult);
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.error("FabricVillagerCaptureHandler: Error in callback", t);
                // A Throwable from the handler is logged and class_1269.field_5811 is returned
                // instead, so the exception does not leave the callback.
                return class_1269.field_5811;
            }
        });

        PocketVillagersMod.LOGGER.debug("FabricVillagerCaptureHandler: Successfully registered!");
    }
}
