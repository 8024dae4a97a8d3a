/*
 * Wires the mod's client side through two static handlers that take their events as parameters.
 * registerScreens binds nine menu types to screen constructors during RegisterMenuScreensEvent.
 * onClientSetup queues one task that marks ten blocks translucent, registers nine block entity
 * renderers, and then runs the menus' client hook and the client packet receivers. Each screen,
 * renderer and hook call sits in its own try, so one failure does not stop the later ones. Screen
 * failures are logged at error level, while failures inside the queued task are dropped without a
 * log line.
 */
package net.mcreator.pocketvillagers.neoforge;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.AutoTraderPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.BreederPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.ConverterPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.FarmingPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.FishingPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.IronFarmPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.MiningPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.PocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.StoragePocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.gui.AutoTraderPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.BreederPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.ConverterPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.FarmingPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.FishingPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.IronFarmPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.MiningPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen;
import net.mcreator.pocketvillagers.client.gui.StoragePocketCubeGUIScreen;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.network.PacketRegistry;
import net.mcreator.pocketvillagers.world.inventory.AutoTraderPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.FarmingPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.FishingPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.MiningPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.PocketTerminalGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.StoragePocketCubeGUIMenu;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class NeoForgeClientSetup {

    /**
     * Each block follows the same shape: read the menu type, cast it to raw MenuType so the
     * untyped lambda fits, and register a constructor that casts the menu to its concrete class.
     * The try covers only the registration. The lambda runs later, when a menu opens, so a
     * ClassCastException from a mismatched menu would surface then, outside this handler.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        PocketVillagersMod.LOGGER.debug("NeoForge: Registering screens via RegisterMenuScreensEvent...");

        // Register STORAGE_POCKET_CUBE_GUI screen
        try {
            // The raw MenuType cast drops the generic check, so the compiler cannot confirm that
            // this registry entry creates a StoragePocketCubeGUIMenu; the cast inside the lambda
            // is what enforces it.
            event.register((MenuType) NeoForgeRegistries.STORAGE_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new StoragePocketCubeGUIScreen((StoragePocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered StoragePocketCubeGUIScreen");
        } catch (Throwable t) {
            // Catching Throwable also catches errors raised by get() or by loading the screen
            // class, so the handler logs them and moves on to the next menu type.
            PocketVillagersMod.LOGGER.error("Failed to register StoragePocketCubeGUIScreen", t);
        }

        // Register AUTO_TRADER_POCKET_CUBE_GUI screen
        try {
            // Same pattern as the storage block; the screen paired here must match the menu class
            // cast inside the lambda.
            event.register((MenuType) NeoForgeRegistries.AUTO_TRADER_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new AutoTraderPocketCubeScreen((AutoTraderPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered AutoTraderPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register AutoTraderPocketCubeScreen", t);
        }

        // Register BREEDER_POCKET_CUBE_GUI screen
        try {
            event.register((MenuType) NeoForgeRegistries.BREEDER_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new BreederPocketCubeScreen((BreederPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered BreederPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register BreederPocketCubeScreen", t);
        }

        // Register CONVERTER_POCKET_CUBE_GUI screen
        try {
            event.register((MenuType) NeoForgeRegistries.CONVERTER_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new ConverterPocketCubeScreen((ConverterPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered ConverterPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register ConverterPocketCubeScreen", t);
        }

        // Register FARMING_POCKET_CUBE_GUI screen
        try {
            event.register((MenuType) NeoForgeRegistries.FARMING_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new FarmingPocketCubeScreen((FarmingPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered FarmingPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register FarmingPocketCubeScreen", t);
        }

        // Register FISHING_POCKET_CUBE_GUI screen
        try {
            event.register((MenuType) NeoForgeRegistries.FISHING_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new FishingPocketCubeScreen((FishingPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered FishingPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register FishingPocketCubeScreen", t);
        }

        // Register IRON_FARM_POCKET_CUBE_GUI screen
        try {
            event.register((MenuType) NeoForgeRegistries.IRON_FARM_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new IronFarmPocketCubeScreen((IronFarmPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered IronFarmPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register IronFarmPocketCubeScreen", t);
        }

        // Register POCKET_TERMINAL_GUI screen
        try {
            // The terminal is the only entry without a cube name; it gets a screen here but no
            // block entity renderer in onClientSetup.
            event.register((MenuType) NeoForgeRegistries.POCKET_TERMINAL_GUI.get(), (menu, inventory, title) ->
                new PocketTerminalScreen((PocketTerminalGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered PocketTerminalScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register PocketTerminalScreen", t);
        }

        // Register MINING_POCKET_CUBE_GUI screen
        try {
            event.register((MenuType) NeoForgeRegistries.MINING_POCKET_CUBE_GUI.get(), (menu, inventory, title) ->
                new MiningPocketCubeScreen((MiningPocketCubeGUIMenu)menu, inventory, title));
            PocketVillagersMod.LOGGER.debug("NeoForge: Registered MiningPocketCubeScreen");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Failed to register MiningPocketCubeScreen", t);
        }

        // Logged however many of the nine registrations failed; the error lines above are the only
        // record of failures.
        PocketVillagersMod.LOGGER.debug("NeoForge: Screen registration complete!");
    }

    /**
     * All work goes through enqueueWork so that it executes on the main thread rather than on a
     * parallel loading thread. The returned future is not kept, so nothing here waits for or
     * inspects the outcome.
     */
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Order inside the task is render layers, then renderers, then the two hooks. The ten
        // render-layer calls are not wrapped in try, so an exception from any of them ends the
        // task before any renderer, clientLoad or packet receiver is registered.
        event.enqueueWork(() -> {
            // Set translucent render layers for the mod's blocks
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.POCKET_CUBE.get(), RenderType.translucent());
            // The translucent layer lets partly transparent pixels blend; the terminal gets this
            // layer even though no renderer is registered for it below.
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.POCKET_TERMINAL.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.AUTO_TRADER_POCKET_CUBE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.STORAGE_POCKET_CUBE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.FARMING_POCKET_CUBE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.MINING_POCKET_CUBE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.FISHING_POCKET_CUBE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.CONVERTER_POCKET_CUBE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.IRON_FARM_POCKET_CUBE.get(), RenderType.translucent());
            // Ten blocks get the layer, one more than the nine renderers below. The pocket cube
            // has a renderer but, unlike the other cubes, no screen in registerScreens.
            ItemBlockRenderTypes.setRenderLayer((Block) NeoForgeRegistries.BREEDER_POCKET_CUBE.get(), RenderType.translucent());

            // The block entity type fields are passed as they are, unlike the blocks above, which
            // are read through get(). Each constructor reference becomes the provider the game
            // calls with a renderer context. The empty catch means a failure leaves that block
            // entity with no renderer and no log line.
            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.POCKET_CUBE,
                        PocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE,
                        AutoTraderPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.STORAGE_POCKET_CUBE,
                        StoragePocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.MINING_POCKET_CUBE,
                        MiningPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.CONVERTER_POCKET_CUBE,
                        ConverterPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.FARMING_POCKET_CUBE,
                        FarmingPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.FISHING_POCKET_CUBE,
                        FishingPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.BREEDER_POCKET_CUBE,
                        BreederPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            // This is the last of nine renderers; the pocket terminal is the one block given a
            // render layer above but no renderer here.
            try {
                BlockEntityRenderers.register(
                        PocketVillagersModBlockEntities.IRON_FARM_POCKET_CUBE,
                        IronFarmPocketCubeBlockEntityRenderer::new
                );
            } catch (Throwable e) {
            }

            // Call the mod's client load hook
            try {
                // Runs after every renderer try. A throw here is swallowed, so work inside
                // clientLoad can stop partway without notice while the packet receivers below
                // still register.
                PocketVillagersModMenus.clientLoad();
            } catch (Throwable e) {
            }

            // Register client-side packet receivers
            try {
                // This is the last step of the task and runs even if clientLoad threw, because
                // each call has its own empty catch.
                PacketRegistry.registerClientReceivers();
            } catch (Throwable e) {
            }
        });
    }
}
