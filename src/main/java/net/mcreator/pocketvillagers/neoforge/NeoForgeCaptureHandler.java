/*
 * Forwards each player-entity interaction event to the shared VillagerCaptureHandler, passing null
 * as its last argument. When that returns SUCCESS or CONSUME, the event is cancelled with the same
 * result, so the interaction ends there; any other result leaves the event untouched.
 */
package net.mcreator.pocketvillagers.neoforge;

import net.mcreator.pocketvillagers.handler.VillagerCaptureHandler;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "pocket_villagers")
public class NeoForgeCaptureHandler {
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        InteractionResult result = VillagerCaptureHandler.onEntityInteract(
            event.getEntity(),
            event.getLevel(),
            event.getHand(),
            event.getTarget(),
            null
        );
        
        if (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }
}
