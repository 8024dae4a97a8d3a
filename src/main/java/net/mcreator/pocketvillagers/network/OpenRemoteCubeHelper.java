/*
 * Opens a Pocket Cube's screen for a server player, but only when a qualifying Pocket Terminal
 * lies near the cube. handleOpenRemoteCube first calls findNearbyPoweredTerminal. On success it
 * sends the terminal view (when enableTerminalTab is set) and the villager list scanned by that
 * terminal. It then opens the cube at cubePos in one of three ways: MenuOpener for the eight
 * specialised cube types, the stored villager's trading screen for a plain PocketCubeBlockEntity,
 * or method_17355 for any other class_3908.
 */
package net.mcreator.pocketvillagers.network;

import java.util.List;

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
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

/**
 * Helper to open Pocket Cube trading from terminal.
 */
public class OpenRemoteCubeHelper {

    public static void handleOpenRemoteCube(class_3222 player, class_2338 cubePos) {
        class_2338 terminalPos = findNearbyPoweredTerminal(player, cubePos);
        if (terminalPos == null) {
            player.method_43496(class_2561.method_43470("§cNo powered Pocket Terminal found nearby!"));
            return;
        }

        class_2586 terminalBE = player.method_37908().method_8321(terminalPos);
        // findNearbyPoweredTerminal only returns positions holding a PocketTerminalBlockEntity, so
        // this check normally passes. Both sync packets below are sent before any menu opens.
        if (terminalBE instanceof PocketTerminalBlockEntity terminal) {
            if (PocketVillagersConfig.getInstance().enableTerminalTab) {
                SetTerminalViewPayload.sendToPlayer(player, terminalPos);
            }
            List<SyncTerminalVillagersPayload.CubeVillagerData> villagers = terminal.scanCubeVillagers();
            SyncTerminalVillagersPayload.sendToPlayer(player, villagers);

            // If this is null or matches none of the branches below, nothing opens and no message
            // is shown, although the two sync packets have already gone out.
            class_2586 be = player.method_37908().method_8321(cubePos);

            // These eight types are tested before PocketCubeBlockEntity, so they never reach the
            // villager-trading branch. A match that is not a class_3908 opens nothing but still
            // returns.
            if (be instanceof AutoTraderPocketCubeBlockEntity
                    || be instanceof BreederPocketCubeBlockEntity
                    || be instanceof ConverterPocketCubeBlockEntity
                    || be instanceof FarmingPocketCubeBlockEntity
                    || be instanceof FishingPocketCubeBlockEntity
                    || be instanceof IronFarmPocketCubeBlockEntity
                    || be instanceof MiningPocketCubeBlockEntity
                    || be instanceof StoragePocketCubeBlockEntity) {
                if (be instanceof class_3908 menuProvider) {
                    MenuOpener.openMenu(player, menuProvider);
                }
                return;
            }

            if (be instanceof PocketCubeBlockEntity pocketCube) {
                // An empty cube stops here with a message instead of building a cached villager.
                if (!pocketCube.hasVillager()) {
                    player.method_43496(class_2561.method_43470("§cNo villager stored in this Pocket Cube!"));
                    return;
                }
                // Any Throwable from building or opening the villager is caught, shown to the
                // player and logged, so it does not propagate out of this method.
                try {
                    CubeVillager cubeVillager = pocketCube.getOrCreateCachedVillager();
                    if (cubeVillager != null) {
                        // The cube position is stored on the cached villager before any of the
                        // trading calls below.
                        cubeVillager.setPocketCubePos(cubePos);
                        // The same level value goes to SyncPocketCubePayload and to method_17449,
                        // so the synced level and the opened screen use one reading.
                        int villagerLevel = cubeVillager.method_7231().method_16925();
                        int villagerXp = cubeVillager.method_19269();
                        SyncPocketCubePayload.send(player, cubePos, true, villagerLevel, villagerXp);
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

            // Fallback for any other class_3908 at the position. It opens through the player's
            // method_17355 rather than MenuOpener.
            if (be instanceof class_3908 menuProvider) {
                player.method_17355(menuProvider);
            }
        }
    }

    /**
     * Scans every position of a cube of side 2r+1 around cubePos, where r is terminalMaxRange
     * clamped at 0. It returns the first terminal found that is powered, or any terminal when
     * isRequireFuelSlot is false, and returns null when none qualifies. Example: range 2 checks up
     * to 5×5×5 = 125 positions starting at offset (-2,-2,-2), while a negative range checks only
     * cubePos.
     */
    private static class_2338 findNearbyPoweredTerminal(class_3222 player, class_2338 cubePos) {
        PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
        final int SCAN_RADIUS = Math.max(0, cfg.terminalMaxRange);
        class_2338 center = cubePos;
        for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
            for (int y = -SCAN_RADIUS; y <= SCAN_RADIUS; y++) {
                for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                    class_2338 checkPos = center.method_10069(x, y, z);
                    class_2586 be = player.method_37908().method_8321(checkPos);
                    if (be instanceof PocketTerminalBlockEntity terminal) {
                        if (terminal.isPowered() || !cfg.isRequireFuelSlot()) {
                            return checkPos;
                        }
                    }
                }
            }
        }
        return null;
    }
}
