/*
 * Adds the pocket cube items and the pocket terminal item to the vanilla functional blocks
 * creative tab on NeoForge. register attaches the listener to the mod event bus, and the listener
 * checks each tab-building event's key so only that one tab receives items.
 */
package net.mcreator.pocketvillagers.neoforge;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Handles registration of items to creative tabs for NeoForge.
 */
public class NeoForgeTabsRegistrar {

    /**
     * Needs the mod event bus, since creative tab contents events are posted there.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(NeoForgeTabsRegistrar::onBuildCreativeTabContents);
    }

    private static void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        try {
            if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
                // Items appear in the tab in the order they are accepted here.
                event.accept(NeoForgeRegistries.POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.AUTO_TRADER_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.BREEDER_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.CONVERTER_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.FARMING_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.FISHING_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.IRON_FARM_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.MINING_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.STORAGE_POCKET_CUBE_ITEM.get());
                event.accept(NeoForgeRegistries.POCKET_TERMINAL_ITEM.get());
            }
        } catch (Throwable t) {
            // A failure partway skips the remaining items for this tab and is only logged as a
            // warning.
            PocketVillagersMod.LOGGER.warn("Failed to add items to creative tab: " + t.getMessage());
        }
    }
}
