package net.mcreator.pocketvillagers.fabric.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.mcreator.pocketvillagers.config.PocketVillagersConfigScreen;

/**
 * Mod Menu integration for Fabric
 * Allows accessing the config screen from the Mod Menu mods list
 */
public class PocketVillagersModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // A new config screen is built each time it is opened. The Mod Menu screen is passed as
        // its parent.
        return parent -> new PocketVillagersConfigScreen(parent);
    }
}
