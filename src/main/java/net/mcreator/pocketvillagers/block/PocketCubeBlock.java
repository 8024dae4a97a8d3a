/*
 * Implements a block whose block entity holds a captured villager's data and an optional
 * workstation item, and turns right-clicks into villager trading. Clicks enter through
 * method_9534, which sends empty-hand clicks to useWithoutItem and held items to useItemOn.
 * useItemOn can insert a workstation, and for a villager without a profession it assigns one and
 * generates offers; otherwise it falls back to useWithoutItem. Once a villager and a workstation
 * are both present, useWithoutItem makes sure offers are stored, restocks the cached villager's
 * trades, sends sync packets and opens trading. Breaking writes the cube's contents into the
 * dropped item and placing reads the same keys back, so the contents survive being picked up.
 */
package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.network.ServerNetworkHelper;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3850;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class PocketCubeBlock extends class_2383 implements class_2343 {
    /**
     * The codec always builds a fresh block with default properties, so it carries no per-instance
     * settings.
     */
    private static final MapCodec<PocketCubeBlock> CODEC = MapCodec.unit(() ->
        new PocketCubeBlock(class_4970.class_2251.method_9637()));

    public MapCodec<PocketCubeBlock> codec() {
        return CODEC;
    }
    /**
     * Per-thread slot for a villager compound; each server thread would see its own value.
     */
    private static final ThreadLocal<class_2487> breakingVillagerData = new ThreadLocal<>();
    /**
     * Maps one string id to another and is shared by all threads, so it uses a concurrent map that
     * tolerates concurrent loads and reads.
     */
    private static final Map<String, String> POI_TO_PROFESSION_CACHE = new ConcurrentHashMap<>();
    /**
     * Merges the discovered entries into the shared cache: a null map is ignored, and a key that
     * already exists is overwritten by the new value.
     */
    public static void loadPoiCache(Map<String, String> discovered) {
        if (discovered == null) return;
        POI_TO_PROFESSION_CACHE.putAll(discovered);
    }
    public PocketCubeBlock(class_4970.class_2251 properties) {
        // Applies fixed sound, a hardness of 0.5 with a blast resistance of 290, and a light level
        // of 15 for every state. The values passed in by the caller are overridden where they
        // overlap.
        super(properties.method_9626(class_2498.field_11533).method_9629(0.5F, 290.0F).method_9631(s -> 15).method_50012(class_3619.field_15975));
        // Sets the default facing on the block's base state, so a cube created without placement
        // context still has a valid facing value.
        this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }
    /**
     * Handles an empty-hand click and is also the fallback for useItemOn. With a villager and a
     * workstation it opens trading; otherwise it tells the player which one is missing.
     */
    protected class_1269 useWithoutItem(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        PocketVillagersMod.LOGGER.debug("=== useWithoutItem CALLED (empty hand) ===");
        // Returns at once when the level reports the client side, so data changes and packets
        // happen only on the server.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof PocketCubeBlockEntity cubeEntity) {
            // The diagnostic dump is wrapped so that a failure while logging can never block the
            // interaction.
            try {
                PocketVillagersMod.LOGGER.debug("=== Pocket Cube State at {} ===", pos);
                PocketVillagersMod.LOGGER.debug("  hasVillager(): {}", cubeEntity.hasVillager());
                PocketVillagersMod.LOGGER.debug("  hasWorkstation(): {}", cubeEntity.hasWorkstation());
                class_2487 vd = cubeEntity.getVillagerData();
                if (vd != null) {
                    PocketVillagersMod.LOGGER.debug("  villagerData keys: {}", vd.method_10541());
                    PocketVillagersMod.LOGGER.debug("  villagerData isEmpty: {}", vd.method_33133());
                } else {
                    PocketVillagersMod.LOGGER.debug("  villagerData is NULL");
                }
            } catch (Throwable ignored) {}
            // Trading needs both parts present. The else branch checks the villager first, so an
            // empty cube always asks for a villager before it mentions a workstation.
            if (cubeEntity.hasWorkstation() && cubeEntity.hasVillager()) {
                PocketVillagersMod.LOGGER.debug("Opening trading GUI...");
                class_2487 villagerData = cubeEntity.getVillagerData();
                // Offers are generated only when the stored compound has no "Offers" key, so
                // existing trades are never replaced. If generation fails or returns nothing, the
                // data is left untouched and the cube still opens.
                if (villagerData != null && !villagerData.method_10545("Offers")) {
                    try {
                        class_1916 offers = VillagerDataHandler.generateOffers(level, villagerData, pos);
                        if (offers != null && !offers.isEmpty()) {
                            villagerData.method_10566("Offers", Compat.saveMerchantOffers(offers));
                            cubeEntity.setVillagerData(villagerData);
                        }
                    } catch (Throwable ignored) {}
                }
                // Only a server player gets the trade screen. For other player types the method
                // still reports the click as handled.
                if (player instanceof class_3222 serverPlayer) {
                    // The cube entity supplies a villager object built from its stored data. If
                    // none can be built, nothing opens, but the click still counts as consumed.
                    CubeVillager cv = cubeEntity.getOrCreateCachedVillager();
                    if (cv != null) {
                        try {
                            class_1916 offers = cv.method_8264();
                            if (offers != null && !offers.isEmpty()) {
                                // Every offer that has been used at least once is reset, so the
                                // trades start fresh each time the cube is opened.
                                for (class_1914 offer : offers) {
                                    if (offer != null && offer.method_8249() > 0) {
                                        offer.method_19275();
                                    }
                                }
                            }
                        } catch (Throwable ignored2) {}
                        // Tells the villager which cube it belongs to, so later trade handling can
                        // find the block entity again.
                        cv.setPocketCubePos(pos);
                        try {
                            // Logs every server-side offer as item id and count for both inputs
                            // and the result, with "<empty>" for a missing stack. A failing entry
                            // is logged as a warning and the loop continues.
                            class_1916 serverOffers = cv.method_8264();
                            int srvSize = serverOffers == null ? 0 : serverOffers.size();
                            PocketVillagersMod.LOGGER.debug("[DEBUG] Server-side CubeVillager offers size={}", srvSize);
                            if (serverOffers != null && !serverOffers.isEmpty()) {
                                for (int oi = 0; oi < serverOffers.size(); oi++) {
                                    try {
                                        class_1914 of = serverOffers.get(oi);
                                        if (of == null) {
                                            PocketVillagersMod.LOGGER.debug("  - Server Offer[{}] = null", oi);
                                            continue;
                                        }
                                        class_1799 a = of.method_8246();
                                        class_1799 b = of.method_8247();
                                        class_1799 s = of.method_8250();
                                        String aStr = (a == null || a.method_7960()) ? "<empty>" : class_7923.field_41178.method_10221(a.method_7909()).toString() + " x" + a.method_7947();
                                        String bStr = (b == null || b.method_7960()) ? "<empty>" : class_7923.field_41178.method_10221(b.method_7909()).toString() + " x" + b.method_7947();
                                        String sStr = (s == null || s.method_7960()) ? "<empty>" : class_7923.field_41178.method_10221(s.method_7909()).toString() + " x" + s.method_7947();
                                        PocketVillagersMod.LOGGER.debug("  - Server Offer[{}]: buy={} buyB={} sell={}", oi, aStr, bStr, sStr);
                                    } catch (Throwable tt) {
                                        PocketVillagersMod.LOGGER.warn("Failed to log server offer[{}]: {}", oi, tt.getMessage());
                                    }
                                }
                            }
                        } catch (Throwable ignored3) {}
                        // The level is read before the packets are sent and is passed on to the
                        // trade screen below.
                        int lvl = cv.method_7231().method_16925();
                        // The sync packets go out before the player is bound as customer and
                        // before the screen opens, so the client has the cube state and offers
                        // ready when the screen appears.
                        ServerNetworkHelper.sendSyncPocketCube(serverPlayer, pos, true, level, cv.method_19269());
                        try {
                            ServerNetworkHelper.sendSyncAutoTraderOffers(serverPlayer, pos, cv.method_8264(), -1, cv.method_7231());
                        } catch (Throwable ignored4) {}
                        cv.method_8259(serverPlayer);
                        cv.method_17449(serverPlayer, class_2561.method_43470("Pocket Cube"), lvl);
                    }
                }
                return class_1269.field_21466;
            } else {
                if (!cubeEntity.hasVillager()) {
                    player.method_7353(class_2561.method_43470("Capture a villager first!"), true);
                } else if (!cubeEntity.hasWorkstation()) {
                    player.method_7353(class_2561.method_43470("Insert a workstation to begin trading"), true);
                }
                return class_1269.field_21466;
            }
        }
        // Reached only when the position holds no cube entity.
        return class_1269.field_5811;
    }

    /**
     * Writes a villager's current state back into the cube as a newly built compound with flat
     * dotted keys. Keys from the old compound that are not rewritten here are dropped, except the
     * conversion count, which is carried over.
     */
    public static void saveVillagerDataToCube(class_1937 level, class_2338 pos, CubeVillager villager) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof PocketCubeBlockEntity cubeEntity) {
            class_2487 newData = new class_2487();
            // Xp thresholds for moving up from levels 1 to 4 are 10, 70, 150 and 250. Only one
            // step is checked per call: level 2 with 80 Xp becomes 3, but level 1 with 200 Xp
            // becomes only 2.
            int currentXp = villager.method_19269();
            int currentLevel = villager.method_7231().method_16925();
            int calculatedLevel = currentLevel;
            if (currentLevel < 5) {
                if (currentLevel == 1 && currentXp >= 10) calculatedLevel = 2;
                else if (currentLevel == 2 && currentXp >= 70) calculatedLevel = 3;
                else if (currentLevel == 3 && currentXp >= 150) calculatedLevel = 4;
                else if (currentLevel == 4 && currentXp >= 250) calculatedLevel = 5;
            }
            // When the level rises, the villager object itself is updated too, so its data matches
            // what is saved.
            if (calculatedLevel > currentLevel) {
                class_3850 oldData = villager.method_7231();
                villager.method_7195(oldData.method_16920(calculatedLevel));
            }
            // Keys such as "VillagerData.profession" are literal flat key names, not nested paths.
            // The rest of this class reads the same names.
            newData.method_10569("Xp", currentXp);
            newData.method_10582("VillagerData.profession", class_7923.field_41195.method_10221(villager.method_7231().method_16924()).toString());
            newData.method_10569("VillagerData.level", calculatedLevel);
            // A villager with any Xp is marked profession-locked. One with 0 Xp is not.
            newData.method_10556("ProfessionLocked", currentXp > 0);
            // A villager reporting "minecraft:plains" keeps a different type that is already
            // stored. For example, a stored "minecraft:taiga" survives when the live entity
            // reports plains.
            String typeStr = class_7923.field_41194.method_10221(villager.method_7231().method_16919()).toString();
            if ("minecraft:plains".equals(typeStr)) {
                class_2487 existingData = cubeEntity.getVillagerData();
                if (existingData != null && existingData.method_10545("VillagerData.type")) {
                    String storedType = existingData.method_10558("VillagerData.type");
                    if (storedType != null && !storedType.isEmpty() && !"minecraft:plains".equals(storedType)) {
                        typeStr = storedType;
                    }
                }
            }
            newData.method_10582("VillagerData.type", typeStr);
            // Offers are saved only if the villager has some. If encoding throws, the compound is
            // stored without an "Offers" key.
            if (villager.method_8264() != null && !villager.method_8264().isEmpty()) {
                try {
                    newData.method_10566("Offers", Compat.saveMerchantOffers(villager.method_8264()));
                } catch (Throwable ignored) {}
            }
            class_2487 existingData = cubeEntity.getVillagerData();
            if (existingData != null && existingData.method_10545("PocketVillagers.Conversions")) {
                newData.method_10569("PocketVillagers.Conversions", existingData.method_10550("PocketVillagers.Conversions"));
            }
            // Replaces the cube's data as a whole, so this must run after the old compound has
            // been read for type and conversions.
            cubeEntity.setVillagerData(newData);
        }
    }
    /**
     * Maps a workstation item to a profession id string through a fixed list of 13 items. An empty
     * stack or any other item gives null, which the callers below treat as "not a workstation".
     */
    public static String workstationToProfession(class_1799 workstation, class_1937 level) {
        if (workstation.method_7960()) return null;
        class_1792 item = workstation.method_7909();
        if (item == class_1802.field_16306) return "minecraft:armorer";
        if (item == class_1802.field_16309) return "minecraft:butcher";
        if (item == class_1802.field_16313) return "minecraft:cartographer";
        if (item == class_1802.field_8740) return "minecraft:cleric";
        if (item == class_1802.field_17530) return "minecraft:farmer";
        if (item == class_1802.field_16307) return "minecraft:fisherman";
        if (item == class_1802.field_16310) return "minecraft:fletcher";
        if (item == class_1802.field_8638) return "minecraft:leatherworker";
        if (item == class_1802.field_16312) return "minecraft:librarian";
        if (item == class_1802.field_16305) return "minecraft:mason";
        if (item == class_1802.field_8772) return "minecraft:shepherd";
        if (item == class_1802.field_16308) return "minecraft:toolsmith";
        if (item == class_1802.field_16311) return "minecraft:weaponsmith";
        return null;
    }
    private static boolean isWorkstationCandidate(class_1799 stack, class_1937 level) {
        return workstationToProfession(stack, level) != null;
    }
    /**
     * True only when the stack maps to a profession and that id equals the given one exactly as a
     * string. An id like "armorer" without its namespace never matches.
     */
    private static boolean workstationMatchesProfession(class_1799 stack, class_1937 level, String profession) {
        String p = workstationToProfession(stack, level);
        return p != null && p.equals(profession);
    }
    /**
     * Facing is the only property, so every state of this block differs only by direction.
     */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    /**
     * Places the cube facing opposite to the direction taken from the placement context, so its
     * front points back toward the one placing it.
     */
    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    /**
     * Outline box in sixteenths of a block: 14 wide on both horizontal axes, running from 2 up to
     * the full height of 16.
     */
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return method_9541(1.0, 2.0, 1.0, 15.0, 16.0, 15.0);
    }

    public boolean propagatesSkylightDown(class_2680 state) {
        return true;
    }

    /**
     * Returns the empty shape for this query, unlike the fixed box above.
     */
    public class_265 method_26159(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PocketCubeBlockEntity(pos, state);
    }

    /**
     * After normal placement, restores the cube's contents from the placed stack, but only on the
     * server side.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        if (!level.field_9236) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof PocketCubeBlockEntity cube) {
                try {
                    PocketVillagersMod.LOGGER.debug("setPlacedBy: Checking stack for villager data");
                    // The first source is the item's custom data, which method_9576 writes. Its
                    // "VillagerData" compound and its workstation id and count are restored
                    // separately, so either can be present alone.
                    class_2487 customData = Compat.getCustomDataFromItemStack(stack);
                    if (customData != null && !customData.method_33133()) {
                        PocketVillagersMod.LOGGER.debug("setPlacedBy: Found custom data with keys: {}", customData.method_10541());
                        if (customData.method_10545("VillagerData")) {
                            class_2487 villagerData = customData.method_10562("VillagerData");
                            cube.setVillagerData(villagerData);
                            PocketVillagersMod.LOGGER.debug("setPlacedBy: Restored villager data with {} keys", villagerData.method_10541().size());
                        } else {
                            PocketVillagersMod.LOGGER.warn("setPlacedBy: Custom data exists but no VillagerData found");
                        }
                        if (customData.method_10545("WorkstationItemId")) {
                            String itemId = customData.method_10558("WorkstationItemId");
                            int count = customData.method_10550("WorkstationCount");
                            // Looks up the item by its stored id. If nothing is found the
                            // workstation is skipped and the villager data stays restored. A
                            // missing "WorkstationCount" reads as 0.
                            class_1792 item = (class_1792) class_7923.field_41178.method_10223(Compat.parseResourceLocation(itemId));
                            if (item != null) {
                                cube.setWorkstation(new class_1799(item, count));
                                PocketVillagersMod.LOGGER.debug("setPlacedBy: Restored workstation: {}", itemId);
                            }
                        }
                    } else {
                        // The fallback source is the data kept by VillagerDataHandler on the
                        // stack. It is cleared from the stack once copied, so the same stack does
                        // not carry the villager again.
                        PocketVillagersMod.LOGGER.warn("setPlacedBy: No custom data found on stack! Checking VillagerDataHandler...");
                        if (VillagerDataHandler.hasVillager(stack)) {
                            PocketVillagersMod.LOGGER.debug("setPlacedBy: Found villager via VillagerDataHandler");
                            class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
                            if (villagerData != null && !villagerData.method_33133()) {
                                cube.setVillagerData(villagerData);
                                VillagerDataHandler.clearVillagerData(stack);
                                PocketVillagersMod.LOGGER.debug("setPlacedBy: Restored villager from VillagerDataHandler");
                            }
                        } else {
                            PocketVillagersMod.LOGGER.warn("setPlacedBy: VillagerDataHandler also found no villager!");
                        }
                    }
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.error("setPlacedBy: Error restoring cube data", t);
                }
            }
        }
    }

    /**
     * On the server, a cube entity replaces the normal break handling: it drops one cube item
     * holding its contents, removes the block and returns without calling super.
     */
    @Override
    public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof PocketCubeBlockEntity cube) {
                // "HasVillager" is written only as a marker. Placement decides based on the
                // "VillagerData" key, not on this flag.
                class_1799 drop = new class_1799(PocketVillagersModBlocks.POCKET_CUBE.method_8389());
                class_2487 tag = new class_2487();
                if (cube.hasVillager()) {
                    tag.method_10566("VillagerData", cube.getVillagerData());
                    tag.method_10556("HasVillager", true);
                }
                if (cube.hasWorkstation()) {
                    class_1799 ws = cube.getWorkstation();
                    tag.method_10582("WorkstationItemId", class_7923.field_41178.method_10221(ws.method_7909()).toString());
                    tag.method_10569("WorkstationCount", ws.method_7947());
                }
                // If writing the custom data fails, the item is still dropped, but without the
                // villager or workstation.
                try { Compat.setCustomDataOnItemStack(drop, tag); } catch (Throwable ignored) {}
                class_2248.method_9577(level, pos, drop);
                // The drop is spawned before the block is removed, while the position still holds
                // the cube's entity and data.
                level.method_8650(pos, false);
                return;
            }
        }
        // Reached on the client, or when no cube entity is present, so normal breaking behavior
        // applies.
        super.method_9576(level, pos, state, player);
    }
    /**
     * Chooses the handler by the held stack: null or empty goes to useWithoutItem, anything else
     * to useItemOn. An exception from either is logged and turned into the same result as "no cube
     * entity".
     */
    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        class_1799 held = player.method_5998(hand);
        try {
            if (held == null || held.method_7960()) {
                return this.useWithoutItem(state, level, pos, player, hit);
            } else {
                return this.useItemOn(held, state, level, pos, player, hand, hit);
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Error in PocketCubeBlock.use delegate", t);
            return class_1269.field_5811;
        }
    }
    /**
     * Inserts a workstation when the held block item maps to a profession, the cube has a villager
     * and has no workstation yet. Any other held item falls through to the empty-hand behavior, so
     * trading still opens.
     */
    protected class_1269 useItemOn(class_1799 held, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        PocketVillagersMod.LOGGER.debug("=== useItemOn CALLED ===");
        PocketVillagersMod.LOGGER.debug("Held item: {}", held.method_7909());
        PocketVillagersMod.LOGGER.debug("Is BlockItem: {}", held.method_7909() instanceof class_1747);
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof PocketCubeBlockEntity cubeEntity) {
            boolean holdingBlockItem = held != null && !held.method_7960() && (held.method_7909() instanceof class_1747);
            PocketVillagersMod.LOGGER.debug("Has villager: {}", cubeEntity.hasVillager());
            PocketVillagersMod.LOGGER.debug("Has workstation: {}", cubeEntity.hasWorkstation());
            PocketVillagersMod.LOGGER.debug("Holding block item: {}", holdingBlockItem);
            if (holdingBlockItem && cubeEntity.hasVillager() && !cubeEntity.hasWorkstation() && isWorkstationCandidate(held, level)) {
                PocketVillagersMod.LOGGER.debug("=== WORKSTATION INSERTION ATTEMPT ===");
                class_2487 vd = cubeEntity.getVillagerData();
                // A missing, null or blank profession is treated as "minecraft:none", so a fresh
                // villager counts as unemployed.
                String prof = (vd != null && vd.method_10545("VillagerData.profession")) ? vd.method_10558("VillagerData.profession") : "minecraft:none";
                if (prof == null || prof.trim().isEmpty()) {
                    prof = "minecraft:none";
                }
                // Both the namespaced and the bare "none" count as no job.
                boolean isJobbed = !"minecraft:none".equals(prof) && !"none".equals(prof);
                PocketVillagersMod.LOGGER.debug("Current profession: {}", prof);
                PocketVillagersMod.LOGGER.debug("Is jobbed: {}", isJobbed);
                // A villager with a job accepts only the workstation of its own profession. On a
                // mismatch nothing is inserted and the stack is not consumed.
                if (isJobbed && !workstationMatchesProfession(held, level, prof)) {
                    player.method_7353(class_2561.method_43470("Workstation does not match profession!"), true);
                    return class_1269.field_21466;
                }
                // Only a single-item copy is stored. The player's stack is reduced separately
                // below.
                class_1799 toInsert = held.method_7972();
                toInsert.method_7939(1);
                cubeEntity.setWorkstation(toInsert);
                PocketVillagersMod.LOGGER.debug("Workstation inserted!");
                // Only an unemployed villager gets a profession from the workstation; a villager
                // with a job keeps its data unchanged.
                if (!isJobbed) {
                    String newProf = workstationToProfession(toInsert, level);
                    PocketVillagersMod.LOGGER.debug("New profession: {}", newProf);
                    if (newProf != null) {
                        // Works on a copy and stores it only at the end, so an error partway
                        // through leaves the cube's data as it was.
                        class_2487 updated = vd.method_10553();
                        updated.method_10582("VillagerData.profession", newProf);
                        // 10 is the compound tag type id
                        if (updated.method_10573("VillagerData", 10)) {
                            // If a nested "VillagerData" compound exists, only its profession is
                            // replaced and its other entries are kept.
                            class_2487 nested = updated.method_10562("VillagerData");
                            nested.method_10582("profession", newProf);
                            updated.method_10566("VillagerData", nested);
                        } else {
                            class_2487 nested = new class_2487();
                            nested.method_10582("profession", newProf);
                            // A new nested compound copies "type" only when the original has a
                            // nested compound with that key. Its level comes from the flat
                            // "VillagerData.level" and defaults to 1.
                            if (vd.method_10573("VillagerData", 10) && vd.method_10562("VillagerData").method_10545("type")) {
                                nested.method_10582("type", vd.method_10562("VillagerData").method_10558("type"));
                            }
                            nested.method_10569("level", vd.method_10545("VillagerData.level") ? vd.method_10550("VillagerData.level") : 1);
                            updated.method_10566("VillagerData", nested);
                        }
                        // Fills missing flat keys with defaults: level 1, Xp 0, and a type taken
                        // from the nested compound or else "minecraft:plains". These keys are
                        // needed for offer generation to work.
                        if (!updated.method_10545("VillagerData.level")) updated.method_10569("VillagerData.level", 1);
                        if (!updated.method_10545("Xp")) updated.method_10569("Xp", 0);
                        if (!updated.method_10545("VillagerData.type")) {
                            if (vd.method_10573("VillagerData", 10) && vd.method_10562("VillagerData").method_10545("type")) {
                                updated.method_10582("VillagerData.type", vd.method_10562("VillagerData").method_10558("type"));
                            } else {
                                updated.method_10582("VillagerData.type", "minecraft:plains");
                            }
                        }
                        PocketVillagersMod.LOGGER.debug("Generating offers...");
                        // Offers are generated only if none are stored. They are kept only when
                        // the generated list and its encoded compound are both non-empty.
                        if (!updated.method_10545("Offers")) {
                            class_1916 offers = VillagerDataHandler.generateOffers(level, updated, pos);
                            PocketVillagersMod.LOGGER.debug("Generated {} offers", offers != null ? offers.size() : 0);
                            if (offers != null && !offers.isEmpty()) {
                                class_2487 encoded = Compat.saveMerchantOffers(offers);
                                if (encoded != null && !encoded.method_33133()) {
                                    updated.method_10566("Offers", encoded);
                                    PocketVillagersMod.LOGGER.debug("Stored {} offers", offers.size());
                                }
                            }
                        }
                        // The updated copy is stored only when a new profession was found.
                        cubeEntity.setVillagerData(updated);
                        PocketVillagersMod.LOGGER.debug("Final NBT has Offers: {}", updated.method_10545("Offers"));
                    }
                }
                // Creative players keep their stack; all others lose exactly one item.
                if (!player.method_7337()) {
                    held.method_7934(1);
                }
                player.method_7353(class_2561.method_43470("Workstation inserted!"), true);
                return class_1269.field_21466;
            }
            // The cube entity exists but this is not a valid insertion, so the click behaves like
            // an empty-hand click.
            return this.useWithoutItem(state, level, pos, player, hit);
        }
        return class_1269.field_5811;
    }

}
