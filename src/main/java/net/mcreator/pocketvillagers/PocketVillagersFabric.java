/*
 * Wires the mod into the Fabric loader at startup. onInitialize runs the central init, then
 * installs two platform hooks so common code can open menus and send server-to-client payloads
 * without Fabric classes. After that it registers packet codecs, tabs, blocks, items, menus,
 * interaction callbacks, the trade handler, client-to-server receivers, block entity types and
 * event bridges. The menu opener and payload sender are lambdas handed to MenuOpener and
 * NetworkHelper; they run later, on each menu open or send. Most steps after the core
 * registrations sit in their own try blocks, so one failing step leaves the rest of startup
 * running.
 */
package net.mcreator.pocketvillagers;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncFarmingMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncFishingMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncMiningMenuPayload;
import net.mcreator.pocketvillagers.handler.InfiniteTradesHandler;
import net.mcreator.pocketvillagers.handler.VillagerCaptureHandler;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModTabs;
import net.mcreator.pocketvillagers.network.EjectWorkstationPacket;
import net.mcreator.pocketvillagers.network.MenuStateUpdateC2SPacket;
import net.mcreator.pocketvillagers.network.OpenRemoteCubePayload;
import net.mcreator.pocketvillagers.network.PacketRegistry;
import net.mcreator.pocketvillagers.network.PocketTerminalPacketHandlers;
import net.mcreator.pocketvillagers.network.RefreshTradesPacket;
import net.mcreator.pocketvillagers.network.ReleasePocketVillagerPacket;
import net.mcreator.pocketvillagers.network.ReopenTerminalPayload;
import net.mcreator.pocketvillagers.network.TransferVillagerBetweenCubesPayload;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.platform.NetworkHelper;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

/**
 * Fabric loader entrypoint.
 */
public class PocketVillagersFabric implements ModInitializer {
    /**
     * Order matters where a step uses an earlier one. The opener and sender must be installed
     * before any menu opens or payload is sent. The block entity registrar reads blocks that are
     * loaded further down, so it comes after them.
     */
    @Override
    public void onInitialize() {
        // Call central init
        PocketVillagersMod.init();

        // Register the menu opener; it writes the block position and, for auto-traders, their state
        MenuOpener.setOpener((player, provider, pos) -> {
            // Menu creation and the title are delegated unchanged to the provider; the factory
            // only adds the screen opening data.
            ExtendedScreenHandlerFactory fabricFactory =
                    new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                    return provider.createMenu(syncId, inv, player);
                }

                @Override
                public class_2561 method_5476() {
                    return provider.method_5476();
                }

                @Override
                public void writeScreenOpeningData(class_3222 serverPlayer, class_2540 buf) {
                    try {
                        // The position goes first and in its own try. The client reader must take
                        // the position, then, for an auto-trader only, a boolean and an int, in
                        // exactly that order.
                        buf.method_10807(pos);
                    } catch (Throwable ignored) {
                    }
                    
                    // Write additional context data based on provider type
                    try {
                        // Only auto-trader providers append extra fields; every other provider
                        // sends just the position. For example, an auto-trader with auto-trade on
                        // and trade 3 selected writes the position, true, then 3.
                        if (provider instanceof AutoTraderPocketCubeBlockEntity) {
                            AutoTraderPocketCubeBlockEntity autoTrader = 
                                (AutoTraderPocketCubeBlockEntity) provider;
                            
                            // Write auto-trader specific data
                            buf.writeBoolean(autoTrader.isAutoTradeEnabled());
                            buf.writeInt(autoTrader.getSelectedTradeIndex());
                            
                            PocketVillagersMod.LOGGER.debug("Fabric menu opener: Wrote autoTradeEnabled={}, selectedTradeIndex={}", 
                                autoTrader.isAutoTradeEnabled(), autoTrader.getSelectedTradeIndex());
                        }
                    } catch (Throwable ignored) {
                    }
                }
            };
            // Passes the factory to the player to open the menu, which calls back into createMenu
            // and writeScreenOpeningData above.
            player.method_17355(fabricFactory);
        });

        // Register S2C sender so NetworkHelper can send custom payloads via platform networking
        NetworkHelper.setSender((player, payload) -> {
            // One try covers the whole send. A missing accessor, an accessor returning the wrong
            // type (which fails the cast), or an invocation error is logged below and the payload
            // is dropped.
            try {
                // Map known payload classes by name and read their fields reflectively
                String className = payload.getClass().getName();
                // Payloads are matched by their exact fully qualified class name as a string.
                // Moving or renaming a payload class therefore compiles fine but lands in the
                // unknown-payload branch.
                if (className.equals("net.mcreator.pocketvillagers.network.SyncPocketCubePayload")) {
                    // getMethod finds only public no-argument accessors with these exact names.
                    Method posMethod = payload.getClass().getMethod("pos");
                    Method hasWs = payload.getClass().getMethod("hasWorkstation");
                    Method lvl = payload.getClass().getMethod("level");
                    Method xp = payload.getClass().getMethod("xp");

                    class_2338 pos = (class_2338) posMethod.invoke(payload);
                    // The casts unbox the results, so each accessor must return a boolean or int
                    // (or its wrapper).
                    boolean workstation = (boolean) hasWs.invoke(payload);
                    int levelNum = (int) lvl.invoke(payload);
                    int xpNow = (int) xp.invoke(payload);

                    // A fresh buffer is built per send with the layout position, workstation flag,
                    // level, xp. A cube at level 2 with 30 xp sends the position, its flag, 2,
                    // then 30. The receiver on sync_pocket_cube_menu must read in this order.
                    class_2540 buf = new class_2540(Unpooled.buffer());
                    buf.method_10807(pos);
                    buf.writeBoolean(workstation);
                    buf.writeInt(levelNum);
                    buf.writeInt(xpNow);

                    ServerPlayNetworking.send(player, Compat.fromNamespaceAndPath("pocket_villagers", "sync_pocket_cube_menu"), buf);
                } else if (className.equals("net.mcreator.pocketvillagers.network.SyncMiningMenuPayload")) {
                    // The mining, fishing and farming branches read the same four accessors.
                    // Instead of building a buffer here, each hands the values to the send method
                    // of its payload class.
                    Method posMethod = payload.getClass().getMethod("pos");
                    Method remainingMethod = payload.getClass().getMethod("remainingTicks");
                    Method intervalMethod = payload.getClass().getMethod("progressInterval");
                    Method canMethod = payload.getClass().getMethod("canAutomate");

                    class_2338 pos = (class_2338) posMethod.invoke(payload);
                    int remaining = (int) remainingMethod.invoke(payload);
                    int interval = (int) intervalMethod.invoke(payload);
                    boolean can = (boolean) canMethod.invoke(payload);

                    // The matched name is the class in the network package, while the send goes
                    // through the same-named class imported from fabric.network.
                    SyncMiningMenuPayload.send(player, pos, remaining, interval, can);
                } else if (className.equals("net.mcreator.pocketvillagers.network.SyncFishingMenuPayload")) {
                    Method posMethod = payload.getClass().getMethod("pos");
                    Method remainingMethod = payload.getClass().getMethod("remainingTicks");
                    Method intervalMethod = payload.getClass().getMethod("progressInterval");
                    Method canMethod = payload.getClass().getMethod("canAutomate");

                    class_2338 pos = (class_2338) posMethod.invoke(payload);
                    int remaining = (int) remainingMethod.invoke(payload);
                    int interval = (int) intervalMethod.invoke(payload);
                    boolean can = (boolean) canMethod.invoke(payload);

                    SyncFishingMenuPayload.send(player, pos, remaining, interval, can);
                } else if (className.equals("net.mcreator.pocketvillagers.network.SyncFarmingMenuPayload")) {
                    Method posMethod = payload.getClass().getMethod("pos");
                    Method remainingMethod = payload.getClass().getMethod("remainingTicks");
                    Method intervalMethod = payload.getClass().getMethod("progressInterval");
                    Method canMethod = payload.getClass().getMethod("canAutomate");

                    class_2338 pos = (class_2338) posMethod.invoke(payload);
                    int remaining = (int) remainingMethod.invoke(payload);
                    int interval = (int) intervalMethod.invoke(payload);
                    boolean can = (boolean) canMethod.invoke(payload);

                    SyncFarmingMenuPayload.send(player, pos, remaining, interval, can);
                } else {
                    // Unknown payload: drop and log for debugging
                    PocketVillagersMod.LOGGER.warn("[NetworkHelper] Unknown payload type: {}", className);
                }
            } catch (Throwable t) {
                // The log call has its own try so that a failure while logging cannot escape the
                // sender.
                try { PocketVillagersMod.LOGGER.error("[NetworkHelper] failed to send payload via Fabric sender", t); } catch (Throwable ignored) {}
            }
        });

        // Ensure packet codecs are registered
        PacketRegistry.registerPacketCodecs();

        // Populate the game registries through the common registration helpers.
        PocketVillagersModTabs.load();
        // These loads go through the common registration helpers; the block fields they fill are
        // what the block entity registrar reads later.
        PocketVillagersModBlocks.load();
        PocketVillagersModItems.load();
        PocketVillagersModMenus.load();

        // Register Fabric UseEntityCallback for villager capture, forwarding to VillagerCaptureHandler.
        PocketVillagersMod.LOGGER.debug("Registering Fabric UseEntityCallback for villager capture...");
        // The cast picks Fabric's UseEntityCallback interface for the lambda. Whatever
        // VillagerCaptureHandler returns becomes the callback's result.
        UseEntityCallback.EVENT.register(
            (UseEntityCallback) (player, world, hand, entity, hitResult) -> {
                try {
                    try {
                        // The debug log has its own inner try, so a failing name lookup cannot
                        // skip the capture handler. A null entity is logged as "<null>".
                        PocketVillagersMod.LOGGER.debug("UseEntityCallback triggered: player={}, entity={}, hand={}",
                                player.method_5477().getString(), entity == null ? "<null>" : entity.method_5864(), hand);
                    } catch (Throwable ignored) {
                    }
                    return VillagerCaptureHandler.onEntityInteract(player, world, hand, entity, hitResult);
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.error("Error in villager capture handler", t);
                    // On any exception from the handler, the callback returns the same fixed
                    // constant the diagnostic block callback uses.
                    return class_1269.field_5811;
                }
            }
        );
        PocketVillagersMod.LOGGER.debug("Fabric UseEntityCallback registered successfully!");

        // As a diagnostic, also register a Fabric UseBlockCallback so we can see
        // whether player right-clicks on blocks are being delivered in this environment.
        try {
            PocketVillagersMod.LOGGER.debug("Registering Fabric UseBlockCallback for diagnostics...");
            // Diagnostic only: it logs the clicked block and the held item and does not act on
            // them.
            UseBlockCallback.EVENT.register((UseBlockCallback) (player, world, hand, hit) -> {
                try {
                    class_2338 pos = hit.method_17777();
                    class_2680 state = world.method_8320(pos);
                    class_2248 block = state.method_26204();
                    class_1799 held = player.method_5998(hand);
                    PocketVillagersMod.LOGGER.debug("UseBlockCallback: player={}, block={}, hand={}, heldItem={}",
                            player.method_5477().getString(), block, hand, held.method_7909());
                } catch (Throwable ignored) {
                }
                // Returned whether or not the logging above succeeded, so every block click gets
                // the same result from this listener.
                return class_1269.field_5811;
            });
            PocketVillagersMod.LOGGER.debug("Fabric UseBlockCallback registered successfully!");
        } catch (Throwable t) {
            // ignore diagnostics failures
        }

        // Register Infinite Trades for villagers added to Pocket Cubes
        try {
            // A failure here is swallowed, and startup continues to the packet receivers.
            InfiniteTradesHandler.register();
        } catch (Throwable t) {
            // If registration fails, don't crash
        }

        // Register server-side packet handlers so Fabric receives C2S packets.
        registerServerPacketHandlers();

        // Register block entity types for Fabric platform
        try {
            // If this throws partway, the block entity fields assigned before the failure stay set
            // and the rest are left as they were.
            FabricBlockEntityRegistrar.register();
        } catch (Throwable t) {
            // ignore
        }

        // Register Fabric event bridges (UseEntityCallback -> common callback etc.)
        try {
            // Sets the config directory provider and adds a second Fabric entity-use listener that
            // forwards to the platform UseEntityCallback event. Fabric's event therefore carries
            // both this bridge and the capture listener registered above.
            FabricEventBridges.register();
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Each registrar call gets its own try, so the receivers that follow a failing one are still
     * registered.
     */
    private void registerServerPacketHandlers() {
        // Call the registrar classes directly; a failing registrar does not stop the others.
        try {
            ReleasePocketVillagerPacket.register();
        } catch (Throwable ignored) {
        }
        try {
            ReleaseStorageVillagerPayload.register();
        } catch (Throwable ignored) {
        }
        try {
            EjectWorkstationPacket.register();
        } catch (Throwable ignored) {
        }
        try {
            RefreshTradesPacket.register();
        } catch (Throwable ignored) {
        }
        try {
            OpenRemoteCubePayload.register();
        } catch (Throwable ignored) {
        }
        try {
            ReopenTerminalPayload.register();
        } catch (Throwable ignored) {
        }
        try {
            // This registrar exposes registerServerReceiver rather than register.
            TransferVillagerBetweenCubesPayload.registerServerReceiver();
        } catch (Throwable ignored) {
        }
        try {
            MenuStateUpdateC2SPacket.register();
        } catch (Throwable ignored) {
        }
        try {
            // Pocket terminal handlers come last and are registered through
            // registerServerHandlers.
            PocketTerminalPacketHandlers.registerServerHandlers();
        } catch (Throwable ignored) {
        }
    }
}
