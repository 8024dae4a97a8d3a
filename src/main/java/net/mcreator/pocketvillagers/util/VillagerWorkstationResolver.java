/*
 * Maps villager profession ids to workstation item stacks, and workstation blocks back to
 * profession ids. The forward lookup tries, in order, the configured block-to-profession map, a
 * reflective read of the profession's point-of-interest block states from the profession registry,
 * and the built-in VANILLA_WORKSTATIONS table. It caches the stack it finds, or the field_8037
 * stack when nothing resolves, in CACHE. The reverse lookup checks VANILLA_WORKSTATIONS, then the
 * config map, then scans the states of every registered profession, and caches nothing. Both
 * lookups swallow exceptions, so a stage that fails falls through to the next one.
 */
package net.mcreator.pocketvillagers.util;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7922;
import net.minecraft.class_7923;

/**
 * Resolve workstation items for villager professions (and back) via the config map, a reflective scan of the
 * profession's point-of-interest states, and a vanilla fallback map.
 */
public class VillagerWorkstationResolver {
    /**
     * Keyed by profession id, it holds both found stacks and the field_8037 miss marker, so a miss
     * is not scanned again. No entry is ever removed here, so later changes to
     * COMPAT_WORKSTATION_PROFESSION do not affect ids that are already cached.
     */
    private static final Map<String, class_1799> CACHE = new ConcurrentHashMap<>();

    /**
     * Null, empty and "minecraft:none" ids return field_8037 before the cache is touched, so they
     * are never cached. The level argument is not read.
     */
    public static class_1799 getWorkstationForProfession(class_1937 level, String professionId) {
        try {
            if (professionId == null || professionId.isEmpty() || "minecraft:none".equals(professionId))
                return class_1799.field_8037;

            // Check cache first
            class_1799 cached = CACHE.get(professionId);
            // A hit returns the same stored instance to every caller, whether it is a found stack
            // or the miss marker.
            if (cached != null)
                return cached;

            // 1) Fast-check: config map (block id -> profession id)
            try {
                // The config map is keyed by block id, so every entry is scanned by value. The
                // first entry in iteration order whose block resolves to an item wins, and an
                // entry that fails simply moves the scan on to the next one.
                for (Map.Entry<String, String> e : PocketVillagersMod.COMPAT_WORKSTATION_PROFESSION.entrySet()) {
                    try {
                        if (professionId.equals(e.getValue())) {
                            // Resolve block id to item via registry and cache result (compat-safe
                            // ResourceLocation creation)
                            class_2960 blockRl = Compat.parseResourceLocation(e.getKey());
                            try {
                                @SuppressWarnings({ "unchecked", "rawtypes" })
                                java.util.Optional<Object> optHolder = (java.util.Optional) class_7923.field_41175
                                        .method_17966(blockRl);
                                if (optHolder != null) {
                                    // The Optional is not checked for presence, so an unknown
                                    // block id throws here; the catch below swallows it and the
                                    // next config entry is tried.
                                    Object candidate = optHolder.get();
                                    // Normalize holder to actual block
                                    class_2248 blk = null;
                                    try {
                                        // The registry lookup may yield a holder that wraps the
                                        // block, or the block itself; both are normalized into
                                        // blk.
                                        if (candidate instanceof class_6880) {
                                            // Unwrap the holder's value
                                            try {
                                                Object val = ((class_6880) candidate).comp_349();
                                                if (val instanceof class_2248)
                                                    blk = (class_2248) val;
                                            } catch (Throwable ignored) {
                                            }
                                        } else if (candidate instanceof class_2248) {
                                            blk = (class_2248) candidate;
                                        }
                                    } catch (Throwable ignored) {
                                    }

                                    if (blk != null) {
                                        try {
                                            class_1792 item = blk.method_8389();
                                            // A block with no item falls through to the next
                                            // config entry instead of caching anything.
                                            if (item != null) {
                                                class_1799 res = new class_1799(item);
                                                CACHE.put(professionId, res);
                                                return res;
                                            }
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }

            // 2) Use profession registry - iterate over all professions and find match
            class_7922<class_3852> profReg = class_7923.field_41195;
            // If the profession registry is missing, the method returns early, skips the vanilla
            // fallback and caches nothing.
            if (profReg == null)
                return class_1799.field_8037;

            for (Map.Entry<class_5321<class_3852>, class_3852> entry : profReg.method_29722()) {
                try {
                    class_5321<class_3852> key = entry.getKey();
                    if (key == null)
                        continue;
                    // get registry key string and match profession id
                    String keyStr = null;
                    try {
                        keyStr = VillagerDataHandler.toRegistryKeyString(key);
                    } catch (Throwable ignored) {
                    }
                    // Registry keys are turned into strings and compared exactly, so
                    // "minecraft:farmer" matches only the key whose string form is identical.
                    if (keyStr == null || !professionId.equals(keyStr))
                        continue;
                    class_3852 profObj = entry.getValue();
                    // Once the matching profession is found, a null value or an unreadable point
                    // of interest ends the registry scan with break and moves on to the vanilla
                    // fallback.
                    if (profObj == null)
                        break;
                    // Try multiple method variants across mappings
                    Object profPoi = null;
                    try {
                        try {
                            // pointOfInterest is tried first, and getPointOfInterest only if that
                            // lookup or call throws. If both fail, profPoi stays null.
                            java.lang.reflect.Method m = profObj.getClass().getMethod("pointOfInterest");
                            profPoi = m.invoke(profObj);
                        } catch (Throwable t1) {
                            try {
                                java.lang.reflect.Method m2 = profObj.getClass().getMethod("getPointOfInterest");
                                profPoi = m2.invoke(profObj);
                            } catch (Throwable ignored) {
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    if (profPoi == null)
                        break;

                    Collection<?> states = null;
                    try {
                        // The first public method with one of the four names and a Collection
                        // return type supplies the states. Java does not fix the order of
                        // getMethods, so which name wins is not fixed when several exist.
                        java.lang.reflect.Method[] methods = profPoi.getClass().getMethods();
                        for (java.lang.reflect.Method m : methods) {
                            String name = m.getName();
                            if ((name.equals("matchingStates") || name.equals("getMatchingStates")
                                    || name.equals("validStates") || name.equals("getValidStates"))
                                    && Collection.class.isAssignableFrom(m.getReturnType())) {
                                Object ret = m.invoke(profPoi);
                                if (ret instanceof Collection) {
                                    states = (Collection<?>) ret;
                                    break;
                                }
                            }
                        }
                        // The field fallback handles only NoSuchFieldException here. Any other
                        // reflection error reaches the outer catch and leaves states null.
                        if (states == null) {
                            try {
                                // getDeclaredField looks only at the point-of-interest object's
                                // own class, not at its superclasses.
                                java.lang.reflect.Field f = profPoi.getClass().getDeclaredField("matchingStates");
                                f.setAccessible(true);
                                Object val = f.get(profPoi);
                                if (val instanceof Collection)
                                    states = (Collection<?>) val;
                            } catch (NoSuchFieldException ignored) {
                            }
                        }
                    } catch (Throwable ignored) {
                    }

                    if (states != null) {
                        // Elements that are not class_2680 are skipped. The first state whose
                        // block has a non-null item is cached and returned; if none has one, the
                        // registry loop continues.
                        for (Object o : states) {
                            try {
                                if (o instanceof class_2680) {
                                    class_2680 bs = (class_2680) o;
                                    class_2248 block = bs.method_26204();
                                    if (block != null) {
                                        class_1792 item = block.method_8389();
                                        if (item != null) {
                                            class_1799 result = new class_1799(item);
                                            CACHE.put(professionId, result);
                                            return result;
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        // 3) Ultimate fallback: check vanilla workstations map
        try {
            // Reached when the config and registry stages return nothing, or when the registry
            // stage throws out of the outer try. For example, "minecraft:farmer" with no config
            // entry and no readable states matches the composter entry, and the composter stack is
            // cached.
            for (Map.Entry<String, String> e : VANILLA_WORKSTATIONS.entrySet()) {
                try {
                    if (professionId.equals(e.getValue())) {
                        class_2960 blockRl = Compat.parseResourceLocation(e.getKey());
                        try {
                            @SuppressWarnings({ "unchecked", "rawtypes" })
                            java.util.Optional<class_2248> optBlock = (java.util.Optional) class_7923.field_41175
                                    .method_17966(blockRl);
                            // Unlike the config stage, presence is checked here before get is
                            // called.
                            if (optBlock.isPresent()) {
                                class_2248 block = optBlock.get();
                                class_1792 item = block.method_8389();
                                if (item != null) {
                                    class_1799 result = new class_1799(item);
                                    CACHE.put(professionId, result);
                                    PocketVillagersMod.LOGGER.debug(
                                            "VillagerWorkstationResolver: Fallback resolved {} -> {} via vanilla workstations",
                                            professionId, e.getKey());
                                    return result;
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        // Nothing found - cache negative result
        CACHE.put(professionId, class_1799.field_8037);
        // Later calls with this id hit CACHE at the top and return at once without scanning again.
        return class_1799.field_8037;
    }

    // Vanilla workstations map (block id -> profession id)
    private static final Map<String, String> VANILLA_WORKSTATIONS = new ConcurrentHashMap<>();
    static {
        // Vanilla workstation blocks and their professions
        VANILLA_WORKSTATIONS.put("minecraft:lectern", "minecraft:librarian");
        // Each profession value appears once, so the forward value scan matches at most one entry.
        // The static block fills the map when the class is initialized, before any lookup runs,
        // even though it sits below the method.
        VANILLA_WORKSTATIONS.put("minecraft:composter", "minecraft:farmer");
        VANILLA_WORKSTATIONS.put("minecraft:brewing_stand", "minecraft:cleric");
        VANILLA_WORKSTATIONS.put("minecraft:fletching_table", "minecraft:fletcher");
        VANILLA_WORKSTATIONS.put("minecraft:barrel", "minecraft:fisherman");
        VANILLA_WORKSTATIONS.put("minecraft:stonecutter", "minecraft:mason");
        VANILLA_WORKSTATIONS.put("minecraft:blast_furnace", "minecraft:armorer");
        VANILLA_WORKSTATIONS.put("minecraft:smoker", "minecraft:butcher");
        VANILLA_WORKSTATIONS.put("minecraft:cauldron", "minecraft:leatherworker");
        VANILLA_WORKSTATIONS.put("minecraft:smithing_table", "minecraft:toolsmith");
        VANILLA_WORKSTATIONS.put("minecraft:grindstone", "minecraft:weaponsmith");
        VANILLA_WORKSTATIONS.put("minecraft:cartography_table", "minecraft:cartographer");
        VANILLA_WORKSTATIONS.put("minecraft:loom", "minecraft:shepherd");
    }

    /**
     * Determines the profession ID for a given workstation block, first from the
     * vanilla and config maps, then by scanning all professions and checking their
     * POI states. This is the reverse of getWorkstationForProfession().
     * 
     * @param block The workstation block
     * @return The profession ID if found, null otherwise
     */
    public static String getProfessionForWorkstation(class_2248 block) {
        try {
            if (block == null)
                return null;

            // If the registry gives no id, blockId becomes "unknown" and both map checks are
            // skipped, so only the registry scan can find a profession.
            class_2960 blockRl = class_7923.field_41175.method_10221(block);
            String blockId = (blockRl != null) ? blockRl.toString() : "unknown";

            PocketVillagersMod.LOGGER.debug("getProfessionForWorkstation: Looking up profession for block: {}", blockId);

            // 1) Check vanilla workstations map
            try {
                if (blockRl != null) {
                    // The vanilla table is checked first, so a config entry for a vanilla block is
                    // never reached. For example, a config line remapping "minecraft:lectern"
                    // still yields "minecraft:librarian".
                    String profId = VANILLA_WORKSTATIONS.get(blockId);
                    if (profId != null && !profId.isEmpty()) {
                        PocketVillagersMod.LOGGER.debug(
                                "getProfessionForWorkstation: Found in vanilla workstations map: {} -> {}", blockId,
                                profId);
                        return profId;
                    }
                }
            } catch (Throwable t) {
                // A failure here is only logged, and the config map is still consulted.
                PocketVillagersMod.LOGGER.warn("getProfessionForWorkstation: Error checking vanilla workstations: {}",
                        t.getMessage());
            }

            // 2) Check config override map
            try {
                if (blockRl != null) {
                    String profId = PocketVillagersMod.COMPAT_WORKSTATION_PROFESSION.get(blockId);
                    // Empty profession strings in the config map count as absent, and the lookup
                    // moves on to the registry scan.
                    if (profId != null && !profId.isEmpty()) {
                        PocketVillagersMod.LOGGER.debug("getProfessionForWorkstation: Found in compat config: {} -> {}",
                                blockId, profId);
                        return profId;
                    }
                }
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.warn("getProfessionForWorkstation: Error checking compat config: {}",
                        t.getMessage());
            }

            // 3) Use profession registry - iterate over all professions and check their
            // POI states
            class_7922<class_3852> profReg = class_7923.field_41195;
            if (profReg == null) {
                PocketVillagersMod.LOGGER.warn("getProfessionForWorkstation: Profession registry is null");
                return null;
            }

            // Counts each profession with a non-null value, including those whose point of
            // interest can't be read. The count limits the debug dump and is reported in the final
            // log.
            int checkedProfessions = 0;
            for (Map.Entry<class_5321<class_3852>, class_3852> entry : profReg.method_29722()) {
                try {
                    class_5321<class_3852> key = entry.getKey();
                    if (key == null)
                        continue;

                    // Get registry key string
                    String keyStr = null;
                    try {
                        // A null key string does not stop the scan, but a profession with a null
                        // key can never be returned as a match.
                        keyStr = VillagerDataHandler.toRegistryKeyString(key);
                    } catch (Throwable ignored) {
                    }

                    class_3852 profObj = entry.getValue();
                    // Unlike the forward lookup, a null value or a missing point of interest only
                    // skips this profession, because every profession must be checked.
                    if (profObj == null)
                        continue;

                    checkedProfessions++;

                    // Try multiple method variants across mappings to get POI
                    Object profPoi = null;
                    try {
                        try {
                            java.lang.reflect.Method m = profObj.getClass().getMethod("pointOfInterest");
                            profPoi = m.invoke(profObj);
                        } catch (Throwable t1) {
                            try {
                                java.lang.reflect.Method m2 = profObj.getClass().getMethod("getPointOfInterest");
                                profPoi = m2.invoke(profObj);
                            } catch (Throwable ignored) {
                            }
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.debug(
                                "getProfessionForWorkstation: Failed to get POI for profession {}: {}",
                                keyStr, t.getMessage());
                    }

                    if (profPoi == null)
                        continue;

                    // Try to get matching states from POI
                    Collection<?> states = null;
                    try {
                        // Debug: log POI structure for the first five professions
                        if (checkedProfessions <= 5) {
                            PocketVillagersMod.LOGGER.debug("getProfessionForWorkstation: POI class for {}: {}",
                                    keyStr, profPoi.getClass().getName());

                            // Try to list available methods
                            PocketVillagersMod.LOGGER.debug("  Available methods:");
                            for (java.lang.reflect.Method m : profPoi.getClass().getMethods()) {
                                // Methods inherited from Object are left out of the dump by name.
                                if (!m.getName().startsWith("wait") && !m.getName().startsWith("notify") &&
                                        !m.getName().equals("hashCode") && !m.getName().equals("equals") &&
                                        !m.getName().equals("toString") && !m.getName().equals("getClass")) {
                                    PocketVillagersMod.LOGGER.debug("    - {}: returns {}",
                                            m.getName(), m.getReturnType().getSimpleName());
                                }
                            }
                        }

                        // Uses the same search as the forward lookup: four method names first,
                        // then the declared matchingStates field.
                        java.lang.reflect.Method[] methods = profPoi.getClass().getMethods();
                        for (java.lang.reflect.Method m : methods) {
                            String name = m.getName();
                            if ((name.equals("matchingStates") || name.equals("getMatchingStates") ||
                                    name.equals("validStates") || name.equals("getValidStates")) &&
                                    Collection.class.isAssignableFrom(m.getReturnType())) {
                                Object ret = m.invoke(profPoi);
                                if (ret instanceof Collection) {
                                    states = (Collection<?>) ret;
                                    PocketVillagersMod.LOGGER.debug(
                                            "getProfessionForWorkstation: Found states via method {} for profession {}",
                                            name, keyStr);
                                    break;
                                }
                            }
                        }
                        if (states == null) {
                            try {
                                java.lang.reflect.Field f = profPoi.getClass().getDeclaredField("matchingStates");
                                f.setAccessible(true);
                                Object val = f.get(profPoi);
                                if (val instanceof Collection) {
                                    states = (Collection<?>) val;
                                    PocketVillagersMod.LOGGER.debug(
                                            "getProfessionForWorkstation: Found states via field for profession {}",
                                            keyStr);
                                }
                            } catch (NoSuchFieldException ignored) {
                            }
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.debug(
                                "getProfessionForWorkstation: Failed to get matchingStates for profession {}: {}",
                                keyStr, t.getMessage());
                    }

                    // Check if any state matches our block
                    if (states != null) {
                        for (Object o : states) {
                            try {
                                if (o instanceof class_2680) {
                                    class_2680 bs = (class_2680) o;
                                    // The state's block is compared by identity with the argument.
                                    // The first profession in registry order whose states contain
                                    // it wins, and since nothing is cached, every call scans
                                    // again.
                                    if (bs.method_26204() == block && keyStr != null) {
                                        PocketVillagersMod.LOGGER.debug(
                                                "getProfessionForWorkstation: Found match! {} -> {}",
                                                blockId, keyStr);
                                        return keyStr;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable t) {
                    // An error in one entry is logged, and the scan goes on with the next
                    // profession.
                    PocketVillagersMod.LOGGER.warn("getProfessionForWorkstation: Error checking profession entry: {}",
                            t.getMessage());
                }
            }

            PocketVillagersMod.LOGGER.debug(
                    "getProfessionForWorkstation: No profession found for block {} (checked {} professions)", blockId,
                    checkedProfessions);
        } catch (Throwable t) {
            // Any unexpected error is logged with its stack trace, and the method falls through to
            // return null.
            PocketVillagersMod.LOGGER.error("getProfessionForWorkstation: Unexpected error", t);
        }
        return null;
    }
}
