/*
 * Handles a client request to reroll the trades of the villager stored in a pocket cube block
 * entity. register installs a receiver that decodes a block position, a silent flag and a desired
 * offer count, then queues handle on the server. handle checks reach and the block entity, then
 * works out the stored villager's profession and type from its NBT, the live villager or the
 * workstation. It refuses villagers whose xp or level has moved past the start and regenerates
 * offers through VillagerDataHandler. It writes rebuilt NBT back to the cube and pushes the new
 * offers and progress to the player's open screen.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.util.VillagerWorkstationResolver;
import net.minecraft.class_1646;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_7923;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

// Payload for trade refresh requests
public record RefreshTradesPacket(class_2338 pos, boolean silent, int desiredCount) implements CustomPacketPayload {

    /**
     * Channel id built from namespace "pocket_villagers" and path "refresh_trades"; register
     * listens on TYPE.id(), so the sender must use the same id for the receiver to fire.
     */
    public static final CustomPacketPayload.Type<RefreshTradesPacket> TYPE = 
        new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "refresh_trades"));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The whole registration sits in a try, so a missing or failing networking API is only logged
     * at debug level and startup continues without this receiver.
     */
    public static void register() {
        try {
            PocketVillagersMod.LOGGER.debug("[PACKET] RefreshTradesPacket.register() called - registering server handler");
            
            ServerPlayNetworking.registerGlobalReceiver(TYPE.id(), (server, player, handler, buf, responseSender) -> {
                try {
                    // The fields are read in a fixed order (position, boolean, int), which must
                    // match the order the sender writes them, or every later value is misread.
                    class_2338 pos = buf.method_10811();
                    boolean silent = buf.readBoolean();
                    int desired = buf.readInt();
                    
                    PocketVillagersMod.LOGGER.debug("[PACKET] RefreshTradesPacket RECEIVED from player {} at pos {} desiredCount={}", 
                        player.method_5477().getString(), pos, desired);
                        
                    // Decoding happens in the receiver, but all world and block entity work is
                    // handed to server.execute so it runs as a server task instead of inside the
                    // network callback.
                    server.execute(() -> handle(player, pos, silent, desired));
                } catch (Throwable t) {
                    // A decode failure is logged and the request dropped; nothing is queued and
                    // the player gets no message.
                    PocketVillagersMod.LOGGER.error("[PACKET] Error decoding RefreshTradesPacket", t);
                }
            });
        } catch (Throwable ignored) {
            // Fabric networking not available, skip registration
            try { PocketVillagersMod.LOGGER.debug("RefreshTradesPacket.register: fabric networking not available, skipping (platform should register)"); } catch (Throwable ignored2) {}
        }
    }

    /**
     * silent only suppresses the final success message; every refusal and failure message is still
     * sent, and all exceptions are logged here rather than thrown to the caller.
     */
    public static void handle(class_3222 player, class_2338 pos, boolean silent, int desiredCount) {
        var world = player.method_37908();
        if (world == null) return;
        try {
            // Squared distance from the player to the block centre; anything past 64 (8 blocks) is
            // refused, e.g. a player 8.1 blocks away gives about 65.6 and is rejected without a
            // message.
            double distSq = player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (distSq > 64.0D) {
                PocketVillagersMod.LOGGER.warn("RefreshTradesPacket: Player too far! distSq={}", distSq);
                return;
            }
            class_2586 be = world.method_8321(pos);
            // A position without a PocketCubeBlockEntity ends the request quietly; only an empty
            // cube tells the player why.
            if (!(be instanceof PocketCubeBlockEntity cube)) return;
            if (!cube.hasVillager()) { 
                player.method_43496(class_2561.method_43470("No villager data to refresh")); 
                return; 
            }

            // 1. Capture any existing villager data, especially profession/type AND level
            class_2487 originalData = cube.getVillagerData();
            // field_17051 serves as the "unknown" marker: the later fallbacks only run while the
            // profession still equals it or is null.
            class_3852 originalProfession = class_3852.field_17051;
            class_3854 originalType = class_3854.field_17073;
            
            try {
                // Try VillagerData compound first
                if (originalData != null) {
                    // Tag id 10 is the NBT compound type, so the nested VillagerData is only read
                    // when it really is a compound and not a flat string.
                    if (originalData.method_10573("VillagerData", 10)) {
                        class_2487 vdTag = originalData.method_10562("VillagerData");
                        if (vdTag.method_10545("profession")) {
                            var rl = Compat.parseResourceLocation(vdTag.method_10558("profession"));
                            if (rl != null) originalProfession = class_7923.field_41195.method_10223(rl);
                        }
                        if (vdTag.method_10545("type")) {
                            var rl2 = Compat.parseResourceLocation(vdTag.method_10558("type"));
                            if (rl2 != null) originalType = class_7923.field_41194.method_10223(rl2);
                        }
                    }
                    // Fallback to flat keys if present
                    if (originalProfession == class_3852.field_17051 && originalData.method_10545("VillagerData.profession")) {
                        // The flat "VillagerData.profession" key is used only when the nested
                        // compound gave no profession, but the flat type below overrides the
                        // nested type whenever it is present and not "minecraft:none".
                        var rl = Compat.parseResourceLocation(originalData.method_10558("VillagerData.profession"));
                        if (rl != null) originalProfession = class_7923.field_41195.method_10223(rl);
                    }
                    if (originalData.method_10545("VillagerData.type")) {
                        String tRaw = originalData.method_10558("VillagerData.type");
                        if (tRaw != null && !"minecraft:none".equals(tRaw)) {
                            var rlt = Compat.parseResourceLocation(tRaw);
                            if (rlt != null) originalType = class_7923.field_41194.method_10223(rlt);
                        }
                    }
                }
            } catch (Throwable ignored) { }
            // Fallback: inspect the spawned realVillager if NBT lacked profession info
            try {
                // The live villager is consulted only while the profession is still unknown, and
                // when it is, its type replaces whatever type the NBT gave, keeping profession and
                // type from one source.
                if ((originalProfession == class_3852.field_17051 || originalProfession == null) && cube.getRealVillager() != null) {
                    var rv = cube.getRealVillager().method_7231();
                    if (rv != null) {
                        originalProfession = rv.method_16924();
                        originalType = rv.method_16919();
                    }
                }
            } catch (Throwable ignored) {}

            // If profession is still NONE but cube has workstation, infer profession from workstation
            if (originalProfession == null || originalProfession == class_3852.field_17051) {
                try {
                    var ws = cube.getWorkstation();
                    // An empty or missing workstation stack skips inference; only a block item can
                    // be mapped, through VillagerWorkstationResolver, to a profession id.
                    if (ws != null && !ws.method_7960()) {
                        try {
                            var item = ws.method_7909();
                            if (item instanceof class_1747 bi) {
                                var block = bi.method_7711();
                                String profId = VillagerWorkstationResolver.getProfessionForWorkstation(block);
                                if (profId != null) {
                                    var rl = Compat.parseResourceLocation(profId);
                                    if (rl != null) {
                                        var prof = class_7923.field_41195.method_10223(rl);
                                        // A lookup that yields null or the field_17051 marker is
                                        // ignored, so an unmapped workstation leaves the
                                        // profession unknown and the refusal below fires.
                                        if (prof != null && prof != class_3852.field_17051) {
                                            originalProfession = prof;
                                            PocketVillagersMod.LOGGER.debug("RefreshTradesPacket: Inferred profession from workstation: {}", profId);
                                            // The type is looked up by its own registry key and
                                            // fetched again, which leaves it unchanged when the
                                            // registry holds it; any failure keeps the earlier
                                            // value.
                                            try {
                                                // Re-resolve the current type through the registry
                                                originalType = class_7923.field_41194.method_10223(
                                                    class_7923.field_41194.method_10221(originalType)
                                                );
                                            } catch (Throwable ignored) {}
                                        }
                                    }
                                }
                            }
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
            }

            // If we still don't know a profession, we cannot safely regenerate trades.
            if (originalProfession == null || originalProfession == class_3852.field_17051) {
                try {
                    // Logs the stored keys and workstation flag so it can be seen why none of the
                    // three sources gave a profession.
                    PocketVillagersMod.LOGGER.warn("RefreshTradesPacket: Cannot refresh - profession unknown. originalData keys={}, hasWorkstation={}", originalData != null ? originalData.method_10541() : "<null>", cube.hasWorkstation());
                    player.method_43496(class_2561.method_43470("Cannot refresh: villager profession unknown."));
                } catch (Throwable ignored) {}
                return;
            }

            // Determine villager level to decide refresh behavior
            int xp = originalData.method_10545("Xp") ? originalData.method_10550("Xp") : 0;
            // Level prefers the nested VillagerData.level and falls back to the flat key; it
            // defaults to 1 and xp defaults to 0 when absent.
            int level = 1;
            if (originalData.method_10573("VillagerData", 10)) {
                class_2487 vdTag = originalData.method_10562("VillagerData");
                if (vdTag.method_10545("level")) level = vdTag.method_10550("level");
            } else if (originalData.method_10545("VillagerData.level")) {
                level = originalData.method_10550("VillagerData.level");
            }

            // Only allow refresh for villagers that have not progressed (xp == 0 && level == 1)
            if (!(xp <= 0 && level <= 1)) {
                // Only untouched villagers pass: xp 0 with level 1 refreshes, while xp 0 with
                // level 2, or xp 5 with level 1, is refused here.
                player.method_43496(class_2561.method_43470("§cCannot refresh: villager has progressed."));
                return;
            }

            // 2. Prepare data for regeneration: STRIP OFFERS and reset the level to 1
            try {
                try {
                    // The regeneration input drops Offers so old trades are not reused, and
                    // profession, type and level 1 are written back in both nested and flat form,
                    // so either reader finds the resolved values.
                    class_2487 freshVillagerData = originalData.method_10553();
                
                    freshVillagerData.method_10551("Offers");
                    
                    // Reset VillagerData level to 1
                    class_2487 nestedVD = new class_2487();
                    String originalProfessionKey = class_7923.field_41195.method_10221(originalProfession).toString();
                    String originalTypeKey = class_7923.field_41194.method_10221(originalType).toString();
                    
                    nestedVD.method_10582("profession", originalProfessionKey);
                    nestedVD.method_10582("type", originalTypeKey);
                    nestedVD.method_10569("level", 1); 
                    
                    freshVillagerData.method_10566("VillagerData", nestedVD);
                    // Flat keys for compatibility
                    freshVillagerData.method_10582("VillagerData.profession", originalProfessionKey);
                    freshVillagerData.method_10582("VillagerData.type", originalTypeKey);
                    freshVillagerData.method_10569("VillagerData.level", 1);
                    
                    PocketVillagersMod.LOGGER.debug("RefreshTradesPacket: Prepared fresh villager data with profession={} type={}", originalProfessionKey, originalTypeKey);

                    // Use the VillagerDataHandler's regeneration to build a villager with fresh offers
                    class_1646 refreshedVillager = VillagerDataHandler.regenerateBaseOffers((class_3218) player.method_37908(), pos, freshVillagerData, desiredCount);
                    // regenerateBaseOffers gets the server world, the cube position, the prepared
                    // NBT and desiredCount unchanged; a null villager ends the request with a
                    // failure message and leaves the cube data as it was.
                    if (refreshedVillager == null) {
                        player.method_43496(class_2561.method_43470("Failed to refresh trades."));
                        return;
                    }
                    // Ensure the refreshed villager has the exact same Profession/Type as the original cube's villager.
                    class_3850 currentData = refreshedVillager.method_7231();
                    boolean changed = false;
                    
                    // If regeneration produced a different profession or type, the original values
                    // are forced back onto the villager's data.
                    if (currentData.method_16924() != originalProfession) {
                        currentData = currentData.method_16921(originalProfession);
                        changed = true;
                    }
                    if (currentData.method_16919() != originalType) {
                        currentData = currentData.method_16922(originalType);
                        changed = true;
                    }

                    if (changed) {
                        refreshedVillager.method_7195(currentData);
                        // Populate trades for the forced profession if none are present
                        if (refreshedVillager instanceof CubeVillager cv && (refreshedVillager.method_8264().isEmpty())) {
                            // When the forced change left the villager with no offers and it is a
                            // CubeVillager, method_7237 is called on it to fill them for the
                            // restored profession.
                            cv.method_7237();
                        }
                    }

                    // 3. Construct final NBT and screen sync data
                    class_1916 offers = refreshedVillager.method_8264();
                    // A villager that still has no offers stops the request here, before the
                    // cube's stored NBT is overwritten.
                    if (offers == null || offers.isEmpty()) {
                        player.method_43496(class_2561.method_43470("No trades available."));
                        return;
                    }

                    if (refreshedVillager instanceof CubeVillager cv && originalData.method_10545("PocketVillagers.Conversions")) {
                        cv.setConversionCount(originalData.method_10550("PocketVillagers.Conversions"));
                    }

                    // finalNbt is built from scratch, so it holds only id, Xp, the conversion
                    // count, VillagerData in both forms and Offers; no other key of the old data
                    // is carried over.
                    class_2487 finalNbt = new class_2487();
                    finalNbt.method_10582("id", "minecraft:villager");
                    finalNbt.method_10569("Xp", refreshedVillager.method_19269());
                    // Preserve pocket cube metadata (conversion count)
                    if (originalData != null && originalData.method_10545("PocketVillagers.Conversions")) {
                        finalNbt.method_10569("PocketVillagers.Conversions", originalData.method_10550("PocketVillagers.Conversions"));
                    }

                    // Profession/Type come from the ORIGINAL captured data, level from the refreshed villager
                    class_2487 vd = new class_2487();
                    try {
                        var profKey = class_7923.field_41195.method_10221(originalProfession);
                        var typeKey = class_7923.field_41194.method_10221(originalType);
                        if (profKey != null) {
                            vd.method_10582("profession", profKey.toString());
                            PocketVillagersMod.LOGGER.debug("RefreshTradesPacket: Setting finalNbt profession to {}", profKey);
                        }
                        if (typeKey != null) {
                            vd.method_10582("type", typeKey.toString());
                            PocketVillagersMod.LOGGER.debug("RefreshTradesPacket: Setting finalNbt type to {}", typeKey);
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.error("RefreshTradesPacket: Error constructing VillagerData NBT: {}", t.getMessage());
                    }
                    // Level comes from the refreshed villager, not the forced 1 of the
                    // regeneration input, while profession and type stay the originally resolved
                    // ones.
                    vd.method_10569("level", refreshedVillager.method_7231().method_16925());
                    finalNbt.method_10566("VillagerData", vd);

                    // Also write flat fallback keys for profession/type/level
                    try {
                        if (vd.method_10545("profession")) finalNbt.method_10582("VillagerData.profession", vd.method_10558("profession"));
                        if (vd.method_10545("type")) finalNbt.method_10582("VillagerData.type", vd.method_10558("type"));
                        // Flat keys mirror the nested compound; a profession or type that failed
                        // to serialize above is also left out here.
                        finalNbt.method_10569("VillagerData.level", vd.method_10550("level"));
                    } catch (Throwable ignored) {}

                    // If saving offers throws, finalNbt is stored without Offers and the screen
                    // below still receives the in-memory offers.
                    try { finalNbt.method_10566("Offers", Compat.saveMerchantOffers(offers)); } catch (Throwable ignored) {}

                    // The cube's stored villager is replaced before the screen is synced, so both
                    // reflect the same regenerated villager.
                    cube.setVillagerData(finalNbt);

                    int xpNow = refreshedVillager.method_19269();
                    int levelNum = refreshedVillager.method_7231().method_16925();
                    
                    class_1916 offersToSend = offers;
                    // If the VisibleTraders mod is present, regenerate its trades and send the combined offers.
                    // Use reflection to avoid compile-time dependency on that mod
                    try {
                        // The other mod's interface is found by name at runtime; if the class or
                        // either method is absent, the exception is swallowed and the plain offers
                        // are sent instead.
                        Class<?> villagerDuckClass = Class.forName("net.ramixin.visibletraders.ducks.VillagerDuck");
                        if (villagerDuckClass.isInstance(refreshedVillager)) {
                            Method regenerateMethod = villagerDuckClass.getMethod("visibleTrades$regenerateTrades");
                            regenerateMethod.invoke(refreshedVillager);
                            Method getCombinedMethod = villagerDuckClass.getMethod("visibleTraders$getCombinedOffers");
                            Object combined = getCombinedMethod.invoke(refreshedVillager);
                            if (combined instanceof class_1916) offersToSend = (class_1916) combined;
                        }
                    } catch (Throwable ignored) {}
                    
                    // -1 stands for no open menu; the offers are still sent with that id.
                    int containerId = player.field_7512 != null ? player.field_7512.field_7763 : -1;
                    // Level is packed into the low byte
                    int packedLevel = levelNum & 0xff;
                    // Send SyncPocketCubePayload so the screen gets xp/level/hasWorkstation
                    try {
                        // Progress sync goes out before the offer list, carrying the workstation
                        // flag together with the refreshed level and xp.
                        SyncPocketCubePayload.send(player, pos, cube.hasWorkstation(), levelNum, xpNow);
                    } catch (Throwable ignored) { }

                    // Reset the tracked result slot so the open screen is re-synced
                    if (player.field_7512 != null) {
                        // Slot index 2 of the open menu is set to class_1799.field_8037 before the
                        // new offers arrive.
                        try { player.field_7512.method_34245(2, class_1799.field_8037); } catch (Throwable ignored) {}
                    }
                    
                    // Sends the chosen offers with the menu id, the level masked to its low 8 bits
                    // (level 1 gives 1) and the current xp.
                    player.method_17354(containerId, offersToSend, packedLevel, xpNow, true, false);

                    if (!silent) player.method_43496(class_2561.method_43470("Trades refreshed."));
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.warn("RefreshTradesPacket: regeneration failed: {}", t.toString());
                    try { player.method_43496(class_2561.method_43470("Failed to regenerate trades.")); } catch (Throwable ignored) {}
                }
            } catch (Throwable outer) {
                PocketVillagersMod.LOGGER.error("RefreshTradesPacket: outer error: {}", outer.toString());
                // Rethrowing hands the error to the outermost catch, which logs it again, so
                // handle itself never throws.
                throw outer;
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("RefreshTradesPacket: unexpected error: {}", t.toString());
        }
    }

}
