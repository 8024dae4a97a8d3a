/*
 * Gives Mod Menu a factory that opens this mod's config screen.
 */
package net.mcreator.pocketvillagers.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// The constructor reference receives the parent screen that Mod Menu passes to the
		// factory.
		return PocketVillagersConfigScreen::new;
	}

}
