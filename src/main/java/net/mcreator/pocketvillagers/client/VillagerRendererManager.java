/*
 * Keeps one client-side villager entity per storage position and slot, and rebuilds it whenever
 * that slot's NBT differs from what it was last built from. getOrCreate builds the entity through
 * VillagerDataHandler and ticks it. It then merges profession, type and level from several key
 * layouts into a fresh VillagerData compound, loads that onto the entity, and locks the profession
 * when the result is a real job. The two static maps are shared state that getOrCreate and remove
 * keep in step under the same key.
 */
package net.mcreator.pocketvillagers.client;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3850;
import net.minecraft.class_7923;

public class VillagerRendererManager {
    /**
     * Keys have the form "x:y:z#slot"; pos (10, 64, -5) with slot 2 gives "10:64:-5#2".
     */
    private static final Map<String, class_1297> ENTITY_MAP = new HashMap<>();
    // Track the last-synced NBT per entity key so changed data causes the entity to be recreated
    private static final Map<String, class_2487> ENTITY_NBT_MAP = new HashMap<>();

    private VillagerRendererManager() {
    }

    /**
     * Returns null for a null level or position, null or empty data, or any build failure;
     * otherwise returns the cached or newly built entity.
     */
    public static class_1297 getOrCreate(class_1937 level, class_2338 pos, int slot, class_2487 villagerData) {
        if (level == null || pos == null)
            return null;

        String key = pos.method_10263() + ":" + pos.method_10264() + ":" + pos.method_10260() + "#" + slot;

        // Empty data drops the cached entity, so a slot that is cleared and later refilled gets a
        // fresh build.
        if (villagerData == null || villagerData.method_33133()) {
            ENTITY_MAP.remove(key);
            return null;
        }

        if (ENTITY_MAP.containsKey(key)) {
            // If NBT changed since we created the entity, discard the cached entity and recreate it
            class_2487 prev = ENTITY_NBT_MAP.get(key);
            // Reuse requires the recorded data to equal the incoming tag; any difference, or no
            // record at all, leads to a rebuild.
            if (prev != null && prev.equals(villagerData)) {
                return ENTITY_MAP.get(key);
            } else {
                try {
                    ENTITY_MAP.remove(key);
                    ENTITY_NBT_MAP.remove(key);
                } catch (Throwable ignored) {
                }
            }
        }

        try {
            // Sanitize villager data before creating the entity
            try {
                // Runs on the caller's tag itself, before that tag is recorded below.
                VillagerDataHandler.sanitizeVillagerDataProfession(villagerData);
            } catch (Throwable ignored) {
            }

            CubeVillager v = null;
            try {
                v = VillagerDataHandler.createTradingVillager(level, pos, villagerData);
            } catch (Throwable ignored) {
            }
            if (v == null)
                return null;
            try {
                v.method_5773();
            } catch (Throwable ignored) {
            }
            // Park the entity at the origin with no motion, then tick again
            try {
                v.method_5814(0.0, 0.0, 0.0);
            } catch (Throwable ignored) {
            }
            try {
                v.method_18799(class_243.field_1353);
            } catch (Throwable ignored) {
            }
            try {
                v.method_5773();
            } catch (Throwable ignored) {
            }

            // Load full saved NBT (including SavedProfession) onto the hologram so it represents the real villager
            try {
                // Create a full NBT including entity id
                class_2487 fullEntityNBT = new class_2487();
                fullEntityNBT.method_10582("id", "minecraft:villager");

                // Normalize VillagerData so profession, type, and level are authoritative
                class_2487 vdTag = new class_2487();

                // Get incoming VillagerData
                class_2487 incomingVd = villagerData.method_10545("VillagerData")
                        ? villagerData.method_10562("VillagerData")
                        : null;

                // Defaults used when no source supplies a value: jobless, plains, level 1.
                String profession = "minecraft:none";
                String type = "minecraft:plains";
                int levelVal = 1;

                // Extract from incoming VillagerData compound if present
                if (incomingVd != null) {
                    if (incomingVd.method_10545("profession"))
                        profession = incomingVd.method_10558("profession");
                    if (incomingVd.method_10545("type"))
                        type = incomingVd.method_10558("type");
                    if (incomingVd.method_10545("level"))
                        levelVal = incomingVd.method_10550("level");
                }

                // Fall back to root-level profession keys when no profession was found
                if ((profession == null || profession.isEmpty() || "minecraft:none".equals(profession))
                        && villagerData.method_10545("VillagerData.profession")) {
                    // Profession sources are tried in order: the nested compound, root
                    // "VillagerData.profession", then "PocketVillagers.SavedProfession". Each
                    // later source fills in only while the result is still empty or none, so a
                    // nested none plus a saved profession of librarian yields librarian.
                    profession = villagerData.method_10558("VillagerData.profession");
                }
                if ((profession == null || profession.isEmpty() || "minecraft:none".equals(profession))
                        && villagerData.method_10545("PocketVillagers.SavedProfession")) {
                    profession = villagerData.method_10558("PocketVillagers.SavedProfession");
                }

                // Override type from root-level if present
                if ((type == null || type.isEmpty() || "minecraft:plains".equals(type))
                        && villagerData.method_10545("VillagerData.type")) {
                    // Type is replaced only while it is still empty or the plains default, whereas
                    // a root level below always overrides the nested one.
                    type = villagerData.method_10558("VillagerData.type");
                }

                // Override level from root-level if present
                if (villagerData.method_10545("VillagerData.level")) {
                    levelVal = villagerData.method_10550("VillagerData.level");
                }

                vdTag.method_10582("profession", profession);
                vdTag.method_10582("type", type);
                vdTag.method_10569("level", levelVal);
                fullEntityNBT.method_10566("VillagerData", vdTag);

                // Copy scalar values if present
                if (villagerData.method_10545("Xp")) {
                    // Only Xp, Offers and the saved profession are carried over beside
                    // VillagerData; no other key from the incoming tag reaches the entity.
                    fullEntityNBT.method_10569("Xp", villagerData.method_10550("Xp"));
                }
                if (villagerData.method_10545("Offers"))
                    fullEntityNBT.method_10566("Offers", villagerData.method_10580("Offers"));

                if (villagerData.method_10545("PocketVillagers.SavedProfession")) {
                    fullEntityNBT.method_10582("PocketVillagers.SavedProfession",
                            villagerData.method_10558("PocketVillagers.SavedProfession"));
                }

                PocketVillagersMod.LOGGER.debug("VillagerRendererManager: Loading NBT - profession={}, type={}, level={}",
                    profession, type, levelVal);

                // Load NBT onto the hologram
                v.method_5651(fullEntityNBT);

                // Call reloadDataFromNBT so the villager picks up the loaded data
                if (((Object) v) instanceof CubeVillager cube) {
                    // Runs after the generic load, so the CubeVillager hook sees the same
                    // normalized tag.
                    cube.reloadDataFromNBT(fullEntityNBT);
                }
            } catch (Throwable err) {
                PocketVillagersMod.LOGGER.error("VillagerRendererManager: Failed to load full NBT onto hologram", err);
            }

            // Only enforce professionLocked for villagers that actually have a real job.
            try {
                // Tick again after loading the NBT
                try {
                    v.method_5773();
                } catch (Throwable ignored) {
                }

                // After the tick, inspect the villager's actual profession
                String prof = null;
                try {
                    class_3850 vd = v.method_7231();
                    // The profession is read back as its registry id after the tick; if the lookup
                    // fails, prof stays null and the lock is skipped.
                    class_2960 pk = class_7923.field_41195.method_10221(vd.method_16924());
                    if (pk != null)
                        prof = pk.toString();
                } catch (Throwable ignored) {
                }

                // Only a profession other than minecraft:none is locked; this path never writes
                // false.
                if (prof != null && !"minecraft:none".equals(prof)) {
                    try {
                        Field f = class_1646.class.getDeclaredField("professionLocked");
                        f.setAccessible(true);
                        f.setBoolean(v, true);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }

            try {
                v.method_5977(true);
            } catch (Throwable ignored) {
            }
            try {
                v.method_5803(true);
            } catch (Throwable ignored) {
            }
            try {
                v.field_5960 = true;
            } catch (Throwable ignored) {
            }
            // Both maps are written together so the next call can compare new data against what
            // this entity was built from.
            ENTITY_MAP.put(key, v);
            ENTITY_NBT_MAP.put(key, villagerData.method_10553());
            return v;
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("VillagerRendererManager.getOrCreate: failed to create cached entity", t);
            return null;
        }
    }

    /**
     * Clears both maps for the key, so the next getOrCreate for this slot builds a new entity.
     */
    public static void remove(class_1937 level, class_2338 pos, int slot) {
        if (pos == null)
            return;
        String key = pos.method_10263() + ":" + pos.method_10264() + ":" + pos.method_10260() + "#" + slot;
        ENTITY_MAP.remove(key);
        ENTITY_NBT_MAP.remove(key);
    }
}
