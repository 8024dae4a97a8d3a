/*
 * Handles a player right-clicking a villager: depending on the held item, it either assigns the
 * villager a profession from a workstation block or captures the villager into a pocket cube
 * item's CUSTOM_DATA. The event hook hands off to handleEntityInteract, whose result decides
 * whether the event is cancelled. Adults are checked for manual jobbing first, then babies are
 * refused by most cube items, and finally the cube item picks one of four capture helpers or the
 * default single-villager capture. On the client most paths return SUCCESS early, while every
 * change, message and sound happens on the server. The multi-slot cubes share one pattern: they
 * serialize into a temporary stack, lift its VillagerData compound, and copy it into the first
 * free VillagerN key of the held stack.
 */
package net.mcreator.pocketvillagers.neoforge;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.util.CandidateToKeyString;
import net.mcreator.pocketvillagers.util.VillagerDataCompat;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.util.VillagerWorkstationResolver;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * NeoForge-specific handler for villager capture using pocket cubes.
 */
public class NeoForgeVillagerCaptureHandler {
    
    /**
     * Bridges the NeoForge event to the handler below. Only a non-PASS result cancels the event
     * and becomes its cancellation result. Interactions the handler ignores therefore still reach
     * vanilla trading and any other listeners.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        InteractionHand hand = event.getHand();
        Entity entity = event.getTarget();
        
        // Call the actual handler and get result
        InteractionResult result = handleEntityInteract(player, level, hand, entity);
        
        // ONLY cancel the event if we actually handled it (not PASS)
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }
    
    /**
     * Picks the result in stages: non-villagers and CubeVillager pass; adult villagers may be
     * re-jobbed by a held workstation block; babies are refused by the listed cube items;
     * everything else goes to the per-cube capture logic. Any exception in the job stage is logged
     * and falls through to the capture stages. PASS means "not handled" and is returned whenever
     * the held item is neither a usable workstation nor one of the cube items.
     */
    private static InteractionResult handleEntityInteract(Player player, Level level, InteractionHand hand, Entity entity) {
        // Debug logging to ensure handler is being called on both sides
        try {
            // Logging is wrapped in a catch-all so a failure while formatting the entity can never
            // abort the interaction.
            if (level.isClientSide()) {
                PocketVillagersMod.LOGGER.debug("NeoForgeVillagerCaptureHandler (client): onEntityInteract called for entity={} hand={}", entity, hand);
            } else {
                PocketVillagersMod.LOGGER.debug("NeoForgeVillagerCaptureHandler: onEntityInteract called for entity={} hand={}", entity, hand);
            }
        } catch (Throwable ignored) { }
        // Only villagers are handled; every other entity keeps its normal interaction.
        if (!(entity instanceof Villager))
            return InteractionResult.PASS;
        Villager villager = (Villager) entity;
        // Ignore our CubeVillager entities
        if (entity instanceof CubeVillager) {
            // Entities of the mod's CubeVillager type are left alone, even when they also pass the
            // villager check above.
            return InteractionResult.PASS;
        }
        ItemStack heldItem = player.getItemInHand(hand);

        // Check for manual jobbing with workstation blocks
        // ONLY apply this if villager is currently UNEMPLOYED (NONE profession) or was manually jobbed before
        PocketVillagersMod.LOGGER.debug("ManualJob: Checking villager {} - isBaby={}", villager.getUUID(), villager.isBaby());
        // Manual jobbing is only tried for adults; babies skip straight to the refusal block
        // further down.
        if (!villager.isBaby()) {
            try {
                VillagerData villagerData = villager.getVillagerData();
                Object professionObj = VillagerDataCompat.getProfessionObject(villagerData);
                // The profession is turned into a registry key string through the compat helpers,
                // so it can be compared with "minecraft:none" however the profession object is
                // represented.
                String professionIdStr = CandidateToKeyString.toRegistryKeyString(professionObj);
                boolean isUnemployed = "minecraft:none".equals(professionIdStr);
                // This tag is the one added below on a successful re-job, so a villager jobbed
                // this way can be re-jobbed again later even though it is no longer unemployed.
                boolean isManuallyJobbed = villager.getTags().contains("PocketVillagers.ManuallyJobbed");

                PocketVillagersMod.LOGGER.debug("ManualJob: Current profession={}, isUnemployed={}, isManuallyJobbed={}, heldItem={}",
                    professionIdStr, isUnemployed, isManuallyJobbed, heldItem.isEmpty() ? "EMPTY" : heldItem.getItem());

                // Allow re-jobbing if villager is unemployed OR already manually jobbed
                if ((isUnemployed || isManuallyJobbed) && !heldItem.isEmpty()) {
                    // Reached only when the villager is unemployed or tagged and the hand is not
                    // empty; any other employed villager falls to the capture logic.
                    Item item = heldItem.getItem();

                    PocketVillagersMod.LOGGER.debug("ManualJob: Item is BlockItem={}", item instanceof BlockItem);

                    // Check if held item is a block that can be a workstation
                    if (item instanceof BlockItem blockItem) {
                        Block block = blockItem.getBlock();
                        // The resolver maps a block to a profession id string; a null, empty or
                        // "minecraft:none" result means the block is not a workstation and the job
                        // branch is skipped.
                        String professionId = VillagerWorkstationResolver.getProfessionForWorkstation(block);

                        PocketVillagersMod.LOGGER.debug("ManualJob: Block={}, resolved profession={}", block, professionId);

                        if (professionId != null && !professionId.isEmpty() && !"minecraft:none".equals(professionId)) {
                            // From here on, the held block names a real profession, so the
                            // interaction is taken over on both sides.
                            PocketVillagersMod.LOGGER.debug("ManualJob: Valid profession found, isClientSide={}", level.isClientSide());

                            // Client side: return SUCCESS so the interaction is handled in sync with the server
                            if (level.isClientSide()) {
                                // The client returns before the XP check, which only the server
                                // runs.
                                PocketVillagersMod.LOGGER.debug("ManualJob: Client side, returning SUCCESS for sync");
                                return InteractionResult.SUCCESS;
                            }

                            // Server side: actually do the job jobbing
                            // Don't allow changing profession if villager has been traded with
                            int villagerXp = villager.getVillagerXp();
                            PocketVillagersMod.LOGGER.debug("ManualJob: VillagerXp={}", villagerXp);
                            // Any trading experience above zero means the villager has traded, so
                            // the profession stays as it is. CONSUME still ends the interaction,
                            // so the trade screen does not open.
                            if (villagerXp > 0) {
                                player.displayClientMessage(Component.literal("§cCannot change profession - this villager has been traded with!"), true);
                                PocketVillagersMod.LOGGER.debug("ManualJob: BLOCKED - villager has XP");
                                return InteractionResult.CONSUME; // Block vanilla trade GUI
                            }

                            // ResourceLocation.parse throws on a malformed id; the outer catch
                            // logs that and falls through to the capture checks.
                            ResourceLocation newProfessionRl = ResourceLocation.parse(professionId);
                            VillagerProfession newProfessionOpt = BuiltInRegistries.VILLAGER_PROFESSION.get(newProfessionRl);

                            PocketVillagersMod.LOGGER.debug("ManualJob: Looked up profession in registry: {}", newProfessionOpt);

                            // Only a non-null registry result is applied; otherwise a warning is
                            // logged and control continues to the capture logic.
                            if (newProfessionOpt != null) {
                                // "Lock" the profession by changing it and adding a special tag
                                VillagerData currentVillagerData = villager.getVillagerData();
                                VillagerProfession oldProfession = currentVillagerData.getProfession();
                                // setProfession returns a new VillagerData rather than changing
                                // the current one, so nothing takes effect until setVillagerData
                                // below.
                                VillagerData newVillagerData = currentVillagerData.setProfession(newProfessionOpt);

                                PocketVillagersMod.LOGGER.debug("ManualJob: BEFORE changes - Profession: {}, Tags: {}", oldProfession, villager.getTags());

                                // Add tag to prevent automatic job changes
                                villager.addTag("PocketVillagers.ManuallyJobbed");

                                PocketVillagersMod.LOGGER.debug("ManualJob: Added tag to villager {}, tags are now: {}", villager.getUUID(), villager.getTags());

                                // ALSO store the locked profession in persistent NBT
                                try {
                                    CompoundTag persistentData = villager.getPersistentData();
                                    // Persistent data keeps the chosen profession id with the
                                    // entity's saved data, alongside the tag; a failure here is
                                    // logged and does not stop the re-job.
                                    persistentData.putString("PocketVillagers.LockedProfession", professionId);
                                    PocketVillagersMod.LOGGER.debug("ManualJob: Stored locked profession in persistent NBT: {}", professionId);
                                } catch (Throwable e) {
                                    PocketVillagersMod.LOGGER.error("ManualJob: Error storing locked profession", e);
                                }

                                // Applies the new profession; the tag and persistent NBT were
                                // written just before this.
                                villager.setVillagerData(newVillagerData);

                                // Log the profession after the change
                                VillagerProfession afterProfession = villager.getVillagerData().getProfession();
                                PocketVillagersMod.LOGGER.debug("ManualJob: AFTER setVillagerData - Profession is now: {}", afterProfession);

                                // Set JOB_SITE memory to villager's current position
                                try {
                                    Brain<Villager> brain = villager.getBrain();

                                    // The job site is set to the villager's own block position,
                                    // not to any placed workstation block, so no block in the
                                    // world is needed.
                                    BlockPos jobSitePos = villager.blockPosition();
                                    GlobalPos globalPos = GlobalPos.of(level.dimension(), jobSitePos);
                                    brain.setMemory(MemoryModuleType.JOB_SITE, globalPos);
                                    PocketVillagersMod.LOGGER.debug("ManualJob: Set JOB_SITE memory to villager's position: {}", jobSitePos);
                                } catch (Throwable e) {
                                    PocketVillagersMod.LOGGER.error("ManualJob: Error setting JOB_SITE memory", e);
                                }

                                // Passing null as the player plays the sound for everyone nearby,
                                // including the interacting player.
                                level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1, 1);

                                // Drops only the "minecraft:" prefix and turns underscores into
                                // spaces, e.g. "minecraft:librarian" gives "librarian" and
                                // "mymod:tool_smith" gives "mymod:tool smith".
                                String profName = professionId.replace("minecraft:", "").replace("_", " ");
                                // The wording depends on the tag state read before this
                                // interaction: "changed to" for a re-job, "is now a" for a first
                                // job.
                                String message = isManuallyJobbed ? "§aVillager changed to " + profName + "!" : "§aVillager is now a " + profName + "!";
                                player.displayClientMessage(Component.literal(message), true);

                                PocketVillagersMod.LOGGER.debug("ManualJob: SUCCESS - Manual jobbing complete");
                                return InteractionResult.SUCCESS;
                            } else {
                                // A missing profession is only logged; control continues to the
                                // baby and capture checks below.
                                PocketVillagersMod.LOGGER.warn("ManualJob: FAILED - Profession lookup returned null");
                            }
                        } else {
                            PocketVillagersMod.LOGGER.debug("ManualJob: SKIPPED - Invalid profession ID");
                        }
                    }
                } else {
                    PocketVillagersMod.LOGGER.debug("ManualJob: SKIPPED - Conditions not met (must be unemployed/manually-jobbed AND holding item)");
                }
            } catch (Throwable e) {
                // Any failure in the job stage is logged and swallowed, so the capture logic below
                // still runs for this interaction.
                PocketVillagersMod.LOGGER.error("ManualJob: EXCEPTION in handler", e);
            }
        }

        // Babies holding one of these seven cube items are refused. The auto trader and converter
        // cubes are not in this list, so a baby with either of them gets PASS.
        if (villager.isBaby()) {
            Item item = heldItem.getItem();
            if (item == PocketVillagersModBlocks.POCKET_CUBE.asItem() || item == PocketVillagersModBlocks.STORAGE_POCKET_CUBE.asItem()
                    || item == PocketVillagersModBlocks.MINING_POCKET_CUBE.asItem() || item == PocketVillagersModBlocks.FARMING_POCKET_CUBE.asItem()
                    || item == PocketVillagersModBlocks.FISHING_POCKET_CUBE.asItem() || item == PocketVillagersModBlocks.BREEDER_POCKET_CUBE.asItem()
                    || item == PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE.asItem()) {
                // Refuse the capture; the message is only sent from the server
                if (!level.isClientSide())
                    player.displayClientMessage(Component.literal("§cCannot capture baby villagers"), true);
                // SUCCESS on both sides ends the interaction without capturing, so vanilla does
                // not act on the baby either.
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        // Any exception in the capture stage is logged and turns into PASS at the end of the
        // method.
        try {
            Item item = heldItem.getItem();
            // Nine cube items are accepted; any other held item, including an empty hand, gives
            // PASS.
            if (item != PocketVillagersModBlocks.POCKET_CUBE.asItem() && item != PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE.asItem()
                    && item != PocketVillagersModBlocks.STORAGE_POCKET_CUBE.asItem() && item != PocketVillagersModBlocks.FISHING_POCKET_CUBE.asItem()
                    && item != PocketVillagersModBlocks.CONVERTER_POCKET_CUBE.asItem() && item != PocketVillagersModBlocks.FARMING_POCKET_CUBE.asItem()
                    && item != PocketVillagersModBlocks.MINING_POCKET_CUBE.asItem() && item != PocketVillagersModBlocks.BREEDER_POCKET_CUBE.asItem()
                    && item != PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE.asItem())
                return InteractionResult.PASS;
            // Prevent converter pocket cubes from capturing already converted villagers
            // Return SUCCESS on client side; the server sends the message
            if (item == PocketVillagersModBlocks.CONVERTER_POCKET_CUBE.asItem() && VillagerDataHandler.isConvertedEntity(villager)) {
                // A converted villager is refused only for the converter cube; the client just
                // reports SUCCESS, and the server sends the message and returns FAIL.
                if (level.isClientSide())
                    return InteractionResult.SUCCESS;
                player.displayClientMessage(Component.literal("§cThis villager has already been converted and cannot be captured."), true);
                return InteractionResult.FAIL;
            }
            // Storage pocket cube: append into CUSTOM_DATA under key Villager0..Villager9
            if (item == PocketVillagersModBlocks.STORAGE_POCKET_CUBE.asItem()) {
                // Each specialised cube runs its own client check, slot count and profession rule
                // inside its helper.
                return handleStorageCubeCapture(player, level, villager, heldItem, hand);
            }
            // Breeder pocket cube: store up to 2 villagers with same CUSTOM_DATA pattern as storage cube
            if (item == PocketVillagersModBlocks.BREEDER_POCKET_CUBE.asItem()) {
                return handleBreederCubeCapture(player, level, villager, heldItem);
            }
            // Iron Farm pocket cube: store up to 3 villagers
            if (item == PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE.asItem()) {
                return handleIronFarmCubeCapture(player, level, villager, heldItem);
            }
            // Auto trader: store single villager
            if (item == PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE.asItem()) {
                return handleAutoTraderCubeCapture(player, level, villager, heldItem);
            }

            // Default single-capture behavior for POCKET_CUBE/MINING/FISHING/FARMING/CONVERTER
            boolean canCapture = !VillagerDataHandler.hasVillager(heldItem);
            // The client answers SUCCESS whether or not the cube is full; only the server acts on
            // canCapture.
            if (level.isClientSide())
                return InteractionResult.SUCCESS;
            if (!canCapture) {
                // A full cube returns SUCCESS, not FAIL, so the interaction is still taken over
                // even though nothing is stored.
                player.displayClientMessage(Component.literal("This Pocket Cube already contains a villager!"), true);
                return InteractionResult.SUCCESS;
            }

            // Additional profession checks for automation cubes
            if (item == PocketVillagersModBlocks.MINING_POCKET_CUBE.asItem() || item == PocketVillagersModBlocks.FISHING_POCKET_CUBE.asItem()
                    || item == PocketVillagersModBlocks.FARMING_POCKET_CUBE.asItem()) {
                // The profession is looked up by its registry key; a null key is treated as
                // "minecraft:none", which fails every check below.
                ResourceLocation profResourceKey = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().getProfession());
                String professionStr = profResourceKey != null ? profResourceKey.toString() : "minecraft:none";
                PocketVillagersMod.LOGGER.debug("Automation Capture: Item={} ActualRegistryProfession={}", item, professionStr);

                // Mining requires an armorer, fishing a fisherman and farming a farmer; the plain
                // and converter cubes have no profession rule.
                if (item == PocketVillagersModBlocks.MINING_POCKET_CUBE.asItem()) {
                    if (!"minecraft:armorer".equals(professionStr)) {
                        player.displayClientMessage(Component.literal("This pocket cube only accepts Armorer villagers!"), true);
                        return InteractionResult.FAIL;
                    }
                } else if (item == PocketVillagersModBlocks.FISHING_POCKET_CUBE.asItem()) {
                    if (!"minecraft:fisherman".equals(professionStr)) {
                        player.displayClientMessage(Component.literal("This pocket cube only accepts Fisherman villagers!"), true);
                        return InteractionResult.FAIL;
                    }
                } else if (item == PocketVillagersModBlocks.FARMING_POCKET_CUBE.asItem()) {
                    if (!"minecraft:farmer".equals(professionStr)) {
                        player.displayClientMessage(Component.literal("This pocket cube only accepts Farmer villagers!"), true);
                        return InteractionResult.FAIL;
                    }
                }
            }

            // Ensure villager's VillagerData has a valid type, falling back to plains
            try {
                // If the type is null it is replaced with plains before serializing; any error
                // here is ignored and the capture goes on with the data as it is.
                VillagerData vd = villager.getVillagerData();
                Object currentType = vd.getType();
                if (currentType == null) {
                    Object plainsType = BuiltInRegistries.VILLAGER_TYPE.get(ResourceLocation.parse("minecraft:plains"));
                    if (plainsType != null) {
                        VillagerData newVd = vd.setType((VillagerType) plainsType);
                        villager.setVillagerData(newVd);
                    }
                }
            } catch (Throwable ignored) {
                // If we can't access or modify the VillagerData, proceed - capture will still attempt to persist it.
            }

            // Capture villager
            VillagerDataHandler.storeVillagerInItem(heldItem, villager, level);
            // Storage happens before removal, so the data comes from the live entity; DISCARDED
            // removes it without a death.
            villager.remove(Entity.RemovalReason.DISCARDED);
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
            try {
                // The profession is read from the removed entity object, which still holds its
                // data. "minecraft:librarian" gives "Librarian", while an unemployed villager or a
                // missing key gives "Villager".
                ResourceLocation pk = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().getProfession());
                String profPath = pk != null && !"minecraft:none".equals(pk.toString()) ? pk.getPath() : "Villager";
                // Guards against an empty path before capitalising its first letter.
                if (profPath.length() > 0)
                    profPath = profPath.substring(0, 1).toUpperCase() + profPath.substring(1);
                player.displayClientMessage(Component.literal("§b" + profPath + " Captured!"), true);
            } catch (Throwable ignored) {
                // If building the profession name throws, the generic message is shown and the
                // capture still counts as a success.
                player.displayClientMessage(Component.literal("§bVillager Captured!"), true);
            }
            return InteractionResult.SUCCESS;
        } catch (Throwable t) {
            // After an error, PASS lets vanilla handle the click; any steps already done before
            // the exception stay in effect.
            PocketVillagersMod.LOGGER.error("Error in NeoForge capture handler", t);
            return InteractionResult.PASS;
        }
    }
    
    /**
     * Stores up to ten villagers in the held stack's CUSTOM_DATA under the keys "Villager0" to
     * "Villager9". Server only; the client returns SUCCESS at once.
     */
    private static InteractionResult handleStorageCubeCapture(Player player, Level level, Villager villager, ItemStack heldItem, InteractionHand hand) {
        if (level.isClientSide())
            return InteractionResult.SUCCESS;
        CustomData customData = heldItem.get(DataComponents.CUSTOM_DATA);
        // copyTag gives a copy, so changes only reach the item when it is written back with
        // heldItem.set below.
        CompoundTag tag = customData != null ? customData.copyTag() : new CompoundTag();
        
        // Count how many villagers are already stored
        int villagerCount = 0;
        // Counts the occupied keys, wherever they are: with Villager0 and Villager2 present the
        // count is 2.
        for (int i = 0; i < 10; i++) {
            if (tag.contains("Villager" + i)) {
                villagerCount++;
            }
        }
        
        // A full cube returns FAIL and leaves the villager in the world.
        if (villagerCount >= 10) {
            player.displayClientMessage(Component.literal("§cMax capacity - already contains 10 villagers"), true);
            return InteractionResult.FAIL;
        }
        
        // Create a temporary stack to store the villager
        ItemStack tempStack = new ItemStack(heldItem.getItem());
        // A fresh stack of the same item reuses storeVillagerInItem's serialization; its
        // "VillagerData" compound is then copied into the held stack's free slot.
        VillagerDataHandler.storeVillagerInItem(tempStack, villager, level);
        
        // Extract the stored villager data from temp stack and add to storage cube
        CustomData tempData = tempStack.get(DataComponents.CUSTOM_DATA);
        if (tempData != null) {
            CompoundTag tempTag = tempData.copyTag();
            if (tempTag.contains("VillagerData")) {
                CompoundTag villagerData = tempTag.getCompound("VillagerData");
                // Find next available slot
                for (int i = 0; i < 10; i++) {
                    // Fills the first missing key, so with Villager0 and Villager2 present the new
                    // villager goes into Villager1 and the message reads 3/10.
                    if (!tag.contains("Villager" + i)) {
                        tag.put("Villager" + i, villagerData);
                        break;
                    }
                }
            }
        }
        
        // Writes the updated copy back before the villager is removed.
        heldItem.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        villager.remove(Entity.RemovalReason.DISCARDED);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        // The count shown is the one taken before storing, plus one.
        player.displayClientMessage(Component.literal("§bVillager Captured! (" + (villagerCount + 1) + "/10)"), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Holds up to two villagers under "Villager0" and "Villager1", in the same layout as the
     * storage cube. Only unemployed or nitwit villagers are accepted, and if the profession check
     * throws, capture goes ahead.
     */
    private static InteractionResult handleBreederCubeCapture(Player player, Level level, Villager villager, ItemStack heldItem) {
        if (level.isClientSide())
            return InteractionResult.SUCCESS;
            
        // Only allow unemployed villagers
        try {
            ResourceLocation pk = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().getProfession());
            String prof = pk != null ? pk.toString() : "minecraft:none";
            // Any profession other than none or nitwit is refused with FAIL, and the villager
            // stays in the world.
            if (!"minecraft:none".equals(prof) && !"minecraft:nitwit".equals(prof)) {
                player.displayClientMessage(Component.literal("§cBreeder pocket cube can only capture unemployed villagers!"), true);
                return InteractionResult.FAIL;
            }
        } catch (Throwable ignored) {
        }
        
        // Count how many villagers are already stored
        CustomData customData = heldItem.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = customData != null ? customData.copyTag() : new CompoundTag();
        
        int villagerCount = 0;
        // The count only looks at keys Villager0 and Villager1, matching the capacity of two.
        for (int i = 0; i < 2; i++) {
            if (tag.contains("Villager" + i)) {
                villagerCount++;
            }
        }
        
        if (villagerCount >= 2) {
            player.displayClientMessage(Component.literal("§cMax capacity - already contains 2 villagers"), true);
            return InteractionResult.FAIL;
        }
        
        // Create a temporary stack to store the villager
        ItemStack tempStack = new ItemStack(heldItem.getItem());
        // As in the storage cube, the villager is serialized into a temporary stack of the same
        // item, and only its "VillagerData" compound is copied across.
        VillagerDataHandler.storeVillagerInItem(tempStack, villager, level);
        
        // Extract the stored villager data from temp stack and add to breeder cube
        CustomData tempData = tempStack.get(DataComponents.CUSTOM_DATA);
        if (tempData != null) {
            CompoundTag tempTag = tempData.copyTag();
            if (tempTag.contains("VillagerData")) {
                CompoundTag villagerData = tempTag.getCompound("VillagerData");
                // Find next available slot
                for (int i = 0; i < 2; i++) {
                    if (!tag.contains("Villager" + i)) {
                        // Fills whichever of the two keys is missing first.
                        tag.put("Villager" + i, villagerData);
                        break;
                    }
                }
            }
        }
        
        // Persists the copy and then removes the villager; the message shows the pre-capture count
        // plus one, out of 2.
        heldItem.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        villager.remove(Entity.RemovalReason.DISCARDED);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.displayClientMessage(Component.literal("§bVillager Captured! (" + (villagerCount + 1) + "/2)"), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Same pattern as the breeder cube, but with three slots, Villager0 to Villager2, and the same
     * unemployed-or-nitwit rule.
     */
    private static InteractionResult handleIronFarmCubeCapture(Player player, Level level, Villager villager, ItemStack heldItem) {
        if (level.isClientSide())
            return InteractionResult.SUCCESS;
            
        // Only allow unemployed villagers
        try {
            ResourceLocation pk = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().getProfession());
            String prof = pk != null ? pk.toString() : "minecraft:none";
            // Refused professions return FAIL before the cube data is read, so a full cube and a
            // wrong profession give different messages.
            if (!"minecraft:none".equals(prof) && !"minecraft:nitwit".equals(prof)) {
                player.displayClientMessage(Component.literal("§cIron Farm pocket cube can only capture unemployed villagers!"), true);
                return InteractionResult.FAIL;
            }
        } catch (Throwable ignored) {
        }
        
        // Count how many villagers are already stored
        CustomData customData = heldItem.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = customData != null ? customData.copyTag() : new CompoundTag();
        
        int villagerCount = 0;
        // Only keys Villager0 to Villager2 are counted, matching the capacity of three.
        for (int i = 0; i < 3; i++) {
            if (tag.contains("Villager" + i)) {
                villagerCount++;
            }
        }
        
        if (villagerCount >= 3) {
            player.displayClientMessage(Component.literal("§cMax capacity - already contains 3 villagers"), true);
            return InteractionResult.FAIL;
        }
        
        // Create a temporary stack to store the villager
        ItemStack tempStack = new ItemStack(heldItem.getItem());
        VillagerDataHandler.storeVillagerInItem(tempStack, villager, level);
        
        // Extract the stored villager data from temp stack and add to iron farm cube
        CustomData tempData = tempStack.get(DataComponents.CUSTOM_DATA);
        if (tempData != null) {
            CompoundTag tempTag = tempData.copyTag();
            if (tempTag.contains("VillagerData")) {
                CompoundTag villagerData = tempTag.getCompound("VillagerData");
                // Find next available slot
                for (int i = 0; i < 3; i++) {
                    if (!tag.contains("Villager" + i)) {
                        // Fills the first free of the three keys; the message then shows the count
                        // plus one, out of 3.
                        tag.put("Villager" + i, villagerData);
                        break;
                    }
                }
            }
        }
        
        heldItem.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        villager.remove(Entity.RemovalReason.DISCARDED);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.displayClientMessage(Component.literal("§bVillager Captured! (" + (villagerCount + 1) + "/3)"), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Holds a single villager that must have some profession; nitwits pass this check, and only
     * "minecraft:none" is refused. Unlike the breeder and iron farm cubes, an error during the
     * profession check refuses the capture.
     */
    private static InteractionResult handleAutoTraderCubeCapture(Player player, Level level, Villager villager, ItemStack heldItem) {
        if (level.isClientSide())
            return InteractionResult.SUCCESS;
            
        // Check if villager has a profession (not unemployed)
        try {
            ResourceLocation pk = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().getProfession());
            String professionStr = pk != null ? pk.toString() : "minecraft:none";
            if ("minecraft:none".equals(professionStr)) {
                player.displayClientMessage(Component.literal("§cAuto Trader requires a villager with a profession!"), true);
                return InteractionResult.FAIL;
            }
        } catch (Throwable t) {
            // Returns FAIL silently, so the villager is neither captured nor opened for trading.
            return InteractionResult.FAIL;
        }
        
        // Check if already contains a villager
        if (VillagerDataHandler.hasVillager(heldItem)) {
            player.displayClientMessage(Component.literal("§cThis Auto Trader already contains a villager!"), true);
            return InteractionResult.FAIL;
        }
        
        // Store villager data
        VillagerDataHandler.storeVillagerInItem(heldItem, villager, level);
        
        // Set Frozen tag
        try {
            // Adds Frozen to the data that storeVillagerInItem just wrote, as a read-modify-write
            // on a copy; if no CUSTOM_DATA exists, the flag is skipped and the capture still goes
            // ahead.
            CustomData customData = heldItem.get(DataComponents.CUSTOM_DATA);
            if (customData != null) {
                CompoundTag tag = customData.copyTag();
                tag.putBoolean("Frozen", true);
                heldItem.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
        } catch (Throwable ignored) {
        }
        
        // Removal happens only after the villager data and the Frozen flag are on the item.
        villager.remove(Entity.RemovalReason.DISCARDED);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.displayClientMessage(Component.literal("§bVillager Captured!"), true);
        return InteractionResult.SUCCESS;
    }
}
