/*
 * Handles, on the server, a request to move one villager from a slot in a source cube into a
 * storage cube. The receiver reads two positions and a slot from the raw buffer. It then runs on
 * the server thread: it checks that both cubes are within terminal reach and loads both block
 * entities. Next it reads the villager through getVillagerDataFromCube and, only after the storage
 * cube accepts it, clears the source slot through removeVillagerFromCube. Finally it resends
 * terminal data through syncTerminalVillagersToPlayer. The two helpers use the same instanceof
 * chain and must be changed together.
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
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TransferVillagerBetweenCubesPayload(
    class_2338 fromCube,
    int fromSlot,
    class_2338 toCube
) implements CustomPacketPayload {

    /**
     * Channel id "pocket_villagers:transfer_villager_between_cubes". Its id() is the key the
     * receiver below is registered under.
     */
    public static final Type<TransferVillagerBetweenCubesPayload> ID =
            new Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "transfer_villager_between_cubes"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * Register the server-side receiver for this packet.
     */
    public static void registerServerReceiver() {
        // Use Fabric's networking to register receiver
        ServerPlayNetworking.registerGlobalReceiver(
            ID.id(),
            (server, player, handler, buf, responseSender) -> {
                // Read data from buffer
                class_2338 fromCube = buf.method_10811();
                // The buffer is read as position, int, position. A sender must write the fields in
                // this same order, or every value after the first mismatch is wrong.
                int fromSlot = buf.readInt();
                class_2338 toCube = buf.method_10811();

                // The world work runs later on the server thread. The three values are already
                // read into locals, so the buffer is not touched inside.
                server.execute(() -> {
                    try {

                        // The cast to class_3218 happens in the reach checks. A ClassCastException
                        // there is caught below and only logged.
                        class_1937 level = player.method_37908();
                        // Both ends must pass the reach check. Otherwise the request is dropped
                        // with no message to the player.
                        if (!PocketTerminalPacketHandlers.isWithinTerminalReach(player, (class_3218) level, fromCube)
                                || !PocketTerminalPacketHandlers.isWithinTerminalReach(player, (class_3218) level, toCube))
                            return;
                        class_2586 fromBE = level.method_8321(fromCube);
                        if (fromBE == null) return;

                        class_2586 toBE = level.method_8321(toCube);
                        if (toBE == null) return;

                        // Unknown block entity types give a fresh compound rather than null. The
                        // check also ends the transfer when method_33133 is true on the result.
                        class_2487 villagerData = getVillagerDataFromCube(fromBE, fromSlot);
                        if (villagerData == null || villagerData.method_33133()) return;

                        // Only a storage cube is accepted as the destination. Any other target
                        // type does nothing and sends no message.
                        if (toBE instanceof StoragePocketCubeBlockEntity storageBE) {
                            // The villager is added before it is removed, so if the storage
                            // refuses, the source still keeps its villager.
                            boolean success = storageBE.addVillager(villagerData);
                            if (success) {

                                removeVillagerFromCube(fromBE, fromSlot);

                                player.method_7353(class_2561.method_43470("§aVillager transferred to storage!"), true);

                                // Resends terminal data only after a successful move. A full
                                // storage cube triggers no resync.
                                syncTerminalVillagersToPlayer(player);
                            } else {
                                player.method_7353(class_2561.method_43470("§cStorage cube is full!"), true);
                            }
                        }
                    } catch (Exception e) {
                        // Only the exception message is logged, without the stack trace.
                        PocketVillagersMod.LOGGER.error("Failed to transfer villager: " + e.getMessage());
                    }
                });
            }
        );
    }

    /**
     * Scans a cube of side 2r+1 around the player's position, where r is terminalMaxRange. For
     * example, r = 8 checks 17³ = 4913 positions, while a negative range is clamped to 0 and
     * checks only the player's own position. It sends the scan of the first qualifying terminal in
     * x, then y, then z loop order and returns at once. If none qualifies, nothing is sent.
     */
    private static void syncTerminalVillagersToPlayer(class_3222 player) {
        try {
            class_3218 serverLevel = (class_3218) player.method_37908();

            PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
            class_2338 playerPos = player.method_24515();
            int radius = Math.max(0, cfg.terminalMaxRange);
            for (int x = -radius; x <= radius; x++) {
                for (int y = -radius; y <= radius; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        class_2338 checkPos = playerPos.method_10069(x, y, z);
                        class_2586 be = serverLevel.method_8321(checkPos);

                        if (be instanceof PocketTerminalBlockEntity terminal) {

                            // A terminal qualifies when it is powered, or when the config does not
                            // require a fuel slot.
                            if (terminal.isPowered() || !cfg.isRequireFuelSlot()) {
                                List<SyncTerminalVillagersPayload.CubeVillagerData> villagers = terminal.scanCubeVillagers();

                                SyncTerminalVillagersPayload.sendToPlayer(player, villagers);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            PocketVillagersMod.LOGGER.error("Failed to sync villager data: " + e.getMessage());
        }
    }

    /**
     * The first matching branch wins, so PocketCubeBlockEntity, checked last, catches only types
     * not matched earlier. Only the storage, breeder and iron farm branches use slot; the others
     * return their single villager whatever slot is.
     */
    private static class_2487 getVillagerDataFromCube(class_2586 be, int slot) {
        if (be instanceof StoragePocketCubeBlockEntity storage) {
            return storage.getVillager(slot);
        } else if (be instanceof BreederPocketCubeBlockEntity breeder) {
            return breeder.getVillagerData(slot);
        } else if (be instanceof ConverterPocketCubeBlockEntity converter) {
            return converter.getVillagerData();
        } else if (be instanceof AutoTraderPocketCubeBlockEntity trader) {
            return trader.getVillagerData();
        } else if (be instanceof IronFarmPocketCubeBlockEntity ironFarm) {
            return ironFarm.getVillagerData(slot);
        } else if (be instanceof FarmingPocketCubeBlockEntity farming) {
            return farming.getVillagerData();
        } else if (be instanceof MiningPocketCubeBlockEntity mining) {
            return mining.getVillagerData();
        } else if (be instanceof FishingPocketCubeBlockEntity fishing) {
            return fishing.getVillagerData();
        } else if (be instanceof PocketCubeBlockEntity pocketCube) {
            return pocketCube.getVillagerData();
        }
        // Returns an empty new compound rather than null, so the caller's method_33133 check
        // decides whether to stop.
        return new class_2487();
    }

    /**
     * Mirrors the order of getVillagerDataFromCube. Storage uses removeVillager, while every other
     * type is overwritten with a fresh compound and then has method_5431 called. An unmatched type
     * is left unchanged.
     */
    private static void removeVillagerFromCube(class_2586 be, int slot) {
        class_2487 empty = new class_2487();
        if (be instanceof StoragePocketCubeBlockEntity storage) {
            storage.removeVillager(slot);
        } else if (be instanceof BreederPocketCubeBlockEntity breeder) {
            breeder.setVillagerData(slot, empty);
            breeder.method_5431();
        } else if (be instanceof ConverterPocketCubeBlockEntity converter) {
            converter.setVillagerData(empty);
            converter.method_5431();
        } else if (be instanceof AutoTraderPocketCubeBlockEntity trader) {
            trader.setVillagerData(empty);
            trader.method_5431();
        } else if (be instanceof IronFarmPocketCubeBlockEntity ironFarm) {
            ironFarm.setVillagerData(slot, empty);
            ironFarm.method_5431();
        } else if (be instanceof FarmingPocketCubeBlockEntity farming) {
            farming.setVillagerData(empty);
            farming.method_5431();
        } else if (be instanceof MiningPocketCubeBlockEntity mining) {
            mining.setVillagerData(empty);
            mining.method_5431();
        } else if (be instanceof FishingPocketCubeBlockEntity fishing) {
            fishing.setVillagerData(empty);
            fishing.method_5431();
        } else if (be instanceof PocketCubeBlockEntity pocketCube) {
            pocketCube.setVillagerData(empty);
            pocketCube.method_5431();
        }
    }
}
