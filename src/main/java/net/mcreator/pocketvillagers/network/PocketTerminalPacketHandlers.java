/*
 * Carries out four kinds of client request about pocket villager cubes on the server: listing a
 * storage cube's villager slots, moving a villager between cubes or into the world, opening a
 * storage menu, and moving a villager from a working cube into storage. Each receiver reads its
 * fields from the packet buffer and queues a task on the server thread. Each handler requires a
 * Pocket Terminal within the configured range that is powered, or merely present when fuel is not
 * required. Villagers move as tag compounds; when a later step fails, the tag is written back to
 * its source and transfers resync the client from a terminal scan.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Server-side packet handlers for Pocket Terminal communication.
 * Handles storage contents requests and villager transfers.
 */
public class PocketTerminalPacketHandlers {
    
    /**
     * Register server-side packet handlers with Fabric Networking API.
     */
    public static void registerServerHandlers() {
        // Handle storage contents request
        ServerPlayNetworking.registerGlobalReceiver(
                RequestStorageContentsPayload.ID.id(),
                (server, player, handler, buf, responseSender) -> {
                    // The position is read inside the receiver and captured into the task below,
                    // so the scheduled task never touches the buffer. Fields must be read in the
                    // same order the client writes them.
                    class_2338 storagePos = buf.method_10811();
                    
                    // Handlers read and change block entities, so they are queued onto the server
                    // thread through execute instead of running in the networking callback.
                    server.execute(() -> {
                        handleStorageContentsRequest(player, storagePos);
                    });
                }
        );
        
        // Handle villager transfer
        ServerPlayNetworking.registerGlobalReceiver(
                TransferVillagerPayload.ID.id(),
                (server, player, handler, buf, responseSender) -> {
                    // Field order for a transfer is source position, slot index, destination
                    // position, then the spawn flag. A mismatch with the sender's write order
                    // would misread every field after the first.
                    class_2338 fromPos = buf.method_10811();
                    int slotIndex = buf.readInt();
                    class_2338 toPos = buf.method_10811();
                    // When true, the villager is spawned into the world at toPos instead of being
                    // put into the block entity found there.
                    boolean spawn = buf.readBoolean();
                    
                    server.execute(() -> {
                        handleVillagerTransfer(player, fromPos, slotIndex, toPos, spawn);
                    });
                }
        );
        
        // Handle opening storage from terminal
        ServerPlayNetworking.registerGlobalReceiver(
                OpenStorageFromTerminalPayload.ID.id(),
                (server, player, handler, buf, responseSender) -> {
                    // Storage position comes first and terminal position second, matching the
                    // parameter order of handleOpenStorageFromTerminal.
                    class_2338 storagePos = buf.method_10811();
                    class_2338 terminalPos = buf.method_10811();
                    
                    server.execute(() -> {
                        handleOpenStorageFromTerminal(player, storagePos, terminalPos);
                    });
                }
        );
        
        // Handle storing a villager from a cube
        ServerPlayNetworking.registerGlobalReceiver(
                StoreVillagerToStoragePayload.ID.id(),
                (server, player, handler, buf, responseSender) -> {
                    // Order is source cube position, preferred storage position, then slot index.
                    // The slot index is only used when the source cube holds several villagers.
                    class_2338 activeCubePos = buf.method_10811();
                    class_2338 storagePos = buf.method_10811();
                    int slotIndex = buf.readInt();
                    
                    server.execute(() -> {
                        handleStoreVillagerToStorage(player, activeCubePos, storagePos, slotIndex);
                    });
                }
        );
    }
    
    /**
     * Handle a request for storage contents.
     * Requires a powered Pocket Terminal in range.
     */
    private static void handleStorageContentsRequest(class_3222 player, class_2338 storagePos) {
        // The level comes from the player, so every position in the request is resolved in the
        // player's current level.
        class_3218 level = (class_3218) player.method_37908();
        class_2586 be = level.method_8321(storagePos);
        
        // Any other block entity, or none at all, only produces a warning log and no reply, so the
        // client receives nothing for that position.
        if (be instanceof StoragePocketCubeBlockEntity storage) {
            // Check if player has a powered terminal in range
            if (!hasNearbyPoweredTerminal(player, level)) {
                PocketVillagersMod.LOGGER.warn("Player {} tried to access storage without powered terminal", 
                        player.method_5477().getString());
                player.method_43496(class_2561.method_43470("§cPocket Terminal requires fuel (Emerald)!"));
                return;
            }
            
            // The storage passes if it is near the player or near a qualifying terminal that is
            // itself near the player; see isWithinTerminalReach.
            if (!isWithinTerminalReach(player, level, storagePos)) {
                PocketVillagersMod.LOGGER.warn("Player {} requested storage at {} outside terminal range", 
                        player.method_5477().getString(), storagePos);
                return;
            }
            
            // Get villager data from storage
            java.util.List<SyncStorageContentsPayload.VillagerSlotData> slotData = new java.util.ArrayList<>();
            // One entry is built for every slot index from 0 to maxSlots - 1, empty or not, so the
            // list the client receives lines up with the slot indices it later sends back in
            // transfer requests.
            int maxSlots = storage.getMaxVillagers();
            
            for (int i = 0; i < maxSlots; i++) {
                class_2487 villagerNBT = storage.getVillager(i);
                
                // A null tag and an empty tag are both treated as an empty slot.
                if (villagerNBT != null && !villagerNBT.method_33133()) {
                    // Slot has a villager
                    String profession = villagerNBT.method_10545("VillagerData.profession") ? 
                            villagerNBT.method_10558("VillagerData.profession") : "minecraft:none";
                    int villagerLevel = villagerNBT.method_10545("VillagerData.level") ? 
                            villagerNBT.method_10550("VillagerData.level") : 1;
                    int xp = villagerNBT.method_10545("Xp") ? villagerNBT.method_10550("Xp") : 0;
                    int conversions = villagerNBT.method_10545("PocketVillagers.Conversions") ? 
                            villagerNBT.method_10550("PocketVillagers.Conversions") : 0;
                    
                    // Create display name (e.g., "Farmer (Lv3)")
                    String professionName = profession.replace("minecraft:", "");
                    // After the namespace is stripped, only the first character is upper-cased.
                    // For example, "minecraft:farmer" at level 3 becomes "farmer", then "Farmer",
                    // then "Farmer (Lv3)".
                    professionName = professionName.substring(0, 1).toUpperCase() + professionName.substring(1);
                    String displayName = professionName + " (Lv" + villagerLevel + ")";
                    
                    // The boolean is the empty flag, false for an occupied slot. The villager's
                    // tag goes along as the last field, so the client gets the full data as well
                    // as the summary values.
                    slotData.add(new SyncStorageContentsPayload.VillagerSlotData(
                            i,
                            false,
                            profession,
                            displayName,
                            villagerLevel,
                            xp,
                            conversions,
                            villagerNBT.method_10553()
                    ));
                } else {
                    // Empty slot
                    slotData.add(new SyncStorageContentsPayload.VillagerSlotData(
                            i, true, "", "", 0, 0, 0, null
                    ));
                }
            }
            
            // Send data back to client
            SyncStorageContentsPayload.sendToPlayer(player, storagePos, slotData);
            
            // The count in this log comes from getVillagerCount, not from slotData, whose size
            // equals the number of slots scanned.
            PocketVillagersMod.LOGGER.debug("Sent storage contents to {}: {} villagers at {}", 
                    player.method_5477().getString(), storage.getVillagerCount(), storagePos);
        } else {
            PocketVillagersMod.LOGGER.warn("Player {} requested contents of non-storage block at {}", 
                    player.method_5477().getString(), storagePos);
        }
    }
    
    /**
     * Handle villager transfer between storage and active cube or world.
     */
    public static void handleVillagerTransfer(class_3222 player, class_2338 fromPos, 
                                             int slotIndex, class_2338 toPos, boolean spawn) {
        // Steps run in a fixed order: terminal check, reach check for both ends, extraction from
        // the source, then placement at the destination. Any rejection after extraction must write
        // the villager back through putVillagerBack, because the source has already been emptied.
        class_3218 level = (class_3218) player.method_37908();
        
        // Check for powered terminal
        if (!hasNearbyPoweredTerminal(player, level)) {
            PocketVillagersMod.LOGGER.warn("Player {} tried to transfer without powered terminal", 
                    player.method_5477().getString());
            player.method_43496(class_2561.method_43470("§cPocket Terminal requires fuel (Emerald)!"));
            return;
        }
        
        // toPos is checked even when spawn is true, so an out-of-reach spawn target is refused
        // before anything is removed from the source.
        if (!isWithinTerminalReach(player, level, fromPos) || !isWithinTerminalReach(player, level, toPos)) {
            PocketVillagersMod.LOGGER.warn("Player {} tried to transfer between {} and {} outside terminal range", 
                    player.method_5477().getString(), fromPos, toPos);
            return;
        }
        
        // Branches are tested in order and the generic PocketCubeBlockEntity branch comes last, so
        // a specialised cube type is handled by its own branch even if it also matches the generic
        // type. Every branch except the storage one reads the tag first and then clears the slot
        // by writing an empty compound.
        class_2586 fromBE = level.method_8321(fromPos);
        class_2487 villagerNBT = null;
        
        // Extract villager from source
        if (fromBE instanceof StoragePocketCubeBlockEntity fromStorage) {
            // removeVillager takes the villager out of storage at once. A null or empty result
            // means nothing was taken, so returning here leaves the storage unchanged.
            villagerNBT = fromStorage.removeVillager(slotIndex);
            if (villagerNBT == null || villagerNBT.method_33133()) {
                PocketVillagersMod.LOGGER.warn("Transfer failed: no villager at slot {} in storage {}", 
                        slotIndex, fromPos);
                return;
            }
        } else if (fromBE instanceof IronFarmPocketCubeBlockEntity ironFarmCube) {
            // Get villager data from iron farm cube slot
            villagerNBT = ironFarmCube.getVillagerData(slotIndex);
            // The log flag tests for null before calling the empty check, so a null tag does not
            // throw before the validation below.
            PocketVillagersMod.LOGGER.debug("Transfer from Iron Farm cube slot {}: villagerData empty={}", 
                    slotIndex, villagerNBT == null || villagerNBT.method_33133());
            
            if (villagerNBT == null || villagerNBT.method_33133()) {
                PocketVillagersMod.LOGGER.warn("Transfer failed: no villager data in Iron Farm cube slot {} at {}", 
                        slotIndex, fromPos);
                player.method_43496(class_2561.method_43470("§cNo villager data found in Iron Farm cube slot!"));
                return;
            }
            
            // Clear the villager data from cube slot
            ironFarmCube.setVillagerData(slotIndex, new class_2487());
            ironFarmCube.method_5431();
            level.method_8413(fromPos, ironFarmCube.method_11010(), ironFarmCube.method_11010(), 3);
            PocketVillagersMod.LOGGER.debug("Removed villager from Iron Farm cube slot {} at {}", slotIndex, fromPos);
        } else if (fromBE instanceof ConverterPocketCubeBlockEntity converterCube) {
            // Get villager data from converter cube
            PocketVillagersMod.LOGGER.debug("[DEBUG] Transfer handler: Handling converter cube transfer from {}", fromPos);
            // The converter holds a single villager, so slotIndex plays no part in this branch.
            villagerNBT = converterCube.getVillagerData();
            PocketVillagersMod.LOGGER.debug("Transfer from Converter cube: villagerData empty={}", 
                    villagerNBT == null || villagerNBT.method_33133());
            
            if (villagerNBT == null || villagerNBT.method_33133()) {
                PocketVillagersMod.LOGGER.warn("Transfer failed: no villager data in Converter cube at {}", fromPos);
                player.method_43496(class_2561.method_43470("§cNo villager data found in Converter cube!"));
                return;
            }
            
            // Clear the villager data from converter cube
            PocketVillagersMod.LOGGER.debug("[DEBUG] Transfer handler: Clearing villager data from converter cube");
            converterCube.setVillagerData(new class_2487());
            converterCube.method_5431();
            level.method_8413(fromPos, converterCube.method_11010(), converterCube.method_11010(), 3);
            PocketVillagersMod.LOGGER.debug("Removed villager from Converter cube at {}", fromPos);
        } else if (fromBE instanceof BreederPocketCubeBlockEntity breederCube) {
            // Get villager data from breeder cube slot
            villagerNBT = breederCube.getVillagerData(slotIndex);
            PocketVillagersMod.LOGGER.debug("Transfer from Breeder cube slot {}: villagerData empty={}", 
                    slotIndex, villagerNBT == null || villagerNBT.method_33133());
            
            if (villagerNBT == null || villagerNBT.method_33133()) {
                PocketVillagersMod.LOGGER.warn("Transfer failed: no villager data in Breeder cube slot {} at {}", 
                        slotIndex, fromPos);
                player.method_43496(class_2561.method_43470("§cNo villager data found in Breeder cube slot!"));
                return;
            }
            
            // Clear the villager data from cube slot
            breederCube.setVillagerData(slotIndex, new class_2487());
            breederCube.method_5431();
            level.method_8413(fromPos, breederCube.method_11010(), breederCube.method_11010(), 3);
            PocketVillagersMod.LOGGER.debug("Removed villager from Breeder cube slot {} at {}", slotIndex, fromPos);
        } else if (fromBE instanceof PocketCubeBlockEntity activeCube) {
            // Get the villager NBT held by the cube
            villagerNBT = activeCube.getVillagerData();
            PocketVillagersMod.LOGGER.debug("Transfer from active cube: villagerData empty={}, hasVillager={}", 
                    villagerNBT.method_33133(), activeCube.hasVillager());
            
            // Validate that we have villager data
            if (villagerNBT == null || villagerNBT.method_33133()) {
                PocketVillagersMod.LOGGER.warn("Transfer failed: no villager data in active cube at {}", fromPos);
                player.method_43496(class_2561.method_43470("§cNo villager data found in cube!"));
                return;
            }
            
            // Drop the workstation if there is one
            if (activeCube.hasWorkstation()) {
                class_1799 workstation = activeCube.getWorkstation();
                if (!workstation.method_7960()) {
                    // Spawn the workstation item entity near the cube
                    class_1542 itemEntity = new class_1542(
                            level,
                            fromPos.method_10263() + 0.5,
                            fromPos.method_10264() + 1.0,
                            fromPos.method_10260() + 0.5,
                            workstation.method_7972()
                    );
                    level.method_8649(itemEntity);
                    PocketVillagersMod.LOGGER.debug("Dropped workstation {} from cube at {}", 
                            workstation.method_7909(), fromPos);
                    
                    // Clear workstation from cube
                    activeCube.setWorkstation(class_1799.field_8037);
                }
            }
            
            // Clear the villager data from active cube
            activeCube.setVillagerData(new class_2487());
            activeCube.method_5431();
            level.method_8413(fromPos, activeCube.method_11010(), activeCube.method_11010(), 3);
            PocketVillagersMod.LOGGER.debug("Removed villager from active cube at {}", fromPos);
        } else {
            // An unknown source type returns before anything is changed, so no rollback is needed.
            PocketVillagersMod.LOGGER.warn("Transfer failed: source at {} is not a valid cube", fromPos);
            return;
        }
        
        // Place villager at destination
        if (spawn) {
            // Spawn in world
            if (VillagerDataHandler.spawnVillagerFromData(level, toPos, villagerNBT, player) == null) {
                putVillagerBack(fromBE, slotIndex, villagerNBT);
                syncTerminalData(player, level);
                return;
            }
            PocketVillagersMod.LOGGER.debug("Spawned villager from storage {} slot {} at {}", 
                    fromPos, slotIndex, toPos);
            player.method_43496(class_2561.method_43470("Villager summoned from storage"));
        } else {
            // Transfer to another cube/storage
            class_2586 toBE = level.method_8321(toPos);
            
            // Validate if villager can be transferred to the target
            if (!canTransferToCube(villagerNBT, toBE, player)) {
                // Put villager back where they came from
                putVillagerBack(fromBE, slotIndex, villagerNBT);
                syncTerminalData(player, level);
                // toBE is non-null here, because canTransferToCube returns false only for specific
                // cube types and lets a null target through.
                PocketVillagersMod.LOGGER.warn("Transfer validation failed: villager from {} slot {} cannot be transferred to {} at {}", 
                        fromPos, slotIndex, toBE.getClass().getSimpleName(), toPos);
                return;
            }
            
            // Each destination branch checks capacity first, then writes. On success it calls
            // syncTerminalData, so the client sees both the emptied source and the filled
            // destination.
            if (toBE instanceof StoragePocketCubeBlockEntity toStorage) {
                // The full check comes after extraction, so a full storage means the villager has
                // already left its source and must be written back.
                if (toStorage.isFull()) {
                    // Put villager back where they came from
                    putVillagerBack(fromBE, slotIndex, villagerNBT);
                    syncTerminalData(player, level);
                    PocketVillagersMod.LOGGER.warn("Transfer failed: destination storage at {} is full", toPos);
                    player.method_43496(class_2561.method_43470("§cDestination storage is full!"));
                    return;
                }
                
                // Only the tag is passed to addVillager; the source slotIndex has no bearing on
                // where the villager lands.
                toStorage.addVillager(villagerNBT);
                PocketVillagersMod.LOGGER.debug("Transferred villager from {} slot {} to storage {}", 
                        fromPos, slotIndex, toPos);
                player.method_43496(class_2561.method_43470("Villager transferred to storage"));
                
                // Sync terminal data to player who's viewing
                syncTerminalData(player, level);
            } else if (toBE instanceof BreederPocketCubeBlockEntity breederCube) {
                // Check for empty slots in breeder cube
                class_2487 slot1Villager = breederCube.getVillagerData(1);
                class_2487 slot2Villager = breederCube.getVillagerData(2);
                
                if (slot1Villager == null || slot1Villager.method_33133()) {
                    // Place in slot 1
                    breederCube.setVillagerData(1, villagerNBT.method_10553());
                    breederCube.method_5431();
                    level.method_8413(toPos, breederCube.method_11010(), breederCube.method_11010(), 3);
                    PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to Breeder cube {} slot 1", 
                            fromPos, slotIndex, toPos);
                    player.method_43496(class_2561.method_43470("Villager transferred to Breeder Cube (Slot 1)"));
                    
                    // Sync terminal data to player who's viewing
                    syncTerminalData(player, level);
                } else if (slot2Villager == null || slot2Villager.method_33133()) {
                    // Place in slot 2
                    breederCube.setVillagerData(2, villagerNBT.method_10553());
                    breederCube.method_5431();
                    level.method_8413(toPos, breederCube.method_11010(), breederCube.method_11010(), 3);
                    PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to Breeder cube {} slot 2", 
                            fromPos, slotIndex, toPos);
                    player.method_43496(class_2561.method_43470("Villager transferred to Breeder Cube (Slot 2)"));
                    
                    // Sync terminal data to player who's viewing
                    syncTerminalData(player, level);
                } else {
                    // Both slots full
                    putVillagerBack(fromBE, slotIndex, villagerNBT);
                    syncTerminalData(player, level);
                    player.method_43496(class_2561.method_43470("§cBreeder cube is full!"));
                    return;
                }
            } else if (toBE instanceof IronFarmPocketCubeBlockEntity ironFarmCube) {
                // Check for empty slots in iron farm cube
                class_2487 slot1Villager = ironFarmCube.getVillagerData(1);
                class_2487 slot2Villager = ironFarmCube.getVillagerData(2);
                class_2487 slot3Villager = ironFarmCube.getVillagerData(3);
                
                // Slots 1, 2 and 3 are tried in that order. The tag stored in the cube is
                // method_10553 of the villager with PocketVillagers.Captured set to true; in this
                // method the Captured flag is set only in these iron farm branches.
                if (slot1Villager == null || slot1Villager.method_33133()) {
                    // Place in slot 1 - mark as captured
                    class_2487 capturedVillagerNBT = villagerNBT.method_10553();
                    capturedVillagerNBT.method_10556("PocketVillagers.Captured", true);
                    ironFarmCube.setVillagerData(1, capturedVillagerNBT);
                    ironFarmCube.method_5431();
                    level.method_8413(toPos, ironFarmCube.method_11010(), ironFarmCube.method_11010(), 3);
                    PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to Iron Farm cube {} slot 1 (marked as captured)", 
                            fromPos, slotIndex, toPos);
                    player.method_43496(class_2561.method_43470("Villager transferred to Iron Farm Cube (Slot 1)"));
                    
                    // Sync terminal data to player who's viewing
                    syncTerminalData(player, level);
                } else if (slot2Villager == null || slot2Villager.method_33133()) {
                    // Place in slot 2 - mark as captured
                    class_2487 capturedVillagerNBT = villagerNBT.method_10553();
                    capturedVillagerNBT.method_10556("PocketVillagers.Captured", true);
                    ironFarmCube.setVillagerData(2, capturedVillagerNBT);
                    ironFarmCube.method_5431();
                    level.method_8413(toPos, ironFarmCube.method_11010(), ironFarmCube.method_11010(), 3);
                    PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to Iron Farm cube {} slot 2 (marked as captured)", 
                            fromPos, slotIndex, toPos);
                    player.method_43496(class_2561.method_43470("Villager transferred to Iron Farm Cube (Slot 2)"));
                    
                    // Sync terminal data to player who's viewing
                    syncTerminalData(player, level);
                } else if (slot3Villager == null || slot3Villager.method_33133()) {
                    // Place in slot 3 - mark as captured
                    class_2487 capturedVillagerNBT = villagerNBT.method_10553();
                    capturedVillagerNBT.method_10556("PocketVillagers.Captured", true);
                    ironFarmCube.setVillagerData(3, capturedVillagerNBT);
                    ironFarmCube.method_5431();
                    level.method_8413(toPos, ironFarmCube.method_11010(), ironFarmCube.method_11010(), 3);
                    PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to Iron Farm cube {} slot 3 (marked as captured)", 
                            fromPos, slotIndex, toPos);
                    player.method_43496(class_2561.method_43470("Villager transferred to Iron Farm Cube (Slot 3)"));
                    
                    // Sync terminal data to player who's viewing
                    syncTerminalData(player, level);
                } else {
                    // All slots full
                    putVillagerBack(fromBE, slotIndex, villagerNBT);
                    syncTerminalData(player, level);
                    player.method_43496(class_2561.method_43470("§cIron Farm cube is full!"));
                    return;
                }
            } else if (toBE instanceof ConverterPocketCubeBlockEntity converterCube) {
                // Check if converter cube is empty
                class_2487 existingVillager = converterCube.getVillagerData();
                if (existingVillager != null && !existingVillager.method_33133()) {
                    // Converter cube already has a villager
                    putVillagerBack(fromBE, slotIndex, villagerNBT);
                    syncTerminalData(player, level);
                    player.method_43496(class_2561.method_43470("§cConverter cube already has a villager!"));
                    return;
                }
                
                // Place villager in converter cube
                converterCube.setVillagerData(villagerNBT.method_10553());
                converterCube.method_5431();
                level.method_8413(toPos, converterCube.method_11010(), converterCube.method_11010(), 3);
                PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to Converter cube {}", 
                        fromPos, slotIndex, toPos);
                player.method_43496(class_2561.method_43470("Villager transferred to Converter Cube"));
                
                // Sync terminal data to player who's viewing
                syncTerminalData(player, level);
            } else if (toBE instanceof PocketCubeBlockEntity toCube) {
                // Occupancy is judged by hasVillager here, rather than by the empty check on the
                // tag used for the other cube types.
                if (toCube.hasVillager()) {
                    // Put villager back where they came from
                    putVillagerBack(fromBE, slotIndex, villagerNBT);
                    syncTerminalData(player, level);
                    player.method_43496(class_2561.method_43470("§cTarget cube already has a villager!"));
                    return;
                }
                
                // Clear any cached villager and set new villager
                toCube.clearCachedVillager();
                toCube.setVillagerData(villagerNBT.method_10553());
                
                PocketVillagersMod.LOGGER.debug("Transferred villager from storage {} slot {} to active cube {}", 
                        fromPos, slotIndex, toPos);
                player.method_43496(class_2561.method_43470("Villager transferred to cube"));
                
                // Sync terminal data to player who's viewing
                syncTerminalData(player, level);
            } else {
                // Invalid destination
                putVillagerBack(fromBE, slotIndex, villagerNBT);
                syncTerminalData(player, level);
                PocketVillagersMod.LOGGER.warn("Transfer failed: destination at {} is not a valid cube", toPos);
                player.method_43496(class_2561.method_43470("§cInvalid destination!"));
                return;
            }
        }
    }
    
    /**
     * Check if a villager can be transferred to a specific cube type.
     * @return true if transfer is allowed, false otherwise
     */
    private static boolean canTransferToCube(class_2487 villagerNBT, class_2586 targetBE, class_3222 player) {
        // Parse villager profession
        String profession = villagerNBT.method_10545("VillagerData.profession") ? 
                villagerNBT.method_10558("VillagerData.profession") : "minecraft:none";
        boolean isUnemployed = profession.equals("minecraft:none");
        boolean hasJob = !isUnemployed;
        
        // Storage cubes accept any villager
        if (targetBE instanceof StoragePocketCubeBlockEntity) {
            return true;
        }
        
        // Generic cubes accept any villager
        if (targetBE instanceof PocketCubeBlockEntity && 
            !(targetBE instanceof MiningPocketCubeBlockEntity) &&
            !(targetBE instanceof FishingPocketCubeBlockEntity) &&
            !(targetBE instanceof FarmingPocketCubeBlockEntity) &&
            !(targetBE instanceof AutoTraderPocketCubeBlockEntity)) {
            return true;
        }
        
        // Mining Cube: Only Armorers allowed
        if (targetBE instanceof MiningPocketCubeBlockEntity) {
            // Professions are matched as full namespaced ids, so "minecraft:armorer" passes and a
            // bare "armorer" does not. A rejection here, like the fishing and farming ones below,
            // is only logged at debug level and sends the player no chat message.
            if (!profession.equals("minecraft:armorer")) {
                PocketVillagersMod.LOGGER.debug("Mining Cube transfer rejected: villager profession {} is not armorer", profession);
                return false;
            }
            return true;
        }
        
        // Fishing Cube: Only Fishermen allowed
        if (targetBE instanceof FishingPocketCubeBlockEntity) {
            if (!profession.equals("minecraft:fisherman")) {
                PocketVillagersMod.LOGGER.debug("Fishing Cube transfer rejected: villager profession {} is not fisherman", profession);
                return false;
            }
            return true;
        }
        
        // Farming Cube: Only Farmers allowed
        if (targetBE instanceof FarmingPocketCubeBlockEntity) {
            if (!profession.equals("minecraft:farmer")) {
                PocketVillagersMod.LOGGER.debug("Farming Cube transfer rejected: villager profession {} is not farmer", profession);
                return false;
            }
            return true;
        }
        
        // Iron Farm Cube: Only Unemployed allowed
        if (targetBE instanceof IronFarmPocketCubeBlockEntity) {
            // Unemployed means the profession string is exactly "minecraft:none", which includes
            // the case where the key is missing.
            if (!isUnemployed) {
                player.method_43496(class_2561.method_43470("§cIron Farm Cube only accepts Unemployed villagers!"));
                return false;
            }
            return true;
        }
        
        // Breeder Cube: Only Unemployed allowed
        if (targetBE instanceof BreederPocketCubeBlockEntity) {
            if (!isUnemployed) {
                player.method_43496(class_2561.method_43470("§cBreeder Cube only accepts Unemployed villagers!"));
                return false;
            }
            return true;
        }
        
        // Auto Trader: Only villagers with jobs allowed
        if (targetBE instanceof AutoTraderPocketCubeBlockEntity) {
            if (!hasJob) {
                player.method_43496(class_2561.method_43470("§cAuto Trader Cube only accepts villagers with professions!"));
                return false;
            }
            return true;
        }
        
        // Converter Cube: Only villagers that haven't been converted yet
        if (targetBE instanceof ConverterPocketCubeBlockEntity) {
            // A tag without PocketVillagers.Conversions reads as 0 and is accepted; a value of 1
            // or more is rejected with a chat message.
            int conversions = villagerNBT.method_10545("PocketVillagers.Conversions") ? 
                villagerNBT.method_10550("PocketVillagers.Conversions") : 0;
            PocketVillagersMod.LOGGER.debug("Converter transfer validation: villager has {} conversions", conversions);
            
            if (conversions > 0) {
                player.method_43496(class_2561.method_43470("§cConverter Cube only accepts unconverted villagers!"));
                return false;
            }
            return true;
        }
        
        // Default: allow
        return true;
    }
    
    /**
     * Helper method to put a villager back to their source location if transfer fails.
     */
    private static void putVillagerBack(class_2586 sourceBE, int slotIndex, class_2487 villagerNBT) {
        // slotIndex is used only for the iron farm and breeder cubes. Storage goes through
        // addVillager, and single-villager cubes go through setVillagerData. A source of any other
        // type is left untouched.
        if (sourceBE instanceof StoragePocketCubeBlockEntity storageCube) {
            storageCube.addVillager(villagerNBT);
        } else if (sourceBE instanceof IronFarmPocketCubeBlockEntity ironFarmCube) {
            ironFarmCube.setVillagerData(slotIndex, villagerNBT);
            ironFarmCube.method_5431();
        } else if (sourceBE instanceof ConverterPocketCubeBlockEntity converterCube) {
            converterCube.setVillagerData(villagerNBT);
            converterCube.method_5431();
        } else if (sourceBE instanceof BreederPocketCubeBlockEntity breederCube) {
            breederCube.setVillagerData(slotIndex, villagerNBT);
            breederCube.method_5431();
        } else if (sourceBE instanceof PocketCubeBlockEntity activeCube) {
            activeCube.setVillagerData(villagerNBT);
            activeCube.method_5431();
        }
    }
    
    /**
     * Check if player has a powered Pocket Terminal nearby.
     * Searches within the configured terminal range.
     */
    private static boolean hasNearbyPoweredTerminal(class_3222 player, class_3218 level) {
        // Scans every position in the cube of side 2r + 1 centred on the player's position, where
        // r is terminalMaxRange. With r = 8 that is 17 × 17 × 17 = 4913 lookups. It returns on the
        // first terminal that is powered, or on any terminal when isRequireFuelSlot is false.
        PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
        class_2338 playerPos = player.method_24515();
        // A negative configured range becomes 0, which still checks the single centre position
        // rather than skipping the loops.
        int radius = Math.max(0, cfg.terminalMaxRange);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2586 be = level.method_8321(checkPos);

                    if (be instanceof PocketTerminalBlockEntity terminal) {
                        if (terminal.isPowered() || !cfg.isRequireFuelSlot()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
    
    /**
     * Check if a position lies within terminal range of the player or of a powered
     * Pocket Terminal near the player.
     */
    static boolean isWithinTerminalReach(class_3222 player, class_3218 level, class_2338 pos) {
        // A position passes in one of two ways. It lies within r of the player on every axis, or
        // some qualifying terminal within r of the player has it within r of itself. Reach can
        // therefore extend up to 2r from the player: with r = 5, a terminal 4 blocks east and a
        // target 8 blocks east fails for the player (8 > 5) but passes for the terminal (4 ≤ 5).
        PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
        class_2338 playerPos = player.method_24515();
        int radius = Math.max(0, cfg.terminalMaxRange);
        if (isWithinRadius(playerPos, pos, radius)) {
            return true;
        }

        // The terminal search scans the same (2r + 1)³ cube around the player as
        // hasNearbyPoweredTerminal, with the same powered-or-no-fuel rule.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2586 be = level.method_8321(checkPos);

                    if (be instanceof PocketTerminalBlockEntity terminal
                            && (terminal.isPowered() || !cfg.isRequireFuelSlot())
                            && isWithinRadius(checkPos, pos, radius)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    
    /**
     * Each axis is compared separately, so the region is a cube rather than a sphere. With radius
     * 3, an offset of (3, 3, 3) passes even though its straight-line distance is about 5.2, while
     * (4, 0, 0) fails.
     */
    private static boolean isWithinRadius(class_2338 center, class_2338 pos, int radius) {
        return Math.abs(center.method_10263() - pos.method_10263()) <= radius
                && Math.abs(center.method_10264() - pos.method_10264()) <= radius
                && Math.abs(center.method_10260() - pos.method_10260()) <= radius;
    }
    
    /**
     * Sync updated terminal data to the player's client.
     * This bundles nearby cubes and villagers and sends them to the client.
     */
    private static void syncTerminalData(class_3222 player, class_3218 level) {
        // Find a powered terminal near the player
        PocketTerminalBlockEntity terminal = findNearbyPoweredTerminal(player, level);
        // The terminal is the first one findNearbyPoweredTerminal meets in scan order, not
        // necessarily the closest. Without one, nothing is sent and the client keeps its previous
        // view.
        if (terminal == null) {
            PocketVillagersMod.LOGGER.warn("Could not find powered terminal for sync after transfer");
            return;
        }
        
        // Send updated nearby cubes
        java.util.List<SyncNearbyCubesPayload.CubeInfo> cubes = terminal.scanNearbyCubes();
        // Cubes are sent before villagers, as two separate payloads, both built from that one
        // terminal's scans.
        SyncNearbyCubesPayload.sendToPlayer(player, cubes);
        
        // Send updated villagers
        java.util.List<SyncTerminalVillagersPayload.CubeVillagerData> villagers = terminal.scanCubeVillagers();
        SyncTerminalVillagersPayload.sendToPlayer(player, villagers);
        
        PocketVillagersMod.LOGGER.debug("Synced terminal data to player {} after transfer", player.method_5477().getString());
    }
    
    /**
     * Find a powered Pocket Terminal near the player.
     */
    private static PocketTerminalBlockEntity findNearbyPoweredTerminal(class_3222 player, class_3218 level) {
        // Uses the same scan and acceptance rule as hasNearbyPoweredTerminal but returns the
        // terminal itself. The loops run x, then y, then z, each upward from -r, so the first hit
        // has the smallest x offset, then the smallest y, then the smallest z, rather than the
        // shortest distance.
        PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
        class_2338 playerPos = player.method_24515();
        int radius = Math.max(0, cfg.terminalMaxRange);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2586 be = level.method_8321(checkPos);

                    if (be instanceof PocketTerminalBlockEntity terminal) {
                        if (terminal.isPowered() || !cfg.isRequireFuelSlot()) {
                            return terminal;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Handle opening storage from the Pocket Terminal.
     * Validates terminal is powered, opens the storage menu, and scans for nearby cubes.
     */
    private static void handleOpenStorageFromTerminal(class_3222 player, class_2338 storagePos, class_2338 terminalPos) {
        // Unlike the other handlers, this one checks the terminal position named by the client
        // instead of searching around the player. The player must be within r of that terminal on
        // every axis, and the storage within r of the terminal, before any block entity is looked
        // up.
        class_3218 level = (class_3218) player.method_37908();
        int radius = Math.max(0, PocketVillagersConfig.getInstance().terminalMaxRange);
        if (!isWithinRadius(player.method_24515(), terminalPos, radius)
                || !isWithinRadius(terminalPos, storagePos, radius)) {
            PocketVillagersMod.LOGGER.warn("Player {} tried to open storage at {} from terminal at {} out of range", 
                    player.method_5477().getString(), storagePos, terminalPos);
            return;
        }
        
        // Validate terminal still exists and is powered
        class_2586 terminalBE = level.method_8321(terminalPos);
        if (terminalBE instanceof PocketTerminalBlockEntity terminal) {
            // Fuel is enforced only when isRequireFuelSlot is true; otherwise an unpowered
            // terminal is accepted.
            if (!terminal.isPowered() && PocketVillagersConfig.getInstance().isRequireFuelSlot()) {
                player.method_43496(class_2561.method_43470("§cPocket Terminal requires fuel (Emerald)!"));
                return;
            }
            
            // Validate storage block exists
            class_2586 storageBE = level.method_8321(storagePos);
            if (storageBE instanceof StoragePocketCubeBlockEntity storage) {
                // Scan for nearby pocket cubes
                java.util.List<class_2338> nearbyCubes = scanForNearbyCubes(level, terminalPos);
                
                // Open the storage menu
                player.method_17355(storage);
                
                // The scan result is used only for the count in this log line; the menu is opened
                // whatever the scan found.
                PocketVillagersMod.LOGGER.debug("Player {} opened storage at {} from terminal at {} (found {} nearby cubes)", 
                        player.method_5477().getString(), storagePos, terminalPos, nearbyCubes.size());
            } else {
                PocketVillagersMod.LOGGER.warn("Player {} tried to open non-storage at {}", 
                        player.method_5477().getString(), storagePos);
            }
        } else {
            PocketVillagersMod.LOGGER.warn("Player {} tried to open storage from non-terminal at {}", 
                    player.method_5477().getString(), terminalPos);
        }
    }
    
    /**
     * Scan for nearby pocket cubes within terminal range.
     */
    private static java.util.List<class_2338> scanForNearbyCubes(class_3218 level, class_2338 center) {
        // Scans the (2r + 1)³ cube around the given centre, which the caller sets to the
        // terminal's position. A position is added once even if it matches several listed types,
        // because the condition short-circuits, and the list follows scan order.
        java.util.List<class_2338> cubes = new java.util.ArrayList<>();
        int radius = Math.max(0, PocketVillagersConfig.getInstance().terminalMaxRange);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = center.method_10069(x, y, z);
                    class_2586 be = level.method_8321(checkPos);

                    if (be instanceof PocketCubeBlockEntity || be instanceof BreederPocketCubeBlockEntity ||
                        be instanceof ConverterPocketCubeBlockEntity || be instanceof AutoTraderPocketCubeBlockEntity ||
                        be instanceof IronFarmPocketCubeBlockEntity || be instanceof StoragePocketCubeBlockEntity ||
                        be instanceof FarmingPocketCubeBlockEntity || be instanceof MiningPocketCubeBlockEntity ||
                        be instanceof FishingPocketCubeBlockEntity) {
                        cubes.add(checkPos);
                    }
                }
            }
        }

        return cubes;
    }
    
    /**
     * Handle storing a villager from an active cube to storage.
     * Validates terminal is powered, extracts villager from cube, and stores in storage.
     */
    private static void handleStoreVillagerToStorage(class_3222 player, class_2338 activeCubePos, class_2338 preferredStoragePos, int slotIndex) {
        // The villager is extracted before a storage target is chosen, so every failure after
        // extraction must go through returnVillagerToCube. Order: terminal check, reach check for
        // the source cube, optional reach check for the preferred storage, extraction, storage
        // selection, insertion.
        PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] Called for cube at {} slot {}", activeCubePos, slotIndex);
        class_3218 level = (class_3218) player.method_37908();
        
        // Validate terminal
        if (!hasNearbyPoweredTerminal(player, level)) {
            PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] No powered terminal found");
            PocketVillagersMod.LOGGER.warn("Player {} tried to store without powered terminal", 
                    player.method_5477().getString());
            player.method_43496(class_2561.method_43470("§cPocket Terminal requires fuel (Emerald)!"));
            return;
        }
        
        if (!isWithinTerminalReach(player, level, activeCubePos)) {
            PocketVillagersMod.LOGGER.warn("Player {} tried to store from cube at {} outside terminal range", 
                    player.method_5477().getString(), activeCubePos);
            return;
        }
        // An out-of-reach preferred storage is not an error. It is dropped and
        // findNearestStorageCube searches instead.
        if (preferredStoragePos != null && !isWithinTerminalReach(player, level, preferredStoragePos)) {
            preferredStoragePos = null;
        }
        
        class_2586 activeBE = level.method_8321(activeCubePos);
        PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] Active BE type: {}", 
                activeBE != null ? activeBE.getClass().getSimpleName() : "null");
        
        // Check if it's an active cube
        boolean isValidActiveCube = activeBE instanceof net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity ||
                activeBE instanceof net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity ||
                activeBE instanceof net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity ||
                activeBE instanceof net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity ||
                activeBE instanceof net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity ||
                activeBE instanceof net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity ||
                activeBE instanceof net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity ||
                activeBE instanceof PocketCubeBlockEntity;
        
        if (!isValidActiveCube) {
            PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] Not a valid active cube type");
            PocketVillagersMod.LOGGER.warn("Store failed: source at {} is not an active cube", activeCubePos);
            return;
        }
        
        // Get villager NBT from the appropriate cube type
        class_2487 villagerNBT = null;
        
        // Handle Breeder cube (multiple villagers)
        if (activeBE instanceof net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity breeder) {
            PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] Handling Breeder cube, extracting villager {}", slotIndex);
            villagerNBT = breeder.getVillagerData(slotIndex);
            if (villagerNBT == null || villagerNBT.method_33133()) {
                player.method_43496(class_2561.method_43470("§cNo villager in that slot!"));
                return;
            }
            villagerNBT = villagerNBT.method_10553();
            breeder.setVillagerData(slotIndex, new class_2487());
            breeder.method_5431();
        }
        // Handle Iron Farm cube (multiple villagers)
        else if (activeBE instanceof net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity ironFarm) {
            PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] Handling Iron Farm cube, extracting villager {}", slotIndex);
            villagerNBT = ironFarm.getVillagerData(slotIndex);
            if (villagerNBT == null || villagerNBT.method_33133()) {
                player.method_43496(class_2561.method_43470("§cNo villager in that slot!"));
                return;
            }
            villagerNBT = villagerNBT.method_10553();
            ironFarm.setVillagerData(slotIndex, new class_2487());
            ironFarm.method_5431();
        }
        // Handle Converter cube
        else if (activeBE instanceof net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity converter) {
            PocketVillagersMod.LOGGER.debug("[STORE VILLAGER] Handling Converter cube");
            villagerNBT = converter.getVillagerData();
            if (villagerNBT == null || villagerNBT.method_33133()) {
                player.method_43496(class_2561.method_43470("§cNo villager in this cube!"));
                return;
            }
            villagerNBT = villagerNBT.method_10553();
            // Clear using reflection (it's a single-villager type)
            try {
                java.lang.reflect.Field villagerDataField = converter.getClass().getDeclaredField("villagerData");
                villagerDataField.setAccessible(true);
                villagerDataField.set(converter, new class_2487());
                java.lang.reflect.Field hasVillagerField = converter.getClass().getDeclaredField("hasVillager");
                hasVillagerField.setAccessible(true);
                hasVillagerField.setBoolean(converter, false);
                converter.method_5431();
            } catch (Exception e) {
                PocketVillagersMod.LOGGER.error("Failed to clear converter villager", e);
            }
        }
        // Handle other active cubes using reflection for single-villager types
        else {
            // Every other accepted type, the generic cube included, is read and cleared by
            // reflection on its own declared hasVillager and villagerData fields. A failed lookup
            // aborts with a chat message.
            try {
                // Try to get hasVillager field
                java.lang.reflect.Field hasVillagerField = activeBE.getClass().getDeclaredField("hasVillager");
                hasVillagerField.setAccessible(true);
                boolean hasVillager = hasVillagerField.getBoolean(activeBE);
                
                // hasVillager is checked before the tag, so a cube whose flag is false is refused
                // even if its tag still holds data.
                if (!hasVillager) {
                    player.method_43496(class_2561.method_43470("§cCube has no villager to store!"));
                    return;
                }
                
                // Get villagerData field
                java.lang.reflect.Field villagerDataField = activeBE.getClass().getDeclaredField("villagerData");
                villagerDataField.setAccessible(true);
                villagerNBT = (class_2487) villagerDataField.get(activeBE);
                
                if (villagerNBT == null || villagerNBT.method_33133()) {
                    player.method_43496(class_2561.method_43470("§cCube villager data is empty!"));
                    return;
                }
                
                villagerNBT = villagerNBT.method_10553();
                
                // Clear the data
                villagerDataField.set(activeBE, new class_2487());
                hasVillagerField.setBoolean(activeBE, false);
                // activeBE is non-null here because it matched one of the cube types above, so
                // this test passes and method_5431 runs.
                if (((Object) activeBE) instanceof class_2586 be) {
                    be.method_5431();
                }
                
            } catch (Exception e) {
                PocketVillagersMod.LOGGER.error("Store failed due to reflection error", e);
                player.method_43496(class_2561.method_43470("§cFailed to extract villager!"));
                return;
            }
        }
        
        // If preferred storage doesn't exist, find nearest storage cube
        class_2338 storagePos = findNearestStorageCube(level, activeCubePos, preferredStoragePos);
        if (storagePos == null) {
            // Put villager back if no storage found
            returnVillagerToCube(activeBE, slotIndex, villagerNBT);
            player.method_43496(class_2561.method_43470("§cNo nearby storage cube found!"));
            return;
        }
        
        // Validate storage still exists
        class_2586 storageBE = level.method_8321(storagePos);
        if (storageBE instanceof StoragePocketCubeBlockEntity storage) {
            // Fullness is checked again right before addVillager, and a full storage sends the
            // villager back to its cube.
            if (storage.isFull()) {
                returnVillagerToCube(activeBE, slotIndex, villagerNBT);
                player.method_43496(class_2561.method_43470("§cStorage cube is full!"));
                return;
            }
            
            storage.addVillager(villagerNBT);
            PocketVillagersMod.LOGGER.debug("Stored villager from active cube {} to storage {}", 
                    activeCubePos, storagePos);
            player.method_43496(class_2561.method_43470("Villager stored successfully"));
        } else {
            // Reached when the chosen position does not hold a storage cube at insertion time. The
            // villager is returned, and only a log line records it.
            returnVillagerToCube(activeBE, slotIndex, villagerNBT);
            PocketVillagersMod.LOGGER.warn("Store failed: {} is not a storage cube", storagePos);
        }
    }
    
    /**
     * Find nearest storage cube to the active cube.
     */
    private static class_2338 findNearestStorageCube(class_3218 level, class_2338 center, class_2338 preferredPos) {
        // Try preferred position first
        if (preferredPos != null) {
            // A preferred position wins whenever it holds a storage that is not full, however far
            // away it is.
            class_2586 be = level.method_8321(preferredPos);
            if (be instanceof StoragePocketCubeBlockEntity storage && !storage.isFull()) {
                return preferredPos;
            }
        }
        
        // Search nearby
        class_2338 nearest = null;
        // Distances come from method_10262 between the centre and each candidate. The comparison
        // is strict, so on a tie the position met first in scan order is kept: storages at offsets
        // (-2, 0, 0) and (2, 0, 0) tie, and (-2, 0, 0) wins because x runs upward from -r.
        double nearestDistance = Double.MAX_VALUE;
        int radius = Math.max(0, PocketVillagersConfig.getInstance().terminalMaxRange);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 checkPos = center.method_10069(x, y, z);
                    class_2586 be = level.method_8321(checkPos);
                    
                    if (be instanceof StoragePocketCubeBlockEntity storage && !storage.isFull()) {
                        double distance = center.method_10262(checkPos);
                        if (distance < nearestDistance) {
                            nearestDistance = distance;
                            nearest = checkPos;
                        }
                    }
                }
            }
        }
        
        // null when no storage that is not full lies within r of the centre on every axis.
        return nearest;
    }
    
    /**
     * Return villager back to cube if store operation fails.
     */
    private static void returnVillagerToCube(class_2586 cube, int slotIndex, class_2487 villagerNBT) {
        // Breeder and iron farm slots are restored by index. Every other type, converter included,
        // is restored by reflection, setting villagerData to the tag and hasVillager to true. The
        // level update call runs only when the cube's level is a server level.
        if (cube instanceof net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity breeder) {
            breeder.setVillagerData(slotIndex, villagerNBT);
            breeder.method_5431();
            if (cube.method_10997() instanceof class_3218 serverLevel) {
                serverLevel.method_8413(cube.method_11016(), cube.method_11010(), cube.method_11010(), 3);
            }
        } else if (cube instanceof net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity ironFarm) {
            ironFarm.setVillagerData(slotIndex, villagerNBT);
            ironFarm.method_5431();
            if (cube.method_10997() instanceof class_3218 serverLevel) {
                serverLevel.method_8413(cube.method_11016(), cube.method_11010(), cube.method_11010(), 3);
            }
        } else {
            // Use reflection for other types
            try {
                // Fields are looked up on the runtime class only, matching the reflection used
                // when these cube types were emptied in handleStoreVillagerToStorage.
                java.lang.reflect.Field villagerDataField = cube.getClass().getDeclaredField("villagerData");
                villagerDataField.setAccessible(true);
                villagerDataField.set(cube, villagerNBT);
                
                java.lang.reflect.Field hasVillagerField = cube.getClass().getDeclaredField("hasVillager");
                hasVillagerField.setAccessible(true);
                hasVillagerField.setBoolean(cube, true);
                
                cube.method_5431();
                if (cube.method_10997() instanceof class_3218 serverLevel) {
                    serverLevel.method_8413(cube.method_11016(), cube.method_11010(), cube.method_11010(), 3);
                }
            } catch (Exception ignored) {
                // Best effort - can't do much more
            }
        }
    }
}
