/*
 * Carries a Pocket Cube position from client to server and, once received, opens that cube's
 * screen for the player only when a qualifying Pocket Terminal sits near the cube. register
 * installs a receiver that reads the position, hands the work to the server, checks reach with
 * PocketTerminalPacketHandlers.isWithinTerminalReach and then calls send. send locates a terminal
 * through findNearbyPoweredTerminal and pushes the terminal view and the scanned villager list to
 * the client. It then opens one of three screens depending on the block entity type found at the
 * cube position.
 */
package net.mcreator.pocketvillagers.network;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.PocketTerminalBlockEntity;
import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Packet from client to server to open a Pocket Cube's trading screen remotely.
 */
public record OpenRemoteCubePayload(class_2338 cubePos) implements CustomPacketPayload {

    /**
     * The receiver in register binds to ID.id(), so a sender must use this same namespace and
     * path.
     */
    public static final Type<OpenRemoteCubePayload> ID = new Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "open_remote_cube"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * Helper to open a Pocket Cube remotely from the server.
     * Finds nearby powered terminal, syncs terminal view and villagers, then opens the cube trading menu.
     */
    public static void send(class_3222 player, class_2338 cubePos) {
        // Find nearby powered terminal
        class_2338 terminalPos = findNearbyPoweredTerminal(player, cubePos);
        
        // A null result means no terminal within terminalMaxRange passed the power test. The
        // player gets a chat message, and nothing is synced or opened.
        if (terminalPos == null) {
            // No powered terminal found - show message
            player.method_43496(class_2561.method_43470("§cNo powered Pocket Terminal found nearby!"));
            return;
        }

        // Send terminal view to client
        class_2586 terminalBE = player.method_37908().method_8321(terminalPos);
        // findNearbyPoweredTerminal only returns positions holding a PocketTerminalBlockEntity, so
        // this normally matches. Both sync packets go out before any menu opens, and go out even
        // if the cube then opens nothing.
        if (terminalBE instanceof PocketTerminalBlockEntity terminal) {
            // Send terminal view packet to show the terminal menu
            if (PocketVillagersConfig.getInstance().enableTerminalTab) {
                SetTerminalViewPayload.sendToPlayer(player, terminalPos);
            }
            
            // Send synced villagers list
            List<SyncTerminalVillagersPayload.CubeVillagerData> villagers = terminal.scanCubeVillagers();
            SyncTerminalVillagersPayload.sendToPlayer(player, villagers);

            // The block entity may be null or an unrelated type, in which case every branch below
            // is skipped silently.
            class_2586 be = player.method_37908().method_8321(cubePos);

            // Trader/Breeder/Converter/Farming/Fishing/IronFarm/Mining/Storage Pocket Cubes: Open their MenuProvider
            if (be instanceof AutoTraderPocketCubeBlockEntity
                    || be instanceof BreederPocketCubeBlockEntity
                    || be instanceof ConverterPocketCubeBlockEntity
                    || be instanceof FarmingPocketCubeBlockEntity
                    || be instanceof FishingPocketCubeBlockEntity
                    || be instanceof IronFarmPocketCubeBlockEntity
                    || be instanceof MiningPocketCubeBlockEntity
                    || be instanceof StoragePocketCubeBlockEntity) {
                // A listed type that is not a class_3908 opens nothing but still returns, so it
                // never reaches the villager branch.
                if (be instanceof class_3908 menuProvider) {
                    MenuOpener.openMenu(player, menuProvider);
                }
                return;
            }

            // PocketCube: trading screen (mutually exclusive)
            if (be instanceof PocketCubeBlockEntity pocketCube) {
                // Check if cube has a villager
                if (!pocketCube.hasVillager()) {
                    // Stops before getOrCreateCachedVillager is called, so an empty cube never
                    // reaches the trading calls.
                    player.method_43496(class_2561.method_43470("§cNo villager stored in this Pocket Cube!"));
                    return;
                }
                
                // Throwable is caught rather than Exception, so even errors raised while building
                // or opening the villager end as a chat message plus a log entry.
                try {
                    CubeVillager cubeVillager = pocketCube.getOrCreateCachedVillager();
                    // A null villager is reported with its own message, separately from a thrown
                    // error.
                    if (cubeVillager != null) {
                            // Ensure the villager knows its cube position.
                            cubeVillager.setPocketCubePos(cubePos);
                            // The level read here is passed both to SyncPocketCubePayload and as
                            // the last argument of method_17449. XP is only synced.
                            int villagerLevel = cubeVillager.method_7231().method_16925();
                            int villagerXp = cubeVillager.method_19269();
                            // Send the client the cube's villager level and XP.
                            SyncPocketCubePayload.send(player, cubePos, true, villagerLevel, villagerXp);
                            // method_8259 receives the player before method_17449 opens the screen
                            // titled Pocket Cube, and the sync packet has already been sent.
                            cubeVillager.method_8259(player);
                            cubeVillager.method_17449(player, class_2561.method_43470("Pocket Cube"), villagerLevel);
                    } else {
                        player.method_43496(class_2561.method_43470("§cFailed to load villager data!"));
                    }
                } catch (Throwable t) {
                    player.method_43496(class_2561.method_43470("§cError opening trading menu!"));
                    PocketVillagersMod.LOGGER.error("Failed to open PocketCube trading from terminal", t);
                }
                return;
            }

            // Generic MenuProvider fallback
            if (be instanceof class_3908 menuProvider) {
                player.method_17355(menuProvider);
            }
        }
    }

    /**
     * Find a powered Pocket Terminal near the cube position.
     */
    private static class_2338 findNearbyPoweredTerminal(class_3222 player, class_2338 cubePos) {
        // The configuration is read on each call, so a changed range or fuel rule applies to the
        // next request.
        PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
        // Negative ranges clamp to 0, which scans only cubePos itself. Range 3 gives up to 7×7×7 =
        // 343 block entity lookups.
        final int SCAN_RADIUS = Math.max(0, cfg.terminalMaxRange);
        
        // Search in a cube around the Pocket Cube
        class_2338 center = cubePos; // Use cube position as center
        // The loops run x, then y, then z, each from the negative offset upward. When several
        // terminals qualify, the one with the lowest x, then y, then z offset wins.
        for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
            for (int y = -SCAN_RADIUS; y <= SCAN_RADIUS; y++) {
                for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                    class_2338 checkPos = center.method_10069(x, y, z);
                    class_2586 be = player.method_37908().method_8321(checkPos);
                    if (be instanceof PocketTerminalBlockEntity terminal) {
                        // With isRequireFuelSlot false, any terminal qualifies whether powered or
                        // not. Otherwise isPowered must be true.
                        if (terminal.isPowered() || !cfg.isRequireFuelSlot()) {
                            return checkPos;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void register() {
        // The position is read from the buffer at once, and all world access is left to the task
        // queued below.
        ServerPlayNetworking.registerGlobalReceiver(ID.id(), (server, player, handler, buf, responseSender) -> {
            class_2338 cubePos = buf.method_10811();
            
            // Run on server thread for access to entities/blocks
            server.execute(() -> {
                // Reach is checked against the player's own world, cast to class_3218. A request
                // out of reach is dropped silently, before any terminal search or message.
                if (!PocketTerminalPacketHandlers.isWithinTerminalReach(player, (class_3218) player.method_37908(), cubePos))
                    return;
                send(player, cubePos);
            });
        });
    }
}
