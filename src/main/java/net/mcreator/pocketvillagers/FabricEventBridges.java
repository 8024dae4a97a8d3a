package net.mcreator.pocketvillagers;

import net.fabricmc.loader.api.FabricLoader;
import net.mcreator.pocketvillagers.config.ConfigPaths;
import net.mcreator.pocketvillagers.platform.event.UseEntityCallback;

/**
 * Register any Fabric-specific event callbacks or global hooks here.
 */
public final class FabricEventBridges {
    private FabricEventBridges() {}

    /**
     * Each step has its own try so that a failure setting the config provider does not skip the
     * event bridge.
     */
    public static void register() {
        // Configure ConfigPaths provider so common code can get a config Path without depending on
        // Fabric classes directly.
        try {
            // Only storing the provider is guarded here; the loader is queried each time the
            // provider is called, so failures at that point reach the caller.
            ConfigPaths.setProvider(() -> FabricLoader.getInstance().getConfigDir());
        } catch (Throwable t) {
            // If Fabric loader not present (should be during runtime on Fabric), ignore
        }

        // Bridge Fabric's UseEntityCallback into the platform UseEntityCallback.
        try {
            // The cast picks Fabric's callback interface for the lambda; every Fabric entity
            // interaction is handed to the platform event's invoker and its result goes back to
            // Fabric.
            net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.register(
                    (net.fabricmc.fabric.api.event.player.UseEntityCallback)
                            (player, world, hand, entity, hit) -> UseEntityCallback.EVENT
                                    .invoker()
                                    .interact(player, world, hand, entity, hit));
        } catch (Throwable t) {
            // Avoid crashing startup if registration fails.
        }
    }
}
