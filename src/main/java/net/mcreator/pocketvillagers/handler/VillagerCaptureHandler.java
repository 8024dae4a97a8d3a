/*
 * Handles a player using an item on a villager: it either gives the villager a profession from a
 * held workstation block, or stores the villager in one of several pocket cube items and removes
 * it from the world. register hooks onEntityInteract into Fabric's UseEntityCallback through
 * reflection and a dynamic proxy, so the class loads even when that API is absent.
 * onEntityInteract filters by entity, baby status and held item. It then sends storage, breeder,
 * iron farm and auto trader cubes to their own handlers, and every other cube through a
 * single-villager path. Most branches return field_5812 on the client side before changing
 * anything, so only the server mutates items and entities.
 */
package net.mcreator.pocketvillagers.handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.mcreator.pocketvillagers.util.CandidateToKeyString;
import net.mcreator.pocketvillagers.util.VillagerDataCompat;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.util.VillagerWorkstationResolver;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_3966;
import net.minecraft.class_4095;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class VillagerCaptureHandler {

    /**
     * Looks up UseEntityCallback by name, reads its static EVENT object and passes a proxy
     * implementing the callback interface to the event's register method. A ClassNotFoundException
     * is treated as the API being absent and is ignored. Any other failure is printed to stderr.
     * In both cases no listener is attached, and the method never throws.
     */
    public static void register() {
        try {
            Class<?> useEntityCallback = Class.forName("net.fabricmc.fabric.api.event.player.UseEntityCallback");
            Field eventField = useEntityCallback.getField("EVENT");
            Object eventObj = eventField.get(null);

            // The proxy handler treats every method invoked on it as the interact callback and
            // casts args by position: player, level, hand, entity, then an optional hit result. A
            // bad cast or any exception from the handler yields field_5811, the same result given
            // for ignored entities, so nothing propagates into the event.
            Object listener = Proxy.newProxyInstance(
                useEntityCallback.getClassLoader(),
                new Class[] { useEntityCallback },
                (proxy, method, args) -> {
                    try {
                        class_1657 player = (class_1657) args[0];
                        class_1937 level = (class_1937) args[1];
                        class_1268 hand = (class_1268) args[2];
                        class_1297 entity = (class_1297) args[3];
                        // Callers passing only four arguments are tolerated. The hit result then
                        // becomes null, and onEntityInteract never reads it.
                        class_3966 hit = args.length > 4 ? (class_3966) args[4] : null;
                        return onEntityInteract(player, level, hand, entity, hit);
                    } catch (Throwable ex) {
                        return class_1269.field_5811;
                    }
                }
            );

            // The lookup uses an Object parameter, which matches a generic register(T) after
            // erasure. A register method with a narrower declared parameter type would make this
            // throw, and the exception would land in the Throwable catch below.
            Method registerMethod = eventObj.getClass().getMethod("register", Object.class);
            registerMethod.invoke(eventObj, listener);
        } catch (ClassNotFoundException e) {
            // Fabric API callback class not present — nothing to register in this environment.
        } catch (Throwable t) {
            System.err.println("VillagerCaptureHandler.register(): failed to register Fabric listener: " + t);
        }
    }
    
    /**
     * Checks run in this order: non-villagers and CubeVillagers pass with field_5811; adults may
     * get a profession from a held workstation; babies are refused; then the held cube type picks
     * a capture path. Returns field_5812 when the interaction was handled, and field_5814 or
     * field_21466 when it was refused with a message.
     */
    public static class_1269 onEntityInteract(class_1657 player, class_1937 level, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
        
        // Debug logging
        try {
            // Wrapped in its own try so a logging failure can never block the interaction.
            if (level.method_8608()) {
                PocketVillagersMod.LOGGER.debug("VillagerCaptureHandler (client): onEntityInteract called for entity={} hand={}", entity, hand);
            } else {
                PocketVillagersMod.LOGGER.debug("VillagerCaptureHandler: onEntityInteract called for entity={} hand={}", entity, hand);
            }
        } catch (Throwable ignored) {}
        
        // Only handle villagers
        if (!(entity instanceof class_1646 villager)) {
            // Returning field_5811 here lets other interactions with non-villager entities proceed
            // untouched.
            return class_1269.field_5811;
        }

        // Debug: log held item and root NBT keys
        try {
            try {
                class_1799 held = player.method_5998(hand);
                // method_7969 may return null for a stack without a root tag, so the key set is
                // read only when that tag exists.
                PocketVillagersMod.LOGGER.debug("VillagerCaptureHandler: Player {} held item={} rootKeys={}", player.method_5477().getString(), held.method_7909(), held.method_7969() != null ? held.method_7969().method_10541() : "<no-root-tag>");
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}

        // Don't allow capturing CubeVillagers
        if (entity instanceof CubeVillager) return class_1269.field_5811;

        // Later branches write captured data onto this exact stack, so the villager ends up in the
        // stack held in the interacting hand.
        class_1799 item = player.method_5998(hand);
        
        // If villager is unemployed or has the marker, try to change their profession
        if (!villager.method_6109()) {
            // The whole profession block sits inside a catch-all. Any failure falls through to the
            // capture logic with the same held item, and a workstation block that is not a cube
            // then ends at field_5811.
            try {
                class_3850 villagerData = villager.method_7231();
                Object prof = VillagerDataCompat.getProfessionObject(villagerData);
                String professionIdStr = CandidateToKeyString.toRegistryKeyString(prof);
                boolean isUnemployed = "minecraft:none".equals(professionIdStr);
                // The tag added further down lets a villager that this handler already gave a job
                // be reassigned, even though it is no longer unemployed.
                boolean isManuallyJobbed = villager.method_5752().contains("PocketVillagers.ManuallyJobbed");
                
                // An empty hand skips profession changes entirely, even for unemployed villagers.
                if ((isUnemployed || isManuallyJobbed) && !item.method_7960()) {
                    // Check if holding a workstation block
                    class_1792 heldItem = item.method_7909();
                    if (heldItem instanceof class_1747 blockItem) {
                        class_2248 workstation = blockItem.method_7711();
                        // A null, empty or "minecraft:none" result means the held block is not a
                        // workstation, and control falls through to the cube checks.
                        String professionId = VillagerWorkstationResolver.getProfessionForWorkstation(workstation);
                        
                        if (professionId != null && !professionId.isEmpty() && !"minecraft:none".equals(professionId)) {
                            // The client reports success before the XP check, so only the server
                            // decides whether to refuse and send the message.
                            if (level.method_8608()) {
                                return class_1269.field_5812;
                            }
                            
                            // Check if villager has been traded with before
                            int villagerXp = villager.method_19269();
                            // Any experience at all blocks the change. For example, a villager
                            // with 1 XP gets the red message and field_21466 rather than the
                            // field_5814 used for other refusals.
                            if (villagerXp > 0) {
                                player.method_7353(class_2561.method_43470("\u00a7cCannot change profession - this villager has been traded with!"), true);
                                return class_1269.field_21466;
                            }
                            
                            // Get the new profession
                            class_2960 newProfessionRl = Compat.parseResourceLocation(professionId);
                            // The registry returns null for an id it does not hold. The change is
                            // then skipped and control falls through to the cube checks.
                            class_3852 newProfessionOpt = (class_3852) class_7923.field_41195.method_10223(newProfessionRl);
                            
                            if (newProfessionOpt != null) {
                                // Change the profession
                                class_3850 currentVillagerData = villager.method_7231();
                                // A new data value is derived from the current one with the new
                                // profession and applied with method_7195. The result is not built
                                // from scratch.
                                class_3850 newVillagerData = currentVillagerData.method_16921(newProfessionOpt);
                                villager.method_7195(newVillagerData);
                                
                                // Mark as manually jobbed
                                villager.method_5780("PocketVillagers.ManuallyJobbed");
                                
                                // Store the locked profession in persistent NBT, or in the mixin field
                                try {
                                    // The locked profession goes first to a compound returned by a
                                    // reflected getPersistentData. Only when that method does not
                                    // exist is the pocketVillagers$lockedProfession field written
                                    // instead. Failures are logged at warn and never undo the
                                    // profession change already applied.
                                    try {
                                        // Try the common getPersistentData method; if not available, fallback to mixin field
                                        Method m = ((Object) villager).getClass().getMethod("getPersistentData");
                                        Object res = m.invoke(villager);
                                        // If getPersistentData exists but returns something other
                                        // than a compound, nothing is stored and nothing is
                                        // logged.
                                        if (res instanceof class_2487 persistentData) {
                                            persistentData.method_10582("PocketVillagers.LockedProfession", professionId);
                                            PocketVillagersMod.LOGGER.debug("ManualJob: Stored locked profession in persistent NBT: {}", professionId);
                                        }
                                    } catch (NoSuchMethodException e) {
                                        // Fallback: set reflected mixin field if present
                                        try {
                                            // getDeclaredField on the runtime class finds the
                                            // field only when that exact class declares it, not
                                            // when a superclass does.
                                            Field field = ((Object) villager).getClass().getDeclaredField("pocketVillagers$lockedProfession");
                                            field.setAccessible(true);
                                            field.set(villager, professionId);
                                            PocketVillagersMod.LOGGER.debug("ManualJob: Stored locked profession via mixin field: {}", professionId);
                                        } catch (Throwable t2) {
                                            PocketVillagersMod.LOGGER.warn("ManualJob: Failed to set mixin field, will rely on NBT: {}", t2.getMessage());
                                        }
                                    }
                                } catch (Throwable t) {
                                    PocketVillagersMod.LOGGER.warn("ManualJob: Failed to store locked profession: {}", t.getMessage());
                                }
                                
                                // Lock the job site memory to the villager's position with a very long expiry
                                try {
                                    class_4095<class_1646> brain = villager.method_18868();
                                    class_4140<class_4208> memoryModuleType = class_4140.field_18439;
                                    class_4208 globalPos = class_4208.method_19443(level.method_27983(), villager.method_24515());
                                    brain.method_24525(memoryModuleType, globalPos, 999999999L);
                                } catch (Throwable ignored) {}
                                
                                // Play success sound and show message
                                level.method_8396(null, villager.method_24515(), class_3417.field_14815, class_3419.field_15254, 1.0f, 1.0f);
                                
                                // Only the "minecraft:" prefix is stripped. For example,
                                // "minecraft:leather_worker" becomes "leather worker", while
                                // "other:stone_cutter" becomes "other:stone cutter".
                                String profName = professionId.replace("minecraft:", "").replace("_", " ");
                                String message = isManuallyJobbed ? 
                                    "\u00a7aVillager changed to " + profName + "!" : 
                                    "\u00a7aVillager is now a " + profName + "!";
                                player.method_7353(class_2561.method_43470(message), true);
                                
                                return class_1269.field_5812;
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }
        
        // Baby villagers cannot be captured
        if (villager.method_6109()) {
            // Babies holding one of these seven cube types get a message and field_5812. Any other
            // item, including the auto trader and converter cubes, passes with field_5811 and no
            // message.
            class_1792 itemType = item.method_7909();
                if (itemType != PocketVillagersModItems.POCKET_CUBE && 
                    itemType != PocketVillagersModItems.STORAGE_POCKET_CUBE &&
                    itemType != PocketVillagersModItems.MINING_POCKET_CUBE &&
                    itemType != PocketVillagersModItems.FARMING_POCKET_CUBE &&
                    itemType != PocketVillagersModItems.FISHING_POCKET_CUBE &&
                    itemType != PocketVillagersModItems.BREEDER_POCKET_CUBE &&
                    itemType != PocketVillagersModItems.IRON_FARM_POCKET_CUBE) {
                return class_1269.field_5811;
            }
            // The message is sent only on the server, but both sides return field_5812 so they
            // agree on the outcome.
            if (!level.method_8608()) {
                player.method_7353(class_2561.method_43470("\u00a7cCannot capture baby villagers"), true);
            }
            return class_1269.field_5812;
        }

        try {
            // Check if item is a pocket cube
            class_1792 itemType = item.method_7909();
            // Items are matched by identity against nine cube items. Any other held item ends the
            // interaction with field_5811.
            boolean isPocketCube = itemType == PocketVillagersModItems.POCKET_CUBE || 
                           itemType == PocketVillagersModItems.AUTO_TRADER_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.STORAGE_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.FISHING_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.CONVERTER_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.FARMING_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.MINING_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.BREEDER_POCKET_CUBE ||
                           itemType == PocketVillagersModItems.IRON_FARM_POCKET_CUBE;

            if (!isPocketCube) {
                return class_1269.field_5811;
            }

            // Prevent capturing converted villagers
            if (itemType == PocketVillagersModBlocks.CONVERTER_POCKET_CUBE.method_8389()) {
                if (VillagerDataHandler.isConvertedEntity(villager)) {
                    if (level.method_8608()) {
                        return class_1269.field_5812;
                    }
                    player.method_7353(class_2561.method_43470("\u00a7cThis villager has already been converted and cannot be captured."), true);
                    return class_1269.field_5814;
                }
            }

            // STORAGE CUBE LOGIC
            if (itemType == PocketVillagersModBlocks.STORAGE_POCKET_CUBE.method_8389()) {
                return handleStorageCubeCapture(player, level, villager, item, hand);
            }
            
            // BREEDER CUBE LOGIC (Max 2, only unemployed villagers)
            if (itemType == PocketVillagersModBlocks.BREEDER_POCKET_CUBE.method_8389()) {
                return handleBreederCubeCapture(player, level, villager, item);
            }
            
            // IRON FARM CUBE LOGIC (Max 3, only unemployed villagers)
            if (itemType == PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE.method_8389()) {
                return handleIronFarmCubeCapture(player, level, villager, item);
            }
            
            // AUTO TRADER CUBE LOGIC
            if (itemType == PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE.method_8389()) {
                return handleAutoTraderCubeCapture(player, level, villager, item);
            }

            // STANDARD POCKET CUBE LOGIC (Single villager)
            boolean canCapture = !VillagerDataHandler.hasVillager(item);
            
            if (level.method_8608()) {
                return class_1269.field_5812;
            }

            if (!canCapture) {
                player.method_7353(class_2561.method_43470("This Pocket Cube already contains a villager!"), true);
                return class_1269.field_5812;
            }

            // Automation Capture checks
            if (itemType == PocketVillagersModBlocks.MINING_POCKET_CUBE.method_8389() ||
                itemType == PocketVillagersModBlocks.FISHING_POCKET_CUBE.method_8389() ||
                itemType == PocketVillagersModBlocks.FARMING_POCKET_CUBE.method_8389()) {

                // Use the actual registry profession
                class_2960 profResourceKey = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
                // A missing registry key is treated as "minecraft:none", so it fails every
                // profession check above.
                String professionStr = profResourceKey != null ? profResourceKey.toString() : "minecraft:none";
                
                PocketVillagersMod.LOGGER.debug("Automation Capture: Item={} ActualRegistryProfession={}", itemType, professionStr);

                if (itemType == PocketVillagersModBlocks.MINING_POCKET_CUBE.method_8389()) {
                    if (!"minecraft:armorer".equals(professionStr)) {
                         player.method_7353(class_2561.method_43470("This pocket cube only accepts Armorer villagers!"), true);
                         return class_1269.field_5814;
                    }
                } else if (itemType == PocketVillagersModBlocks.FISHING_POCKET_CUBE.method_8389()) {
                    if (!"minecraft:fisherman".equals(professionStr)) {
                         player.method_7353(class_2561.method_43470("This pocket cube only accepts Fisherman villagers!"), true);
                         return class_1269.field_5814;
                    }
                } else if (itemType == PocketVillagersModBlocks.FARMING_POCKET_CUBE.method_8389()) {
                    if (!"minecraft:farmer".equals(professionStr)) {
                         player.method_7353(class_2561.method_43470("This pocket cube only accepts Farmer villagers!"), true);
                         return class_1269.field_5814;
                    }
                }
            }
            
            // Default the villager type to plains if it is missing
            try {
                // A villager with a null type is given the plains type before it is serialized.
                // Any lookup or update failure is ignored and capture proceeds.
                class_3850 vd = villager.method_7231();
                Object currentType = vd.method_16919();
                if (currentType == null) {
                    class_3854 plains = (class_3854) class_7923.field_41194.method_10223(Compat.parseResourceLocation("minecraft:plains"));
                    if (plains != null) villager.method_7195(vd.method_16922(plains));
                }
            } catch (Throwable ignored) {}

            // The villager is stored before it is removed, so the item holds its live state. The
            // sound plays at the player's position, not the villager's.
            VillagerDataHandler.storeVillagerInItem(item, villager, level);
            villager.method_5650(class_1297.class_5529.field_26999);
            level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);

            try {
                // The removed entity object still holds its data, so the profession can be read
                // after removal. For example, "minecraft:cartographer" gives "Cartographer
                // Captured!", and "minecraft:none" gives "Villager Captured!".
                class_2960 pk = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
                String profPath = pk != null && !"minecraft:none".equals(pk.toString()) ? pk.method_12832() : "Villager";
                // The length guard prevents substring failures on an empty path.
                if (profPath.length() > 0) profPath = profPath.substring(0,1).toUpperCase() + profPath.substring(1);
                player.method_7353(class_2561.method_43470("\u00a7b" + profPath + " Captured!"), true);
            } catch (Throwable ignored) {
                player.method_7353(class_2561.method_43470("\u00a7bVillager Captured!"), true);
            }
            return class_1269.field_5812;
        } catch (Throwable t) {
            // Any error in the capture path is logged with its stack trace, and the interaction is
            // passed on with field_5811.
            PocketVillagersMod.LOGGER.error("Error in capture handler", t);
            return class_1269.field_5811;
        }
    }
    
    /**
     * Holds up to ten villagers in the item's custom data under keys Villager0 through Villager9,
     * each a copy of the "VillagerData" compound that storeVillagerInItem produces.
     */
    private static class_1269 handleStorageCubeCapture(class_1657 player, class_1937 level, class_1646 villager, class_1799 item, class_1268 hand) {
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        
        class_2487 customData = Compat.getCustomDataFromItemStack(item);
        // The tag is copied, so the item changes only when setCustomDataOnItemStack writes the
        // copy back. A stack with no custom data starts from an empty compound.
        class_2487 tag = customData != null ? customData.method_10553() : new class_2487();
        int villagerCount = 0;
        // Present keys are counted rather than the highest index, so gaps are allowed. For
        // example, with only Villager1 present the count is 1, and the new villager fills slot 0.
        for (int i = 0; i < 10; i++) {
            if (tag.method_10545("Villager" + i)) villagerCount++;
        }

        if (villagerCount >= 10) {
             player.method_7353(class_2561.method_43470("\u00a7cMax capacity - already contains 10 villagers"), true);
             return class_1269.field_5814;
        }

        // A scratch stack of the same item type receives the serialization, so the real stack's
        // other slots are never overwritten by storeVillagerInItem.
        class_1799 tempStack = new class_1799(item.method_7909());
        VillagerDataHandler.storeVillagerInItem(tempStack, villager, level);
        class_2487 tempData = Compat.getCustomDataFromItemStack(tempStack);
        if (tempData != null) {
            class_2487 tempTag = tempData.method_10553();
            if (tempTag.method_10545("VillagerData")) {
                class_2487 villagerData = tempTag.method_10562("VillagerData");
                
                // DEBUG: Log what we captured
                PocketVillagersMod.LOGGER.debug("[DEBUG] handleStorageCubeCapture: Stored villager data:");
                PocketVillagersMod.LOGGER.debug("[DEBUG]   - Has Offers: {}", villagerData.method_10545("Offers"));
                PocketVillagersMod.LOGGER.debug("[DEBUG]   - Has VillagerData: {}", villagerData.method_10545("VillagerData"));
                PocketVillagersMod.LOGGER.debug("[DEBUG]   - Xp: {}", villagerData.method_10550("Xp"));
                PocketVillagersMod.LOGGER.debug("[DEBUG]   - Top-level keys: {}", villagerData.method_10541());
                
                 // A count below ten guarantees that at least one of the ten indices is free, so
                 // this loop always finds a slot.
                 for (int i = 0; i < 10; i++) {
                    if (!tag.method_10545("Villager" + i)) {
                        tag.method_10566("Villager" + i, villagerData);
                        break;
                    }
                }
            }
        }
        try {
            Compat.setCustomDataOnItemStack(item, tag);
        } catch (Throwable ignored) {}
        
        villager.method_5650(class_1297.class_5529.field_26999);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);
        // The shown count is the count before capture plus one. For example, with three stored the
        // message reads "(4/10)".
        player.method_7353(class_2561.method_43470("\u00a7bVillager Captured! (" + (villagerCount+1) + "/10)"), true);
        return class_1269.field_5812;
    }
    
    /**
     * Same slot scheme as the storage cube but with two slots, Villager0 and Villager1. Only
     * villagers whose profession id is "minecraft:none" or "minecraft:nitwit" are accepted.
     */
    private static class_1269 handleBreederCubeCapture(class_1657 player, class_1937 level, class_1646 villager, class_1799 item) {
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        
        // Check profession
        try {
            class_2960 pk = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
            String prof = pk != null ? pk.toString() : "minecraft:none";
            // Any other profession is refused with field_5814. If the profession lookup itself
            // throws, the error is ignored and capture continues.
            if (!"minecraft:none".equals(prof) && !"minecraft:nitwit".equals(prof)) {
                player.method_7353(class_2561.method_43470("\u00a7cBreeder pocket cube can only capture unemployed villagers!"), true);
                return class_1269.field_5814;
            }
        } catch (Throwable ignored) {}
        
        class_2487 customData = Compat.getCustomDataFromItemStack(item);
        class_2487 tag = customData != null ? customData.method_10553() : new class_2487();
            int villagerCount = 0;
            // Counting only indices 0 and 1 means keys beyond Villager1 never count toward the
            // limit of two.
            for (int i = 0; i < 2; i++) {
                if (tag.method_10545("Villager" + i)) villagerCount++;
            }
            
        if (villagerCount >= 2) {
             player.method_7353(class_2561.method_43470("\u00a7cMax capacity - already contains 2 villagers"), true);
             return class_1269.field_5814;
        }
        
        class_1799 tempStack = new class_1799(item.method_7909());
        VillagerDataHandler.storeVillagerInItem(tempStack, villager, level);
        class_2487 tempData = Compat.getCustomDataFromItemStack(tempStack);
        if (tempData != null) {
            class_2487 tempTag = tempData.method_10553();
            if (tempTag.method_10545("VillagerData")) {
                class_2487 villagerData = tempTag.method_10562("VillagerData");
                for (int i = 0; i < 2; i++) {
                    if (!tag.method_10545("Villager" + i)) {
                        tag.method_10566("Villager" + i, villagerData);
                        break;
                    }
                }
            }
        }
        
        try {
            Compat.setCustomDataOnItemStack(item, tag);
        } catch (Throwable ignored) {}
        villager.method_5650(class_1297.class_5529.field_26999);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);
        // For example, capturing into an empty breeder cube shows "(1/2)", and the next capture
        // shows "(2/2)".
        player.method_7353(class_2561.method_43470("\u00a7bVillager Captured! (" + (villagerCount+1) + "/2)"), true);
        return class_1269.field_5812;
    }
    
    /**
     * Same slot scheme as the storage cube with three slots, Villager0 to Villager2, and the same
     * unemployed or nitwit rule as the breeder cube.
     */
    private static class_1269 handleIronFarmCubeCapture(class_1657 player, class_1937 level, class_1646 villager, class_1799 item) {
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        
        // Check profession
        try {
            class_2960 pk = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
            String prof = pk != null ? pk.toString() : "minecraft:none";
            // Any other profession is refused with field_5814. As in the breeder handler, a lookup
            // exception is ignored and capture continues.
            if (!"minecraft:none".equals(prof) && !"minecraft:nitwit".equals(prof)) {
                player.method_7353(class_2561.method_43470("\u00a7cIron Farm pocket cube can only capture unemployed villagers!"), true);
                return class_1269.field_5814;
            }
        } catch (Throwable ignored) {}
        
        class_2487 customData = Compat.getCustomDataFromItemStack(item);
        class_2487 tag = customData != null ? customData.method_10553() : new class_2487();
            int villagerCount = 0;
            // Only indices 0 to 2 are counted, matching the limit of three checked below.
            for (int i = 0; i < 3; i++) {
                if (tag.method_10545("Villager" + i)) villagerCount++;
            }
            
        if (villagerCount >= 3) {
             player.method_7353(class_2561.method_43470("\u00a7cMax capacity - already contains 3 villagers"), true);
             return class_1269.field_5814;
        }
        
        class_1799 tempStack = new class_1799(item.method_7909());
        VillagerDataHandler.storeVillagerInItem(tempStack, villager, level);
        class_2487 tempData = Compat.getCustomDataFromItemStack(tempStack);
        if (tempData != null) {
            class_2487 tempTag = tempData.method_10553();
            if (tempTag.method_10545("VillagerData")) {
                class_2487 villagerData = tempTag.method_10562("VillagerData");
                for (int i = 0; i < 3; i++) {
                    if (!tag.method_10545("Villager" + i)) {
                        tag.method_10566("Villager" + i, villagerData);
                        break;
                    }
                }
            }
        }
        
        try {
            Compat.setCustomDataOnItemStack(item, tag);
        } catch (Throwable ignored) {}
        villager.method_5650(class_1297.class_5529.field_26999);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);
        player.method_7353(class_2561.method_43470("\u00a7bVillager Captured! (" + (villagerCount+1) + "/3)"), true);
        return class_1269.field_5812;
    }
    
    /**
     * Holds one villager, stored directly on the held stack rather than through a scratch stack.
     * Any profession other than "minecraft:none" is accepted, nitwits included.
     */
    private static class_1269 handleAutoTraderCubeCapture(class_1657 player, class_1937 level, class_1646 villager, class_1799 item) {
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        // Check if villager has a valid profession (not unemployed)
        try {
            // Unlike the breeder and iron farm handlers, an exception during this lookup refuses
            // the capture instead of letting it continue.
            class_2960 pk = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
            String professionStr = pk != null ? pk.toString() : "minecraft:none";
            if ("minecraft:none".equals(professionStr)) {
                player.method_7353(class_2561.method_43470("\u00a7cAuto Trader requires a villager with a profession!"), true);
                return class_1269.field_5814; 
            }
        } catch (Throwable e) {
             // return FAIL on error
             return class_1269.field_5814;
        }
        
        // Check if Auto Trader is already filled
        if (VillagerDataHandler.hasVillager(item)) {
             player.method_7353(class_2561.method_43470("\u00a7cThis Auto Trader already contains a villager!"), true);
             return class_1269.field_5814;
        }
        
        VillagerDataHandler.storeVillagerInItem(item, villager, level);
        
        try {
            // The Frozen flag is added to a copy of the custom data that storeVillagerInItem just
            // wrote, and the copy is written back. If the stack has no custom data, the flag is
            // skipped, and any failure here still leaves the villager captured.
            class_2487 customData = Compat.getCustomDataFromItemStack(item);
            if (customData != null) {
                class_2487 tag = customData.method_10553();
                tag.method_10556("Frozen", true);
                 Compat.setCustomDataOnItemStack(item, tag);
            }
        } catch (Throwable ignored) {}
        
        villager.method_5650(class_1297.class_5529.field_26999);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);
        player.method_7353(class_2561.method_43470("\u00a7bVillager Captured!"), true);
        return class_1269.field_5812;
    }
}
