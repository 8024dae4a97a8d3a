package net.mcreator.pocketvillagers.platform;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

/**
 * Helper to abstract opening platform-specific extended menus. Platform initialization may call
 * setOpener() with a loader-specific implementation that opens a menu for a given block position.
 */
public class MenuOpener {
	@FunctionalInterface
	public interface Opener {
		void open(class_3222 serverPlayer, class_3908 provider, class_2338 pos);
	}

	/**
	 * Null until setOpener runs. While null, openMenu always opens the provider directly on the
	 * player.
	 */
	private static Opener INSTANCE = null;

	public static void setOpener(Opener opener) {
		INSTANCE = opener;
	}

    /**
     * Open a menu for the given player. If a platform opener is registered and the provider supplies a
     * block position, it is used; otherwise the provider is opened directly.
     */
    public static void openMenu(class_1657 player, class_3908 provider) {
		// Only server players open menus. For any other player, including a client-side one, the
		// call does nothing.
		if (!(player instanceof class_3222 serverPlayer))
			return;

		class_2338 pos = null;
		// pos is set only when the opening data is a block position. Any other data type leaves
		// pos null and bypasses the platform opener.
		if (provider instanceof ExtendedScreenHandlerFactory ext) {
			Object data = ext.getScreenOpeningData(serverPlayer);
			if (data instanceof class_2338 bp)
				pos = bp;
		}

		// Logging is wrapped so that a failure while building the name text never stops the menu
		// from opening.
		try {
			PocketVillagersMod.LOGGER.debug("MenuOpener.openMenu called for player={} provider={} pos={}", player.method_5477().getString(), provider.method_5476(), pos);
		} catch (Throwable ignored) {
		}

		// If we have a pos and a platform opener, let the platform handle it
		if (pos != null && INSTANCE != null) {
			try {
				PocketVillagersMod.LOGGER.debug("MenuOpener: using platform opener for pos={}", pos);
			} catch (Throwable ignored) {
			}
			INSTANCE.open(serverPlayer, provider, pos);
			return;
		}

		// If it's a Fabric ExtendedScreenHandlerFactory, open it directly.
		if (provider instanceof net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory fabricExt) {
			try {
				PocketVillagersMod.LOGGER.debug("MenuOpener: opening Fabric extended menu for player={} provider={}", player.method_5477().getString(), provider.method_5476());
			} catch (Throwable ignored) {
			}
			serverPlayer.method_17355(fabricExt);
			return;
		}

		// Fallback: open a standard menu provider
		try {
			PocketVillagersMod.LOGGER.debug("MenuOpener: opening standard menu for player={} provider={}", player.method_5477().getString(), provider.method_5476());
		} catch (Throwable ignored) {
		}
		serverPlayer.method_17355(provider);
	}
}
