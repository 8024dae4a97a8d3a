package net.mcreator.pocketvillagers;

import net.mcreator.pocketvillagers.handler.VillagerCaptureHandler;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;

/**
 * Common (shared) initialization that does not depend on Forge or Fabric APIs.
 */
public final class PocketVillagersCommon {
    /**
     * Registries load in the order written; a failing capture handler registration is swallowed so
     * init still returns normally.
     */
    public static void init() {
        // Register blocks, items, block entities and menus
        PocketVillagersModBlocks.load();
        PocketVillagersModItems.load();
        PocketVillagersModBlockEntities.load();
        PocketVillagersModMenus.load();

        // Register the villager capture entity interact handler.
        try {
            VillagerCaptureHandler.register();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Screens are loaded before menus on the client.
     */
    public static void clientInit() {
        // Client-side setup.
        PocketVillagersModScreens.clientLoad();
        PocketVillagersModMenus.clientLoad();
    }
}
