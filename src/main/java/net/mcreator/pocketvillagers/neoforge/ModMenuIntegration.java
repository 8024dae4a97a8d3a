/*
 * Registers a config screen factory on the given mod container, so the loader's config entry opens
 * a PocketVillagersConfigScreen with the calling screen as its parent.
 */
package net.mcreator.pocketvillagers.neoforge;

import net.mcreator.pocketvillagers.neoforge.config.PocketVillagersConfigScreen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class ModMenuIntegration {
    public static void register(ModContainer modContainer) {
        // Register the config screen factory
        modContainer.registerExtensionPoint(
            IConfigScreenFactory.class,
            (container, parent) -> new PocketVillagersConfigScreen(parent)
        );
    }
}
