/*
 * Converts villager state between live villager entities and the NBT kept in item custom data and
 * in pocket cube block entities, and produces trade offers for stored villagers. The writers
 * (storeVillagerInItem, storeVillagerInBlockEntity, saveVillagerDataToCube) store profession, type
 * and level twice: in a nested VillagerData tag and in flat dotted keys such as VillagerData.type.
 * The private extract helpers read either layout and fall back to fixed defaults. The readers
 * rebuild entities: spawnVillagerFromData loads a tag into a new class_1646, createTradingVillager
 * and regenerateBaseOffers build CubeVillager instances, and regenerateBaseOffers fills its
 * villager with offers from generateOffers. The sanitize methods edit the caller's tag in place
 * before several of these rebuilds, and most steps catch Throwable and return defaults, empty tags
 * or null instead of propagating errors.
 */
package net.mcreator.pocketvillagers.util;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_4208;

/**
 * Handles converting between villager data and pocket cube formats,
 * including NBT serialization and trade generation.
 */
public class VillagerDataHandler {
    /**
     * Key under which the block entity helpers store and read the villager tag. The item-stack
     * methods and saveVillagerDataToCube write the same text as a literal instead.
     */
    private static final String VILLAGER_DATA_KEY = "VillagerData";
    /**
     * Marker key that storeVillagerInBlockEntity sets to true and that hasVillager(class_2487)
     * checks. The item-stack methods write and remove the same text as a literal.
     */
    private static final String HAS_VILLAGER_KEY = "HasVillager";

    // Small helpers used by multiple methods in this class.
    private static String extractProfession(net.minecraft.class_2487 data) {
        // Searches three places in order: the nested VillagerData tag's profession, then
        // PocketVillagers.SavedProfession, then the flat VillagerData.profession key. Null data or
        // no match gives minecraft:none. Example: a tag whose nested VillagerData has no
        // profession but which holds SavedProfession minecraft:farmer returns minecraft:farmer.
        // generateOffers, regenerateBaseOffers and spawnVillagerFromData compare the result with
        // minecraft:none to decide whether to set up a profession at all.
        if (data == null)
            return "minecraft:none";
        // This check passes the type id 10, unlike the plain method_10545 checks that follow. When
        // it does not match, the lookup moves on to the flat keys.
        if (data.method_10573("VillagerData", 10)) {
            var nested = data.method_10562("VillagerData");
            if (nested.method_10545("profession"))
                return nested.method_10558("profession");
        }
        if (data.method_10545("PocketVillagers.SavedProfession"))
            return data.method_10558("PocketVillagers.SavedProfession");
        if (data.method_10545("VillagerData.profession"))
            return data.method_10558("VillagerData.profession");
        return "minecraft:none";
    }

    /**
     * Uses the same order as extractProfession but has no SavedProfession step: nested type first,
     * then the flat VillagerData.type key, then minecraft:plains for null data or no match. A type
     * that is present but empty is returned as is, which lets sanitizeVillagerDataType detect it
     * and overwrite it.
     */
    private static String extractType(net.minecraft.class_2487 data) {
        if (data == null)
            return "minecraft:plains";
        if (data.method_10573("VillagerData", 10)) {
            var nested = data.method_10562("VillagerData");
            if (nested.method_10545("type"))
                return nested.method_10558("type");
        }
        if (data.method_10545("VillagerData.type"))
            return data.method_10558("VillagerData.type");
        return "minecraft:plains";
    }

    /**
     * Returns the nested level, else the flat VillagerData.level, else 1 for null data or a
     * missing key. The value is not range-checked. generateOffers passes it to method_16920 and
     * uses it as the key into the fallback trade map, so a level with no map entry produces no
     * fallback trades.
     */
    private static int extractLevel(net.minecraft.class_2487 data) {
        if (data == null)
            return 1;
        if (data.method_10573("VillagerData", 10)) {
            var nested = data.method_10562("VillagerData");
            if (nested.method_10545("level"))
                return nested.method_10550("level");
        }
        if (data.method_10545("VillagerData.level"))
            return data.method_10550("VillagerData.level");
        return 1;
    }

    /**
     * Generate up to two trade offers for the given villager NBT. The position
     * is not used; a temporary villager is spawned at the level's spawn point.
     */
    public static net.minecraft.class_1916 generateOffers(net.minecraft.class_1937 level, net.minecraft.class_2487 villagerData, class_2338 pos) {
        // Delegates to the int overload with desiredCount 2, so every result rule there applies
        // here too, including the placeholder trades when nothing usable is produced.
        return generateOffers(level, villagerData, 2);
    }

    /**
     * Builds a throwaway class_1646 on the server level, applies the stored profession, type and
     * level to it, lets it produce trades, and copies up to desiredCount of them into a new list.
     * If that copy yields nothing and the profession is not minecraft:none, the factories in
     * class_3853.field_17067 for that profession and level fill the list instead. A final guard
     * replaces the list with two placeholder trades when it is empty or holds an entry with a null
     * or empty buy or sell stack. Every return path gives a non-null class_1916.
     */
    public static net.minecraft.class_1916 generateOffers(net.minecraft.class_1937 level, net.minecraft.class_2487 villagerData, int desiredCount) {
        try {
            // This call runs before the null check below. The sanitizer returns at once on null,
            // and it rewrites a blank type to minecraft:plains in the caller's own tag, so calling
            // this method can change the data that was passed in.
            sanitizeVillagerDataType(villagerData);
            // Only a class_3218 level is handled. Any other level, or null data, returns an empty
            // list without creating a villager.
            if (!(level instanceof net.minecraft.class_3218) || villagerData == null)
                return new net.minecraft.class_1916();

            net.minecraft.class_3218 slevel = (net.minecraft.class_3218) level;
            // The coordinates are the x and z of slevel.method_43126() plus 0.5, with y unchanged.
            // spawnPos is also reused below for the class_4208 brain entry.
            net.minecraft.class_2338 spawnPos = slevel.method_43126();
            net.minecraft.class_1646 temp = new net.minecraft.class_1646(net.minecraft.class_1299.field_6077, slevel);
            temp.method_5814(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);

            String professionStr = extractProfession(villagerData);
            String typeStr = extractType(villagerData);
            int levelVal = extractLevel(villagerData);

            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("generateOffers: profession={}, type={}, level={}", professionStr, typeStr, levelVal);

            // With profession minecraft:none, the profession block is skipped, so level and
            // method_19625 are not applied. The fallback branch further down is skipped as well,
            // so the result comes only from what temp reports or from the placeholder guard.
            if (!"minecraft:none".equals(professionStr)) {
                net.minecraft.class_2960 profRl = net.mcreator.pocketvillagers.compat.Compat.parseResourceLocation(professionStr);
                net.minecraft.class_3852 prof = net.minecraft.class_7923.field_41195.method_10223(profRl);
                net.minecraft.class_2960 typeRl = net.mcreator.pocketvillagers.compat.Compat.parseResourceLocation(typeStr);
                net.minecraft.class_3854 type = net.minecraft.class_7923.field_41194.method_10223(typeRl);
                // If either registry lookup gives null, profession and type stay as the villager's
                // defaults. The level and the method_19625 call below are still applied.
                if (prof != null && type != null) {
                    // The type is layered on top of the profession change through
                    // VillagerDataCompat, and both reach the villager in a single method_7195
                    // call.
                    temp.method_7195(VillagerDataCompat
                            .withType(VillagerDataCompat.withProfession(temp.method_7231(), prof), type));
                    // Records a class_4208 for spawnPos under class_4140.field_18439, with
                    // 999999999L passed as the third argument. Any failure here is swallowed so it
                    // cannot abort offer generation.
                    try {
                        class_4208 gp = class_4208.method_19443(slevel.method_27983(), spawnPos);
                        temp.method_18868().method_24525(net.minecraft.class_4140.field_18439, gp, 999999999L);
                    } catch (Throwable ignored) {}
                }
                // Runs after the profession block, so the stored level overrides whatever level
                // the new data carried. It runs even when the registry lookups failed, and
                // method_19625 receives 0 rather than any stored Xp value.
                temp.method_7195(temp.method_7231().method_16920(levelVal));
                temp.method_19625(0);
            }

            // slevel.method_8649 receives temp before any trades are requested. temp is handed to
            // method_5650 near the end, after both the direct path and the fallback path have used
            // it.
            slevel.method_8649(temp);

            try {
                // Calls a method named updateTrades on class_1646 by reflection. Any failure is
                // ignored, and the code continues with whatever method_8264 returns.
                Method m = net.minecraft.class_1646.class.getDeclaredMethod("updateTrades");
                m.setAccessible(true);
                m.invoke(temp);
            } catch (Throwable ignored) {}

            // Take at most desiredCount offers from the temp villager.
            net.minecraft.class_1916 out = new net.minecraft.class_1916();

            // 1) Ask the temp villager for its current offers
            net.minecraft.class_1916 got = temp.method_8264();
            // got may be null; the logged count is 0 in that case.
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("generateOffers: temp villager has {} offers after updateTrades", got != null ? got.size() : 0);
            // Diagnostic: log temp villager offers in detail
            try {
                // This debug-only pass turns each offer's buy, buyB and sell sides into a registry
                // id with a count, or <empty> for null or empty stacks. If one offer fails, a
                // warning is logged and the loop moves to the next. Neither got nor out is
                // changed.
                if (got != null && !got.isEmpty()) {
                    for (int gi = 0; gi < got.size(); gi++) {
                        try {
                            var mo = got.get(gi);
                            if (mo == null) {
                                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - temp Offer[{}] = null", gi);
                                continue;
                            }
                            var a = mo.method_8246();
                            var b = mo.method_8247();
                            var s = mo.method_8250();
                            String aStr = (a == null || a.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(a.method_7909()).toString() + " x" + a.method_7947());
                            String bStr = (b == null || b.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(b.method_7909()).toString() + " x" + b.method_7947());
                            String sStr = (s == null || s.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(s.method_7909()).toString() + " x" + s.method_7947());
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - temp Offer[{}]: buy={} buyB={} sell={}", gi, aStr, bStr, sStr);
                        } catch (Throwable tt) {
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("generateOffers: failed to log temp offer[{}]: {}", gi, tt.getMessage());
                        }
                    }
                }
            } catch (Throwable ignored) {}
            // Looks at the first min(desiredCount, got.size()) positions and skips null entries
            // without reaching further, so nulls lower the count. Example: desiredCount 2 and got
            // holding [offer, null, offer] adds only the first offer, while desiredCount 3 with
            // five offers adds positions 0 to 2. A desiredCount of 0 or less takes nothing here
            // and nothing in the fallback, so the guard returns the placeholder trades.
            if (got != null && !got.isEmpty()) {
                int take = Math.min(desiredCount, got.size());
                for (int i = 0; i < take; i++) {
                    net.minecraft.class_1914 o = got.get(i);
                    if (o != null)
                        out.add(o);
                }
            }

            // Diagnostic: log out offers in detail (will-be-returned set)
            try {
                // Same debug formatting as the pass above, applied to the list that will be
                // returned unless the guard below replaces it.
                if (out != null && !out.isEmpty()) {
                    for (int oi = 0; oi < out.size(); oi++) {
                        try {
                            var mo = out.get(oi);
                            if (mo == null) {
                                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - out Offer[{}] = null", oi);
                                continue;
                            }
                            var a = mo.method_8246();
                            var b = mo.method_8247();
                            var s = mo.method_8250();
                            String aStr = (a == null || a.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(a.method_7909()).toString() + " x" + a.method_7947());
                            String bStr = (b == null || b.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(b.method_7909()).toString() + " x" + b.method_7947());
                            String sStr = (s == null || s.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(s.method_7909()).toString() + " x" + s.method_7947());
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - out Offer[{}]: buy={} buyB={} sell={}", oi, aStr, bStr, sStr);
                        } catch (Throwable tt) {
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("generateOffers: failed to log out offer[{}]: {}", oi, tt.getMessage());
                        }
                    }
                }
            } catch (Throwable ignored) {}

            // 2) Fallback: only if no offers were taken and the profession is not none
            if (out.isEmpty() && !"minecraft:none".equals(professionStr)) {
                // Walks the entries of class_3853.field_17067 and compares each key's registry id
                // string with professionStr exactly. A profession stored without its namespace,
                // such as farmer, therefore never matches, and the loop ends with out still empty.
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("generateOffers: Using fallback VillagerTrades.TRADES map");
                Map<net.minecraft.class_3852, Int2ObjectMap<net.minecraft.class_3853.class_1652[]>> tradesMap = net.minecraft.class_3853.field_17067;
                for (Map.Entry<net.minecraft.class_3852, Int2ObjectMap<net.minecraft.class_3853.class_1652[]>> entry : tradesMap
                        .entrySet()) {
                    net.minecraft.class_2960 key = net.minecraft.class_7923.field_41195.method_10221(entry.getKey());
                    if (key == null || !key.toString().equals(professionStr))
                        continue;
                    // levelVal selects the profession's factory array for that level. When there
                    // is no array for that level, the loop ends at once with no trades. Example:
                    // level 6 in a map holding only levels 1 to 5 leaves out empty.
                    net.minecraft.class_3853.class_1652[] levelTradesArray = entry.getValue().get(levelVal);
                    if (levelTradesArray == null)
                        break;
                    // Shuffling a new list leaves the order of the shared map's array unchanged.
                    // The java.util.Random seed comes from the level's method_8409 source, so
                    // repeated calls can pick the factories in a different order.
                    List<net.minecraft.class_3853.class_1652> shuffledList = new java.util.ArrayList<>(
                            java.util.Arrays.asList(levelTradesArray));
                    java.util.Collections.shuffle(shuffledList, new java.util.Random(slevel.method_8409().method_43055()));
                    // Each factory is called with temp and the level's method_8409 source. A
                    // factory that throws is logged and skipped, just like one that returns null,
                    // so out can end below desiredCount once the array runs out. Example: with
                    // desiredCount 2 and three factories where the first returns null, the loop
                    // stops after the other two succeed.
                    for (net.minecraft.class_3853.class_1652 factory : shuffledList) {
                        // Allow as many factory offers as needed until we reach desiredCount
                        if (out.size() >= desiredCount)
                            break;
                        net.minecraft.class_1914 offer = null;
                        try {
                            offer = factory.method_7246(temp, slevel.method_8409());
                        } catch (Throwable t) {
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("generateOffers: factory threw: {}", t.getMessage());
                        }
                        if (offer == null) {
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("generateOffers: factory returned null offer (skipping)");
                            continue;
                        }
                        // Diagnostic: log fallback factory-produced offer sides
                        try {
                            // The logging of the produced sides has its own catch, so a formatting
                            // error never stops the offer from being added below.
                            var a = offer.method_8246();
                            var b = offer.method_8247();
                            var s = offer.method_8250();
                            String aStr = (a == null || a.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(a.method_7909()).toString() + " x" + a.method_7947());
                            String bStr = (b == null || b.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(b.method_7909()).toString() + " x" + b.method_7947());
                            String sStr = (s == null || s.method_7960()) ? "<empty>"
                                    : (net.minecraft.class_7923.field_41178.method_10221(s.method_7909()).toString() + " x" + s.method_7947());
                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                            "generateOffers: fallback factory produced offer: buy={} buyB={} sell={}",
                                            aStr, bStr, sStr);
                        } catch (Throwable ignored) {}

                        out.add(offer);
                    }
                    // Leaves the map loop after the first matching profession, whether or not out
                    // reached desiredCount.
                    break;
                }
            }

            // Runs after both sources have been tried and before the guard, so this call is made
            // even when the placeholder trades end up being returned.
            temp.method_5650(net.minecraft.class_1297.class_5529.field_26999);
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("generateOffers: returning {} offers", out.size());
            // Guard: if the output is empty or has offers with empty ItemStacks,
            // replace it with fixed offers so the trading UI has something to show.
            try {
                // hasEmpty becomes true for an empty list, for a null entry, or for an entry whose
                // buy (method_8246) or sell (method_8250) stack is null or empty. Entries are
                // checked in order and the first failing one stops the scan.
                boolean hasEmpty = false;
                if (out == null || out.isEmpty()) {
                    hasEmpty = true;
                } else {
                    for (int i = 0; i < out.size(); i++) {
                        var mo = out.get(i);
                        if (mo == null) {
                            hasEmpty = true;
                            break;
                        }
                        var a = mo.method_8246();
                        var s = mo.method_8250();
                        if (a == null || a.method_7960() || s == null || s.method_7960()) {
                            hasEmpty = true;
                            break;
                        }
                        var b = mo.method_8247();
                        // buyB may be null or empty but if it's empty while the primary buy is
                        // non-empty, it's safe.
                        if (b == null || b.method_7960()) {
                            if (a.method_7960() || s.method_7960()) {
                                hasEmpty = true;
                                break;
                            }
                        }
                    }
                }

                // The replacement discards every generated offer, including valid ones that sit
                // next to a single bad entry. Each placeholder trade takes one item and gives one,
                // with Integer.MAX_VALUE as the third argument and zeros for the last two. If
                // construction throws partway, the list returned may hold fewer than two trades.
                if (hasEmpty) {
                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("generateOffers: Detected empty ItemStacks in generated offers — applying deterministic fallback for UI");
                    net.minecraft.class_1916 fixed = new net.minecraft.class_1916();
                    try {
                        // Two fixed placeholder trades
                        net.minecraft.class_1799 buy = new net.minecraft.class_1799(net.minecraft.class_1802.field_8407, 1);
                        net.minecraft.class_1799 sell = new net.minecraft.class_1799(net.minecraft.class_1802.field_8598, 1);
                        net.minecraft.class_1914 mo = new net.minecraft.class_1914(buy, sell, Integer.MAX_VALUE, 0, 0f);
                        fixed.add(mo);

                        net.minecraft.class_1799 buy2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8687, 1);
                        net.minecraft.class_1799 sell2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8529, 1);
                        net.minecraft.class_1914 mo2 = new net.minecraft.class_1914(buy2, sell2, Integer.MAX_VALUE, 0, 0f);
                        fixed.add(mo2);
                    } catch (Throwable t) {
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("generateOffers: failed to construct deterministic fallback offers: {}", t.getMessage());
                    }
                    return fixed;
                }
            } catch (Throwable ignored) {}

            return out;
        } catch (Throwable t) {
            // Any failure not caught by the inner blocks, including a registry or parse error,
            // ends here with an empty list.
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("generateOffers failed: {}", t.getMessage());
            return new net.minecraft.class_1916();
        }
    }

    /**
     * Builds a new CubeVillager for a cube position from stored NBT and gives it offers from
     * generateOffers. It returns null when level or data is null or when anything throws.
     * Profession, type and level are applied in one method_7195 call, and Xp from the top-level Xp
     * key is set only when a profession exists. The offers come from generateOffers' own temporary
     * villager, not from cubeVillager, and that call may rewrite a blank type in villagerData to
     * minecraft:plains.
     */
    public static net.minecraft.class_1646 regenerateBaseOffers(net.minecraft.class_3218 level, net.minecraft.class_2338 pos, net.minecraft.class_2487 villagerData, int desiredCount) {
        if (level == null || villagerData == null) return null;
        try {
            net.mcreator.pocketvillagers.entity.CubeVillager cubeVillager =
                new net.mcreator.pocketvillagers.entity.CubeVillager(level);
            // The villager is placed at pos plus 0.5 on every axis. The generateOffers call below
            // takes no position.
            cubeVillager.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                                pos.method_10260() + 0.5);

            String professionStr = extractProfession(villagerData);
            String typeStr = extractType(villagerData);
            int levelVal = extractLevel(villagerData);

            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("regenerateBaseOffers: Extracted profession={} type={} level={}", professionStr, typeStr, levelVal);

            if (!"minecraft:none".equals(professionStr)) {
                try {
                    net.minecraft.class_2960 profRl =
                            net.mcreator.pocketvillagers.compat.Compat.parseResourceLocation(professionStr);
                    net.minecraft.class_3852 prof = net.minecraft.class_7923.field_41195.method_10223(profRl);
                    net.minecraft.class_2960 typeRl =
                            net.mcreator.pocketvillagers.compat.Compat.parseResourceLocation(typeStr);
                    net.minecraft.class_3854 type = net.minecraft.class_7923.field_41194.method_10223(typeRl);

                    if (prof != null && type != null) {
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("regenerateBaseOffers: Setting profession to {} and type to {}", prof, type);
                        net.minecraft.class_3850 currentData = cubeVillager.method_7231();
                        // Unlike generateOffers, type, profession and level are chained directly
                        // on the current class_3850 rather than through VillagerDataCompat. A
                        // registry failure is caught and logged, and construction continues with
                        // the villager's default data.
                        cubeVillager.method_7195(currentData.method_16922(type).method_16921(prof).method_16920(levelVal));
                        try {
                            // Looks up a field named lastValidProfession on CubeVillager by
                            // reflection and stores prof in it. Any lookup or access failure is
                            // ignored, so only the data change above remains.
                            Field lastValidProfField = net.mcreator.pocketvillagers.entity.CubeVillager.class
                                    .getDeclaredField("lastValidProfession");
                            lastValidProfField.setAccessible(true);
                            lastValidProfField.set(cubeVillager, prof);
                        } catch (Throwable ignored) {}
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("regenerateBaseOffers: After setting, villager profession is {}",
                                        net.minecraft.class_7923.field_41195.method_10221(cubeVillager.method_7231().method_16924()));
                    } else {
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("regenerateBaseOffers: Failed to resolve profession or type! prof={} type={}", prof, type);
                    }
                } catch (Throwable t) {
                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.error("regenerateBaseOffers: Error setting profession: {}", t.getMessage());
                }

                // A missing Xp key gives 0. This line sits outside the inner try, so it still runs
                // when profession resolution failed, but it is skipped entirely for
                // minecraft:none.
                int xp = villagerData.method_10545("Xp") ? villagerData.method_10550("Xp") : 0;
                cubeVillager.method_19625(xp);
            } else {
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("regenerateBaseOffers: Profession is NONE, skipping profession setup");
            }

            // method_5977 is called with true for every regenerated villager, whatever its
            // profession.
            cubeVillager.method_5977(true);
            // Only a positive PocketVillagers.Conversions value is copied. Zero or a negative
            // value leaves the CubeVillager's own count unchanged.
            if (villagerData.method_10545("PocketVillagers.Conversions")) {
                int conversions = villagerData.method_10550("PocketVillagers.Conversions");
                if (conversions > 0) {
                    cubeVillager.setConversionCount(conversions);
                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                    "regenerateBaseOffers: Set conversionCount={} on new CubeVillager",
                                    conversions);
                }
            }
            // villagerData is passed on unchanged apart from the type sanitizing inside
            // generateOffers, and the returned list goes to cubeVillager.method_16917.
            net.minecraft.class_1916 offers = generateOffers(level, villagerData, desiredCount);
            if (offers != null)
                cubeVillager.method_16917(offers);
            return cubeVillager;
        } catch (Throwable t) {
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.error("regenerateBaseOffers failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Rebuilds the cube's stored villager tag from a live CubeVillager and writes it to the
     * PocketCubeBlockEntity at pos. Nothing happens when any argument is null or when the block
     * entity at pos is another type. The previous tag is read twice: once for its type, which wins
     * over a plains or none type on the entity, and once for its Offers, which are carried over
     * when the entity reports none. The new tag is built from scratch, so apart from Offers
     * nothing else from the old tag is reused.
     */
    public static void saveVillagerDataToCube(net.minecraft.class_1937 level, class_2338 pos, net.mcreator.pocketvillagers.entity.CubeVillager villager) {
        if (level == null || pos == null || villager == null) return;
        net.minecraft.class_2586 be = level.method_8321(pos);
        if (!(be instanceof net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity cube))
            return;

        net.minecraft.class_2487 existingData = cube.getVillagerData();
        String existingType = null;
        // existingType checks the flat VillagerData.type key first and reads the nested type only
        // when there is no flat key, which is the reverse of extractType's order.
        if (existingData != null) {
            if (existingData.method_10545("VillagerData.type"))
                existingType = existingData.method_10558("VillagerData.type");
            else if (existingData.method_10573("VillagerData", 10)) {
                var vd = existingData.method_10562("VillagerData");
                if (vd.method_10545("type"))
                    existingType = vd.method_10558("type");
            }
        }

        net.minecraft.class_2487 villagerData = new net.minecraft.class_2487();
        villagerData.method_10582("id", "minecraft:villager");
        try {
            // Profession priority: getHardenedProfession when it is non-null and not
            // class_3852.field_17051, otherwise VillagerDataCompat.professionToKeyString on the
            // entity data. A result that is null, empty or contains Direct{null} is treated as
            // minecraft:none, which then triggers the reflective fallback below.
            var hardenedProf = villager.getHardenedProfession();
            String professionKey = "minecraft:none";
            if (hardenedProf != null && hardenedProf != net.minecraft.class_3852.field_17051) {
                var key = net.minecraft.class_7923.field_41195.method_10221(hardenedProf);
                if (key != null)
                    professionKey = key.toString();
            } else {
                professionKey = VillagerDataCompat.professionToKeyString(villager.method_7231());
            }
            if (professionKey == null || professionKey.isEmpty() || professionKey.contains("Direct{null}"))
                professionKey = "minecraft:none";
            if ("minecraft:none".equals(professionKey)) {
                try {
                    // Reads lastValidProfession, or lastProfession when the first is not declared.
                    // Only a class_3852 value other than field_17051 that has a registry id
                    // replaces minecraft:none. getDeclaredField looks only at villager.getClass()
                    // itself, so a runtime subclass that declares neither field finds nothing
                    // here.
                    java.lang.reflect.Field f = null;
                    try {
                        f = villager.getClass().getDeclaredField("lastValidProfession");
                    } catch (NoSuchFieldException ignored) {}
                    if (f == null) {
                        try { f = villager.getClass().getDeclaredField("lastProfession"); } catch (NoSuchFieldException ignored) {}
                    }
                    if (f != null) {
                        f.setAccessible(true);
                        Object val = f.get(villager);
                        if (val instanceof net.minecraft.class_3852 lp && lp != net.minecraft.class_3852.field_17051) {
                            var k = net.minecraft.class_7923.field_41195.method_10221(lp);
                            if (k != null) { professionKey = k.toString(); net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("storeVillagerInItem: Fallback used lastValidProfession reflective value: {}", professionKey); }
                        }
                    }
                } catch (Throwable ignored) {}
            }

            // professionKey is already non-empty at this point. validProf is the single value
            // written to the nested profession, the flat VillagerData.profession key and
            // PocketVillagers.SavedProfession.
            final String validProf = (professionKey == null || professionKey.isEmpty()) ? "minecraft:none"
                    : professionKey;
            net.minecraft.class_2487 vdTag;
            // villagerData was created above and holds only id at this point, so the else branch
            // attaches a new nested tag, and vdTag is filled in place from here on.
            if (villagerData.method_10573("VillagerData", 10)) {
                vdTag = villagerData.method_10562("VillagerData");
            } else {
                vdTag = new net.minecraft.class_2487();
                villagerData.method_10566("VillagerData", vdTag);
            }
            vdTag.method_10582("profession", validProf);
            // Capture the type from the in-memory villager entity FIRST, before falling
            // back to existing block entity data.
            String type = null;
            // If reading the entity's type throws, VillagerDataCompat.typeToKeyString is tried
            // instead. An exception from that fallback reaches the outer catch and leaves the tag
            // with only id and the nested profession.
            try {
                net.minecraft.class_3854 villagerType = villager.method_7231().method_16919();
                if (villagerType != null) {
                    var typeKey = net.minecraft.class_7923.field_41194.method_10221(villagerType);
                    if (typeKey != null)
                        type = typeKey.toString();
                }
            } catch (Throwable t2) {
                // As a fallback, use the compat helper which extracts a key string.
                type = VillagerDataCompat.typeToKeyString(villager.method_7231());
            }

            // Only fall back to existing block entity type if there is a valid existing
            // type and the live entity returned none or plains.
            boolean entityTypeInvalid = (type == null || type.isEmpty() || "minecraft:none".equals(type)
                    || "minecraft:plains".equals(type));
            // Type rule with examples. An entity reporting plains with an existing
            // minecraft:desert stores desert. An entity reporting minecraft:snow with an existing
            // desert stores snow. An entity reporting none with no existing type stores
            // minecraft:plains through the default below. A plains type on the entity therefore
            // never replaces a stored type that is not plains.
            boolean existingTypeValid = (existingType != null && !existingType.isEmpty()
                    && !"minecraft:none".equals(existingType) && !"minecraft:plains".equals(existingType));
            if (entityTypeInvalid && existingTypeValid) {
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("saveVillagerDataToCube: Entity type was {} but preserving existing type: {}",
                                type, existingType);
                type = existingType;
            }
            if (type == null || type.isEmpty() || "minecraft:none".equals(type))
                type = "minecraft:plains";
            vdTag.method_10582("type", type);
            // Level and Xp come straight from the entity with no bounds check. The level is
            // written both nested and flat so readers of either layout see the same value.
            vdTag.method_10569("level", villager.method_7231().method_16925());
            villagerData.method_10582("VillagerData.profession", validProf);
            villagerData.method_10582("VillagerData.type", type);
            villagerData.method_10569("VillagerData.level", villager.method_7231().method_16925());
            villagerData.method_10569("Xp", villager.method_19269());
            villagerData.method_10582("PocketVillagers.SavedProfession", validProf);
        } catch (Throwable t) {
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("saveVillagerDataToCube: Error saving hardened data: {}", t.getMessage());
        }

        // Entity offers take precedence when there are any. When the entity has none, the previous
        // tag's Offers entry is carried over through method_10707 so that an empty in-memory list
        // does not erase stored trades.
        net.minecraft.class_1916 entityOffers = villager.method_8264();
        if (entityOffers != null && !entityOffers.isEmpty()) {
            saveOffersToTag(entityOffers, villagerData, level);
        } else {
            try {
                net.minecraft.class_2487 existing = cube.getVillagerData();
                if (existing != null && existing.method_10545("Offers"))
                    villagerData.method_10566("Offers", existing.method_10580("Offers").method_10707());
            } catch (Throwable ignored) {}
        }

        // The conversion count, ConversionTime and Frozen are written only when positive or true,
        // so zero or false values are absent from the new tag. An exception from the CubeVillager
        // getters keeps whatever was written before it.
        try {
            if (villager.getConversionCount() > 0)
                villagerData.method_10569("PocketVillagers.Conversions", villager.getConversionCount());
            if (villager.getConversionTime() > 0)
                villagerData.method_10569("ConversionTime", villager.getConversionTime());
            if (villager.isFrozen())
                villagerData.method_10556("Frozen", true);
        } catch (Throwable ignored) {}

        try {
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("saveVillagerDataToCube: final villagerData keys={} OffersPresent={}",
                        villagerData.method_10541(), villagerData.method_10545("Offers"));
        } catch (Throwable ignored) {}

        // The tag is written even if the profession and type block above failed. In that case it
        // may hold only id, offers and conversion data.
        cube.setVillagerData(villagerData);
        cube.method_5431();

        try {
            // method_8413 receives the current state at pos as both the old and the new state,
            // with flag value 3. Errors are ignored because the tag is already on the block entity
            // by this point.
            level.method_8413(pos, level.method_8320(pos), level.method_8320(pos), 3);
        } catch (Throwable ignored) {}
    }

    /**
     * Serialises the offers through Compat.saveMerchantOffers and stores the result under Offers
     * in tag. A null or empty list, a null level, a null result, a result for which method_33133
     * is true, or any exception leaves tag untouched. The nested logging of Recipes entries and
     * their buy, buyB and sell keys has a catch at every level, so a logging failure still reaches
     * the write at the end.
     */
    private static void saveOffersToTag(net.minecraft.class_1916 offers, net.minecraft.class_2487 tag,
            net.minecraft.class_1937 level) {
        if (offers == null || offers.isEmpty() || level == null)
            return;
        try {
            net.minecraft.class_2487 result = net.mcreator.pocketvillagers.compat.Compat.saveMerchantOffers(offers);
            if (result != null && !result.method_33133()) {
                try {
                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("saveOffersToTag: saving Offers tag keys={}", result.method_10541());
                    if (result.method_10545("Recipes")) {
                        try {
                            net.minecraft.class_2499 recs = result.method_10554("Recipes", 10);
                            for (int i = 0; i < recs.size(); i++) {
                                try {
                                    net.minecraft.class_2487 r = recs.method_10602(i);
                                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("saveOffersToTag: Recipe[{}] keys={}", i, r.method_10541());
                                    if (r.method_10545("buy")) {
                                        try {
                                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - buy keys={}", r.method_10562("buy").method_10541());
                                        } catch (Throwable ignored) {}
                                    }
                                    if (r.method_10545("buyB")) {
                                        try {
                                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - buyB keys={}", r.method_10562("buyB").method_10541());
                                        } catch (Throwable ignored) {}
                                    }
                                    if (r.method_10545("sell")) {
                                        try {
                                            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - sell keys={}", r.method_10562("sell").method_10541());
                                        } catch (Throwable ignored) {}
                                    }
                                } catch (Throwable ignored) {}
                            }
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
                tag.method_10566("Offers", result);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns true when the item's custom data has any of HasVillager, Villager0 or VillagerData,
     * whatever values they hold. A stack with no custom data gives false.
     */
    public static boolean hasVillager(net.minecraft.class_1799 stack) {
        net.minecraft.class_2487 customData = net.mcreator.pocketvillagers.compat.Compat.getCustomDataFromItemStack(stack);
        if (customData != null) {
            net.minecraft.class_2487 tag = customData.method_10553();
            return tag.method_10545("HasVillager") || tag.method_10545("Villager0")
                    || tag.method_10545("VillagerData");
        }
        return false;
    }

    /**
     * VillagerData is preferred over Villager0 when both exist. With neither key, or with no
     * custom data, a new empty tag is returned, so callers never receive null.
     */
    public static net.minecraft.class_2487 getVillagerData(net.minecraft.class_1799 stack) {
        net.minecraft.class_2487 customData = net.mcreator.pocketvillagers.compat.Compat.getCustomDataFromItemStack(stack);
        if (customData != null) {
            net.minecraft.class_2487 tag = customData.method_10553();
            if (tag.method_10545("VillagerData"))
                return tag.method_10562("VillagerData").method_10553();
            if (tag.method_10545("Villager0"))
                return tag.method_10562("Villager0").method_10553();
        }
        return new net.minecraft.class_2487();
    }

    /**
     * Removes the three villager keys from the tag obtained through method_10553 and writes that
     * tag back with Compat.setCustomDataOnItemStack, ignoring a failed write. A stack without
     * custom data is left alone.
     */
    public static void clearVillagerData(net.minecraft.class_1799 stack) {
        net.minecraft.class_2487 customData = net.mcreator.pocketvillagers.compat.Compat.getCustomDataFromItemStack(stack);
        if (customData != null) {
            net.minecraft.class_2487 tag = customData.method_10553();
            tag.method_10551("VillagerData");
            tag.method_10551("HasVillager");
            tag.method_10551("Villager0");
            try {
                net.mcreator.pocketvillagers.compat.Compat.setCustomDataOnItemStack(stack, tag);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Saves the villager into the stack's custom data under VillagerData and sets HasVillager. The
     * main path has method_5647 fill full and then adds the flat profession, type and level keys,
     * an Xp value and a conversion count. If that path throws, a smaller hand-built tag with
     * offers from saveOffersToTag is stored instead. Other custom data keys are kept, except
     * WorkstationCount and FacingYaw, which only the main path removes. A null stack or villager
     * does nothing.
     */
    public static void storeVillagerInItem(net.minecraft.class_1799 stack, net.minecraft.class_1646 villager,
            net.minecraft.class_1937 level) {
        if (stack == null || villager == null)
            return;
        net.minecraft.class_2487 customData = net.mcreator.pocketvillagers.compat.Compat.getCustomDataFromItemStack(stack);
        net.minecraft.class_2487 tag = (customData != null) ? customData.method_10553() : new net.minecraft.class_2487();
        try {
            net.minecraft.class_2487 full = new net.minecraft.class_2487();
            villager.method_5647(full);
            // When full lacks VillagerData, one is built from method_7231, using minecraft:none
            // and minecraft:plains for ids that do not resolve.
            if (!full.method_10545("VillagerData")) {
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG] storeVillagerInItem: VillagerData missing, adding manually");
                var vd = villager.method_7231();
                var profKey = net.minecraft.class_7923.field_41195.method_10221(vd.method_16924());
                var typeKey = net.minecraft.class_7923.field_41194.method_10221(vd.method_16919());
                String profession = (profKey != null ? profKey.toString() : "minecraft:none");
                String type = (typeKey != null ? typeKey.toString() : "minecraft:plains");
                int lvl = vd.method_16925();
                net.minecraft.class_2487 vdTag = new net.minecraft.class_2487();
                vdTag.method_10582("profession", profession);
                vdTag.method_10582("type", type);
                vdTag.method_10569("level", lvl);
                full.method_10566("VillagerData", vdTag);
            }

            // The flat dotted copies let extractProfession, extractType, extractLevel and
            // spawnVillagerFromData read the values without opening the nested tag.
            if (full.method_10545("VillagerData")) {
                net.minecraft.class_2487 vdTag = full.method_10562("VillagerData");
                full.method_10582("VillagerData.profession", vdTag.method_10558("profession"));
                full.method_10582("VillagerData.type", vdTag.method_10558("type"));
                full.method_10569("VillagerData.level", vdTag.method_10550("level"));
            }

            // Xp is replaced with method_19269 only when the key is absent or 0, so a stored
            // nonzero value is kept as written.
            if (!full.method_10545("Xp") || full.method_10550("Xp") == 0) {
                full.method_10569("Xp", villager.method_19269());
            }

            // The conversion count is taken from three sources in order: a key already in full,
            // then the first entity tag of the form PocketVillagers.Conversions=N, then
            // CubeVillager.getConversionCount. Example: a tag PocketVillagers.Conversions=3 stores
            // 3, while PocketVillagers.Conversions=abc fails the parse yet still ends the loop,
            // leaving the CubeVillager count as the last source. Zero or negative values are never
            // written.
            if (!full.method_10545("PocketVillagers.Conversions")) {
                for (String existingTag : villager.method_5752()) {
                    if (existingTag != null && existingTag.startsWith("PocketVillagers.Conversions=")) {
                        try {
                            int conversions = Integer
                                    .parseInt(existingTag.substring("PocketVillagers.Conversions=".length()));
                            if (conversions > 0) {
                                full.method_10569("PocketVillagers.Conversions", conversions);
                                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                        "[DEBUG] storeVillagerInItem: Preserved conversion count {} from entity tag",
                                        conversions);
                            }
                        } catch (NumberFormatException ignored) {}
                        break;
                    }
                }
            }

            if (!full.method_10545("PocketVillagers.Conversions")) {
                if (villager instanceof net.mcreator.pocketvillagers.entity.CubeVillager cv) {
                    int conversions = cv.getConversionCount();
                    if (conversions > 0) {
                        full.method_10569("PocketVillagers.Conversions", conversions);
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                "[DEBUG] storeVillagerInItem: Preserved conversion count {} from CubeVillager",
                                conversions);
                    }
                }
            }

            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG] storeVillagerInItem: Final data:");
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Has Offers: {}", full.method_10545("Offers"));
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Has VillagerData: {}", full.method_10545("VillagerData"));
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Xp: {}", full.method_10550("Xp"));
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - PocketVillagers.Conversions: {}",
                        full.method_10545("PocketVillagers.Conversions") ? full.method_10550("PocketVillagers.Conversions") : "NOT PRESENT");
            if (full.method_10545("VillagerData")) {
                net.minecraft.class_2487 vd = full.method_10562("VillagerData");
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - VillagerData.profession: {}", vd.method_10558("profession"));
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - VillagerData.level: {}", vd.method_10550("level"));
            }

            // full is stored whole under VillagerData. The return below skips the fallback once
            // this point is reached, even when setCustomDataOnItemStack throws.
            tag.method_10566("VillagerData", full);
            tag.method_10556("HasVillager", true);
            tag.method_10551("WorkstationCount");
            tag.method_10551("FacingYaw");
            try {
                net.mcreator.pocketvillagers.compat.Compat.setCustomDataOnItemStack(stack, tag);
                try {
                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("storeVillagerInItem: set custom data on ItemStack, root keys={}",
                                    (stack.method_7969() != null) ? stack.method_7969().method_10541()
                                            : "<no-root-tag>");
                } catch (Throwable ignored) {}
            } catch (Throwable ignored) {}
            return;
        } catch (Throwable t) {
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.warn("[DEBUG] storeVillagerInItem: saveWithoutId FAILED, using fallback!", t);
        }

        // Reached only after the main path threw. This tag keeps only id, the nested and flat
        // profession, type and level, Xp and offers. It has no conversion count, and
        // WorkstationCount and FacingYaw are left in the tag.
        net.minecraft.class_2487 villagerData = new net.minecraft.class_2487();
        villagerData.method_10582("id", "minecraft:villager");
        try {
            var vd = villager.method_7231();
            var profKey = net.minecraft.class_7923.field_41195.method_10221(vd.method_16924());
            var typeKey = net.minecraft.class_7923.field_41194.method_10221(vd.method_16919());
            String profession = (profKey != null ? profKey.toString() : "minecraft:none");
            String type = (typeKey != null ? typeKey.toString() : "minecraft:plains");
            int lvl = vd.method_16925();
            net.minecraft.class_2487 vdTag = new net.minecraft.class_2487();
            vdTag.method_10582("profession", profession);
            vdTag.method_10582("type", type);
            vdTag.method_10569("level", lvl);
            villagerData.method_10566("VillagerData", vdTag);
            villagerData.method_10582("VillagerData.profession", profession);
            villagerData.method_10582("VillagerData.type", type);
            villagerData.method_10569("VillagerData.level", lvl);
            villagerData.method_10569("Xp", villager.method_19269());
        } catch (Throwable ignored) {}
        saveOffersToTag(villager.method_8264(), villagerData, level);

        tag.method_10566("VillagerData", villagerData);
        tag.method_10556("HasVillager", true);
        try {
            net.mcreator.pocketvillagers.compat.Compat.setCustomDataOnItemStack(stack, tag);
            try {
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("storeVillagerInItem (fallback): set custom data on ItemStack, root keys={}",
                                (stack.method_7969() != null) ? stack.method_7969().method_10541()
                                        : "<no-root-tag>");
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    // === CUBE NBT MANAGEMENT ===

    public static boolean hasVillager(net.minecraft.class_2487 blockEntityTag) {
        // Returns true when the tag has HasVillager or VillagerData, whatever their values; a null
        // tag gives false.
        if (blockEntityTag == null)
            return false;
        return blockEntityTag.method_10545(HAS_VILLAGER_KEY) || blockEntityTag.method_10545("VillagerData");
    }

    /**
     * Returns the VillagerData entry after method_10553, or a new empty tag when blockEntityTag is
     * null or has no such entry.
     */
    public static net.minecraft.class_2487 getVillagerData(net.minecraft.class_2487 blockEntityTag) {
        if (blockEntityTag == null)
            return new net.minecraft.class_2487();
        if (blockEntityTag.method_10545(VILLAGER_DATA_KEY))
            return blockEntityTag.method_10562(VILLAGER_DATA_KEY).method_10553();
        return new net.minecraft.class_2487();
    }

    /**
     * Follows the same steps as the main path of storeVillagerInItem, but writes full into
     * blockEntityTag under VILLAGER_DATA_KEY with HAS_VILLAGER_KEY set to true, and removes no
     * other keys. If any step throws, the catch builds the reduced tag with offers from
     * saveOffersToTag and writes that tag instead. A null tag or villager does nothing.
     */
    public static void storeVillagerInBlockEntity(net.minecraft.class_2487 blockEntityTag,
            net.minecraft.class_1646 villager, net.minecraft.class_1937 level) {
        if (blockEntityTag == null || villager == null)
            return;
        try {
            net.minecraft.class_2487 full = new net.minecraft.class_2487();
            villager.method_5647(full);
            if (!full.method_10545("VillagerData")) {
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG] storeVillagerInBlockEntity: VillagerData missing, adding manually");
                var vd = villager.method_7231();
                var profKey = net.minecraft.class_7923.field_41195.method_10221(vd.method_16924());
                var typeKey = net.minecraft.class_7923.field_41194.method_10221(vd.method_16919());
                String profession = (profKey != null ? profKey.toString() : "minecraft:none");
                String type = (typeKey != null ? typeKey.toString() : "minecraft:plains");
                int lvl = vd.method_16925();
                net.minecraft.class_2487 vdTag = new net.minecraft.class_2487();
                vdTag.method_10582("profession", profession);
                vdTag.method_10582("type", type);
                vdTag.method_10569("level", lvl);
                full.method_10566("VillagerData", vdTag);
            }

            if (full.method_10545("VillagerData")) {
                net.minecraft.class_2487 vdTag = full.method_10562("VillagerData");
                full.method_10582("VillagerData.profession", vdTag.method_10558("profession"));
                full.method_10582("VillagerData.type", vdTag.method_10558("type"));
                full.method_10569("VillagerData.level", vdTag.method_10550("level"));
            }

            if (!full.method_10545("Xp") || full.method_10550("Xp") == 0) {
                full.method_10569("Xp", villager.method_19269());
            }

            if (!full.method_10545("PocketVillagers.Conversions")) {
                for (String existingTag : villager.method_5752()) {
                    if (existingTag != null && existingTag.startsWith("PocketVillagers.Conversions=")) {
                        try {
                            int conversions = Integer
                                    .parseInt(existingTag.substring("PocketVillagers.Conversions=".length()));
                            if (conversions > 0) {
                                full.method_10569("PocketVillagers.Conversions", conversions);
                                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                        "[DEBUG] storeVillagerInBlockEntity: Preserved conversion count {} from entity tag",
                                        conversions);
                            }
                        } catch (NumberFormatException ignored) {}
                        break;
                    }
                }
            }

            if (!full.method_10545("PocketVillagers.Conversions")) {
                if (villager instanceof net.mcreator.pocketvillagers.entity.CubeVillager cv) {
                    int conversions = cv.getConversionCount();
                    if (conversions > 0) {
                        full.method_10569("PocketVillagers.Conversions", conversions);
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                "[DEBUG] storeVillagerInBlockEntity: Preserved conversion count {} from CubeVillager",
                                conversions);
                    }
                }
            }

            blockEntityTag.method_10566(VILLAGER_DATA_KEY, full);
            blockEntityTag.method_10556(HAS_VILLAGER_KEY, true);
        } catch (Throwable t) {
            // This reduced tag carries id minecraft:villager and no conversion count, and it is
            // written under the same two keys as the main path.
            net.minecraft.class_2487 villagerData = new net.minecraft.class_2487();
            villagerData.method_10582("id", "minecraft:villager");
            try {
                var vd = villager.method_7231();
                var profKey = net.minecraft.class_7923.field_41195.method_10221(vd.method_16924());
                var typeKey = net.minecraft.class_7923.field_41194.method_10221(vd.method_16919());
                String profession = (profKey != null ? profKey.toString() : "minecraft:none");
                String type = (typeKey != null ? typeKey.toString() : "minecraft:plains");
                net.minecraft.class_2487 vdTag = new net.minecraft.class_2487();
                vdTag.method_10582("profession", profession);
                vdTag.method_10582("type", type);
                vdTag.method_10569("level", vd.method_16925());
                villagerData.method_10566("VillagerData", vdTag);
                villagerData.method_10582("VillagerData.profession", profession);
                villagerData.method_10582("VillagerData.type", type);
                villagerData.method_10569("VillagerData.level", vd.method_16925());
                villagerData.method_10569("Xp", villager.method_19269());
            } catch (Throwable ignored) {}
            saveOffersToTag(villager.method_8264(), villagerData, level);
            blockEntityTag.method_10566(VILLAGER_DATA_KEY, villagerData);
            blockEntityTag.method_10556(HAS_VILLAGER_KEY, true);
        }
    }

    /**
     * Creates a new class_1646 from stored data one block above pos and returns it, or returns
     * null for null arguments or any failure. The incoming data is logged and then sanitized in
     * place. A stripped version of it is loaded through method_5651, and then type, conversion
     * tag, coordinates, brain entries and method_5943 are applied on top before method_8649.
     */
    public static net.minecraft.class_1646 spawnVillagerFromData(net.minecraft.class_1937 level, net.minecraft.class_2338 pos,
            net.minecraft.class_2487 villagerData, net.minecraft.class_1657 player) {
        if (level == null || pos == null || villagerData == null)
            return null;

        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG] spawnVillagerFromData: Incoming NBT:");
        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Has Offers: {}", villagerData.method_10545("Offers"));
        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Has VillagerData: {}", villagerData.method_10545("VillagerData"));
        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Xp: {}", villagerData.method_10550("Xp"));
        if (villagerData.method_10545("VillagerData")) {
            net.minecraft.class_2487 vd = villagerData.method_10562("VillagerData");
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - VillagerData.profession: {}", vd.method_10558("profession"));
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - VillagerData.type: {}", vd.method_10558("type"));
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - VillagerData.level: {}", vd.method_10550("level"));
        }
        if (villagerData.method_10545("VillagerData.type")) {
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Flat VillagerData.type: {}", villagerData.method_10558("VillagerData.type"));
        }
        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Top-level keys: {}", villagerData.method_10541());

        // Both sanitizers edit the caller's villagerData object, so the repaired profession and
        // type remain in whatever the caller holds after this call.
        sanitizeVillagerDataProfession(villagerData);
        sanitizeVillagerDataType(villagerData);

        try {
            net.minecraft.class_1646 villager = new net.minecraft.class_1646(net.minecraft.class_1299.field_6077, level);
            // The coordinates are pos plus 0.5 on x and z and plus 1.0 on y. They are set here and
            // set again after loading.
            villager.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5);

            // Sanitize a deep copy before applying to the entity.
            net.minecraft.class_2487 spawnTag = villagerData.method_10553();
            // Pos, Motion and the UUID keys are removed before method_5651, so the saved location,
            // movement and identifiers are not applied to the new villager. Each UUID removal has
            // its own catch.
            spawnTag.method_10551("Pos");
            spawnTag.method_10551("Motion");
            try {
                spawnTag.method_10551("UUID");
            } catch (Throwable ignored) {}
            try {
                spawnTag.method_10551("UUIDLeast");
            } catch (Throwable ignored) {}
            try {
                spawnTag.method_10551("UUIDMost");
            } catch (Throwable ignored) {}
            villager.method_5651(spawnTag);

            // Reapply the saved villager type after NBT load if it differs.
            try {
                // The type is read from the flat key first, then from the nested one. A plains or
                // blank value is not reapplied, and a resolved type equal to the loaded one is
                // left alone, so method_7195 runs only when they differ. Example: stored
                // minecraft:desert with a loaded plains type triggers one method_7195 call.
                String typeStr = null;
                if (villagerData.method_10545("VillagerData.type")) {
                    typeStr = villagerData.method_10558("VillagerData.type");
                } else if (villagerData.method_10545("VillagerData")
                        && villagerData.method_10562("VillagerData").method_10545("type")) {
                    typeStr = villagerData.method_10562("VillagerData").method_10558("type");
                }
                if (typeStr != null && !typeStr.isEmpty() && !"minecraft:plains".equals(typeStr)) {
                    net.minecraft.class_3854 type = net.minecraft.class_7923.field_41194.method_10223(
                            net.mcreator.pocketvillagers.compat.Compat.parseResourceLocation(typeStr));
                    if (type != null && villager.method_7231().method_16919() != type) {
                        villager.method_7195(villager.method_7231().method_16922(type));
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG] spawnVillagerFromData: Restored villager type to {}", typeStr);
                    }
                }
            } catch (Throwable ignored) {}

            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG] spawnVillagerFromData: After villager.load():");
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Villager Xp: {}", villager.method_19269());
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Villager Level: {}", villager.method_7231().method_16925());
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Villager Type: {}",
                    net.minecraft.class_7923.field_41194.method_10221(villager.method_7231().method_16919()));
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("[DEBUG]   - Villager Offers count: {}", villager.method_8264() != null ? villager.method_8264().size() : 0);

            // Existing PocketVillagers.Conversions= entity tags are removed before the new one is
            // added, so isConvertedEntity and the store methods find a single count. A
            // non-positive count adds nothing and leaves existing tags in place.
            if (villagerData.method_10545("PocketVillagers.Conversions")) {
                int conversions = villagerData.method_10550("PocketVillagers.Conversions");
                if (conversions > 0) {
                    villager.method_5752().removeIf(t1 -> t1.startsWith("PocketVillagers.Conversions="));
                    villager.method_5780("PocketVillagers.Conversions=" + conversions);
                    net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug(
                                    "[DEBUG] spawnVillagerFromData: Added conversion tag PocketVillagers.Conversions={}",
                                    conversions);
                }
            }

            // The position is set again after loading, and method_18799 receives
            // class_243.field_1353, so the final placement does not depend on what method_5651
            // applied.
            villager.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5);
            villager.method_18799(net.minecraft.class_243.field_1353);

            // Only a class_3218 level gets the class_4208 brain entry, the reflective refreshBrain
            // call and method_5943 before method_8649. Other levels go straight to method_8649.
            if (level instanceof net.minecraft.class_3218 serverLevel) {
                try {
                    String profStr = extractProfession(villagerData);
                    // The brain entry keyed on pos is added only for villagers whose extracted
                    // profession is not minecraft:none. A failure here is ignored, as is a failure
                    // of refreshBrain.
                    if (!"minecraft:none".equals(profStr)) {
                        class_4208 gp = class_4208.method_19443(serverLevel.method_27983(), pos);
                        villager.method_18868().method_24525(net.minecraft.class_4140.field_18439, gp, 999999999L);
                    }
                } catch (Throwable ignored) {}
                try {
                    // refreshBrain is looked up by that exact name with a class_3218 parameter. If
                    // it cannot be found or invoked, spawning continues without it.
                    Method refreshBrain = net.minecraft.class_1646.class.getDeclaredMethod("refreshBrain",
                            net.minecraft.class_3218.class);
                    refreshBrain.setAccessible(true);
                    refreshBrain.invoke(villager, serverLevel);
                } catch (Throwable ignored) {}
                // method_5943 receives serverLevel.method_8404(pos), class_3730.field_16462 and
                // two nulls. An exception here reaches the outer catch and returns null before
                // method_8649 is called.
                villager.method_5943(serverLevel, serverLevel.method_8404(pos),
                        net.minecraft.class_3730.field_16462, null, null);
                serverLevel.method_8649(villager);
            } else {
                level.method_8649(villager);
            }
            return villager;
        } catch (Throwable t) {
            return null;
        }
    }

    public static net.minecraft.class_1646 spawnVillagerFromData(net.minecraft.class_1937 level, net.minecraft.class_2338 pos,
            net.minecraft.class_2487 villagerData) {
        // Same as the four-argument form, with player passed as null.
        return spawnVillagerFromData(level, pos, villagerData, null);
    }

    /**
     * Builds a CubeVillager tied to pos through setPocketCubePos and loads its state from
     * villagerData through reloadDataFromNBT. No method_8649 call is made here. The profession
     * string is sanitized in the caller's tag first, and the debug lines are wrapped so a
     * malformed tag cannot stop creation. Null villagerData yields a CubeVillager with no data
     * loaded.
     */
    public static net.mcreator.pocketvillagers.entity.CubeVillager createTradingVillager(
            net.minecraft.class_1937 level, class_2338 pos, net.minecraft.class_2487 villagerData) {
        sanitizeVillagerDataProfession(villagerData);

        try {
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("createTradingVillager called:");
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - Input NBT XP: {}", villagerData != null ? villagerData.method_10550("Xp") : 0);
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - Input NBT Level: {}", villagerData != null ? villagerData.method_10550("VillagerData.level") : 0);
            net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - Input NBT Has Offers: {}", villagerData != null ? villagerData.method_10545("Offers") : false);
        } catch (Throwable ignored) {}

        net.mcreator.pocketvillagers.entity.CubeVillager cube =
            new net.mcreator.pocketvillagers.entity.CubeVillager(level);
        cube.setPocketCubePos(pos);

        try {
            // method_5977 and method_5803 are each called with true behind their own catch, so one
            // failing does not skip the other.
            cube.method_5977(true);
        } catch (Throwable ignored) {}
        try {
            cube.method_5803(true);
        } catch (Throwable ignored) {}

        if (villagerData != null) {
            cube.reloadDataFromNBT(villagerData);
            try {
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("  - After reloadDataFromNBT:");
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("    - Entity XP: {}", cube.method_19269());
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("    - Entity Level: {}", cube.method_7231().method_16925());
                net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("    - Entity Offer Count: {}", cube.method_8264() != null ? cube.method_8264().size() : 0);
            } catch (Throwable ignored) {}
        }

        // When level.field_9236 is true, method_5977 is called again with false, reversing the
        // true set above. A null level keeps the value true.
        if (level != null && level.field_9236) {
            try {
                cube.method_5977(false);
            } catch (Throwable ignored) {}
        }
        return cube;
    }

    /**
     * Turns a loosely typed id, key or registry value into a namespaced string. The checks run in
     * order: null, then class_2960 through toString, then class_5321 through method_29177, then
     * class_3854 and class_3852 through their registries, then any object with a public
     * no-argument value() method whose result is a class_3852 or class_3854. Anything else,
     * including a value whose registry lookup returns null, gives minecraft:none, and no exception
     * escapes.
     */
    public static String toRegistryKeyString(Object candidate) {
        try {
            if (candidate == null)
                return "minecraft:none";
            if (candidate instanceof net.minecraft.class_2960)
                return candidate.toString();
            if (candidate instanceof net.minecraft.class_5321<?> registryKey)
                return registryKey.method_29177().toString();
            if (candidate instanceof net.minecraft.class_3854 villagerType) {
                var key = net.minecraft.class_7923.field_41194.method_10221(villagerType);
                if (key != null)
                    return key.toString();
            }
            if (candidate instanceof net.minecraft.class_3852 villagerProfession) {
                var key = net.minecraft.class_7923.field_41195.method_10221(villagerProfession);
                if (key != null)
                    return key.toString();
            }
            try {
                var valueMethod = candidate.getClass().getMethod("value");
                Object value = valueMethod.invoke(candidate);
                if (value instanceof net.minecraft.class_3852) {
                    var key = net.minecraft.class_7923.field_41195
                            .method_10221((net.minecraft.class_3852) value);
                    if (key != null)
                        return key.toString();
                }
                if (value instanceof net.minecraft.class_3854) {
                    var key = net.minecraft.class_7923.field_41194.method_10221((net.minecraft.class_3854) value);
                    if (key != null)
                        return key.toString();
                }
            } catch (Throwable ignored) {}
            return "minecraft:none";
        } catch (Throwable t) {
            return "minecraft:none";
        }
    }

    /**
     * Repairs a profession string that starts with ResourceKey[ by keeping the text after the
     * first slash up to the last closing bracket, trimmed. Example:
     * ResourceKey[minecraft:villager_profession / minecraft:farmer] becomes minecraft:farmer. Only
     * the nested profession (when the nested tag exists) and an existing flat
     * VillagerData.profession key are rewritten. Without a slash the text is kept from index 0,
     * and without a closing bracket the substring throws and nothing changes.
     */
    public static void sanitizeVillagerDataProfession(net.minecraft.class_2487 villagerData) {
        if (villagerData == null)
            return;
        String prof = extractProfession(villagerData);
        if (prof.startsWith("ResourceKey[")) {
            try {
                String path = prof.substring(prof.indexOf('/') + 1, prof.lastIndexOf(']')).trim();
                if (villagerData.method_10573("VillagerData", 10))
                    villagerData.method_10562("VillagerData").method_10582("profession", path);
                if (villagerData.method_10545("VillagerData.profession"))
                    villagerData.method_10582("VillagerData.profession", path);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Only an empty type string causes a write; any other value, including an unknown id, passes
     * through unchanged. In that case the flat VillagerData.type key is always set, and the nested
     * type is set only when the nested tag exists. Example: a nested type of "" becomes
     * minecraft:plains in both places, while a tag with no type at all is left as is, because
     * extractType already returns plains for it.
     */
    public static void sanitizeVillagerDataType(net.minecraft.class_2487 villagerData) {
        if (villagerData == null)
            return;
        String type = extractType(villagerData);
        if (type == null || type.isEmpty()) {
            if (villagerData.method_10573("VillagerData", 10))
                villagerData.method_10562("VillagerData").method_10582("type", "minecraft:plains");
            villagerData.method_10582("VillagerData.type", "minecraft:plains");
        }
    }

    /**
     * Returns true as soon as any string from method_5752 starts with
     * PocketVillagers.Conversions=, whatever follows it. The count itself is not parsed, so a tag
     * with a zero count also returns true.
     */
    public static boolean isConvertedEntity(net.minecraft.class_1646 villager) {
        if (villager == null)
            return false;
        for (String tag : villager.method_5752()) {
            if (tag.startsWith("PocketVillagers.Conversions="))
                return true;
        }
        return false;
    }

    /**
     * Builds a new tag with id minecraft:villager and then copies every key of villagerData into
     * it through method_10707, so an id key inside villagerData overwrites the preset one. Null
     * input gives an empty tag with no id.
     */
    public static net.minecraft.class_2487 toEntityNbt(net.minecraft.class_2487 villagerData) {
        if (villagerData == null)
            return new net.minecraft.class_2487();
        net.minecraft.class_2487 entityNbt = new net.minecraft.class_2487();
        entityNbt.method_10582("id", "minecraft:villager");
        for (String key : villagerData.method_10541()) {
            entityNbt.method_10566(key, villagerData.method_10580(key).method_10707());
        }
        return entityNbt;
    }
}
