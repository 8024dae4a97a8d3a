/*
 * Handles a client request to let out the villager stored in a pocket cube block entity. register
 * decodes only a block position and queues performRelease on the server. performRelease checks
 * reach and the block entity, then drops any workstation above the cube and asks the live villager
 * to save its state. It then spawns a villager from a copy of the stored NBT with NoAI removed.
 * Only after a successful spawn is the cube emptied and the player notified.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ReleasePocketVillagerPacket(class_2338 pos) implements CustomPacketPayload {
    
    public static final CustomPacketPayload.Type<ReleasePocketVillagerPacket> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "release_villager"));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Unlike the refresh receiver, registration is not wrapped in a try, so a failure in
     * registerGlobalReceiver propagates to the caller.
     */
    public static void register() {
        PocketVillagersMod.LOGGER.debug("[PACKET] ReleasePocketVillagerPacket.register() called - registering server handler");
        
        ServerPlayNetworking.registerGlobalReceiver(TYPE.id(), (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            PocketVillagersMod.LOGGER.debug("[PACKET] ReleasePocketVillagerPacket RECEIVED from player {} at pos {}", 
                player.method_5477().getString(), pos);
            // The decoded position is passed to the server task; all world access happens there
            // and not on the network callback.
            server.execute(() -> performRelease(player, pos));
        });
    }

    private static void performRelease(class_3222 player, class_2338 pos) {
        PocketVillagersMod.LOGGER.debug("[RELEASE] performRelease called for player {} at pos {}", 
            player.method_5477().getString(), pos);
            
        try {
            // Same reach rule as a refresh: more than 64 squared distance (8 blocks) from the
            // block centre is refused silently.
            double distSq = player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (distSq > 64.0D) {
                PocketVillagersMod.LOGGER.warn("[RELEASE] Player too far! distSq={}", distSq);
                return;
            }

            class_2586 blockEntity = player.method_37908().method_8321(pos);
            PocketVillagersMod.LOGGER.debug("[RELEASE] BlockEntity at pos: {}", blockEntity == null ? "null" : blockEntity.getClass().getSimpleName());
            
            if (blockEntity instanceof PocketCubeBlockEntity cubeEntity) {
                PocketVillagersMod.LOGGER.debug("[RELEASE] Found PocketCubeBlockEntity, hasVillager={}", cubeEntity.hasVillager());
                
                if (cubeEntity.hasVillager()) {
                    PocketVillagersMod.LOGGER.debug("[RELEASE] Villager found, starting release process...");
                    // Eject the workstation if present so it is not lost with the villager
                    try {
                        // The workstation is dropped and cleared before the villager spawns, so it
                        // is gone from the cube even if spawning later fails and the villager
                        // stays stored.
                        if (cubeEntity.hasWorkstation()) {
                            class_1799 workstation = cubeEntity.getWorkstation();
                            if (workstation != null && !workstation.method_7960()) {
                                // Drop the workstation just above the cube
                                class_1542 itemEntity = new class_1542(
                                    player.method_37908(), 
                                    pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 
                                    workstation.method_7972()
                                );
                                // The item entity is placed at the block's horizontal centre, one
                                // block above its base, holding method_7972 of the stored stack.
                                player.method_37908().method_8649(itemEntity);
                                PocketVillagersMod.LOGGER.debug("[RELEASE] Ejected workstation: {}", workstation.method_7909());
                            }
                            // Clear the workstation slot immediately
                            cubeEntity.clearWorkstation();
                            try { cubeEntity.method_5431(); } catch (Throwable ignored) {}
                            // The current block state is passed as both old and new with flag 3,
                            // so the block is re-signalled without changing it.
                            try { player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3); } catch (Throwable ignored) {}
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("[RELEASE] Error ejecting workstation: {}", t.getMessage());
                    }

                    try {
                        CubeVillager realVillager = cubeEntity.getRealVillager();
                        // A null live villager fails the instanceof test, so forceSaveToCube only
                        // runs when a CubeVillager exists; it runs before getVillagerData so the
                        // saved data reflects that villager.
                        if (((Object) realVillager) instanceof CubeVillager cv) {
                            cv.forceSaveToCube();
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("[RELEASE] Error saving villager state: {}", t.getMessage());
                    }

                    class_2487 villagerData = cubeEntity.getVillagerData();
                    PocketVillagersMod.LOGGER.debug("[RELEASE] VillagerData: {}", villagerData == null ? "null" : "size=" + villagerData.method_10546());
                    
                    class_2487 releaseData = null;
                    if (villagerData != null) {
                        // releaseData is the value from method_10553, and NoAI is removed from it,
                        // so the stored data is not edited and the spawned villager does not carry
                        // that key.
                        releaseData = villagerData.method_10553();
                        try {
                            if (!releaseData.method_10545("VillagerData.type")) {
                                class_2487 stored = cubeEntity.getVillagerData();
                                if (stored != null && stored.method_10545("VillagerData.type")) {
                                    releaseData.method_10582("VillagerData.type", stored.method_10558("VillagerData.type"));
                                }
                            }
                        } catch (Throwable ignored) {}
                        if (releaseData.method_10545("NoAI")) releaseData.method_10551("NoAI");
                    }

                    // Profession cleanup runs even when releaseData is null; any exception it
                    // throws is ignored and spawning goes ahead.
                    try { VillagerDataHandler.sanitizeVillagerDataProfession(releaseData); } catch (Throwable ignored) {}

                    PocketVillagersMod.LOGGER.debug("[RELEASE] Spawning villager...");
                    class_1646 spawned = VillagerDataHandler.spawnVillagerFromData(player.method_37908(), pos, releaseData);
                    if (spawned != null) {
                        PocketVillagersMod.LOGGER.debug("[RELEASE] Villager spawned successfully at {}", spawned.method_19538());
                        // method_5977 is called with false on the spawned villager right after it
                        // appears.
                        spawned.method_5977(false);
                        
                        boolean hasOffers = releaseData != null && releaseData.method_10545("Offers");
                        if (!hasOffers) {
                            try {
                                // Only when the release data had no Offers key, the declared
                                // method_7237 of class_1646 is invoked by reflection; a missing
                                // method or failure leaves the villager without generated offers.
                                Method m = class_1646.class.getDeclaredMethod("method_7237");
                                m.setAccessible(true);
                                m.invoke(spawned);
                            } catch (Throwable ignored) {}
                        }
                    } else {
                        PocketVillagersMod.LOGGER.error("[RELEASE] Failed to spawn villager!");
                        // A null spawn returns before clearVillager, so the stored villager stays
                        // in the cube for another attempt.
                        return;
                    }

                    // Clear the stored villager now that it has been released
                    cubeEntity.clearVillager();
                    try { cubeEntity.method_5431(); } catch (Throwable ignored) {}
                    // The cube is cleared and re-signalled only after the spawn succeeded, so a
                    // villager is never both released and still stored.
                    try { player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3); } catch (Throwable ignored) {}
                    
                    player.method_7346();
                    // method_7346 is called on the player first, then "Villager Released!" is sent
                    // with the flag set to true.
                    player.method_7353(class_2561.method_43470("Villager Released!"), true);
                    PocketVillagersMod.LOGGER.debug("[RELEASE] Release complete!");
                } else {
                    PocketVillagersMod.LOGGER.warn("[RELEASE] Cube has no villager to release!");
                }
            } else {
                PocketVillagersMod.LOGGER.warn("[RELEASE] BlockEntity is not a PocketCubeBlockEntity!");
            }
        } catch (Throwable t) {
            // Every failure is logged with its stack trace and swallowed, so the server task never
            // throws.
            PocketVillagersMod.LOGGER.error("[RELEASE] Exception during release: {}", t.getMessage(), t);
        }
    }
}
