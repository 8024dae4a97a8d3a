/*
 * Supplies Mod Menu with a factory that opens PocketVillagersConfigScreen for this mod.
 */
package net.mcreator.pocketvillagers.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class PocketVillagersModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// Each call builds a fresh screen, handing it the screen that opened it.
		return parent -> new PocketVillagersConfigScreen(parent);
	}
}
