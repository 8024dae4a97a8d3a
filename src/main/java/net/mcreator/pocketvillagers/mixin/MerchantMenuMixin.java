/*
 * Extends the merchant menu with per-menu state for pocket-villager trading: the pocket cube's
 * block position, an unlocked-trade count, XP, a workstation flag and the last clicked index, all
 * exposed through MerchantMenuAccessor. Handlers run at the start and end of setMerchantLevel and
 * setOffers. setMerchantLevel receives a packed int: the HEAD handler takes bits 8-15 as the
 * unlocked count, and the TAIL handler keeps only the low 8 bits as the level. Missing values are
 * pulled by name from static methods of PocketCubeClient, and an empty incoming offer list is
 * refilled from AutoTraderOffersCache. Once the count is known, that many leading offers are
 * copied onto the trader through ClientSideMerchantDuck. Each injected handler swallows every
 * Throwable, so a failed step leaves earlier state in place and never stops the menu method.
 */
package net.mcreator.pocketvillagers.mixin;

import java.lang.reflect.Method;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.accessor.MerchantMenuAccessor;
import net.mcreator.pocketvillagers.ducks.ClientSideMerchantDuck;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.network.AutoTraderOffersCache;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1728.class)
public abstract class MerchantMenuMixin implements MerchantMenuAccessor {

    /**
     * Level field of the menu; maskLevelData overwrites it and pocketVillagers$getMerchantLevel
     * returns it.
     */
    @Shadow private int field_18669;

    @Shadow public abstract class_1916 method_17438();

    /**
     * Trader the menu was opened for; its runtime type decides the CubeVillager-only steps and
     * whether unlocked trades can be stored through ClientSideMerchantDuck.
     */
    @Shadow @Final private class_1915 field_7863;

    /**
     * Unpack the unlocked trade count from bits 8-15 of the packed level value.
     */
    @Inject(method = "setMerchantLevel", at = @At("HEAD"))
    private void unpackLevelData(int packed, CallbackInfo ci) {
        // Runs at HEAD, before the target body, so the unlocked count is already known when the
        // TAIL handler copies trades.
        try {
            // Bits 8-15 hold the unlocked count: for packed = 0x0503 this gives (0x0503 >>> 8) &
            // 0xFF = 5, while level 3 stays in the low byte.
            int unpackedUnlocked = (packed >>> 8) & 0xFF;
            // Zero means nothing was sent, so a packed value with an empty high byte keeps any
            // previously known count.
            if (unpackedUnlocked > 0) {
                pocketVillagers$unlockedTradeCount = unpackedUnlocked;
                try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setMerchantLevel: unpacked unlocked={} from packed=0x{}", unpackedUnlocked, Integer.toHexString(packed)); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        //Auto-set pocketCubePos from the PocketCubeClient cached pos
        try {
            // The cached cube position is looked up only for a CubeVillager trader, and it
            // replaces any position already set on the menu.
            if (this.field_7863 instanceof CubeVillager) {
                try {
                    try {
                        // PocketCubeClient is resolved by name at run time; if the class can't be
                        // found, the step is skipped and the position keeps its current value.
                        Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                        java.lang.reflect.Method getPos = clientCls.getMethod("getCachedPos");
                        // getCachedPos is called as a static method (null receiver); a result that
                        // is not a class_2338, including null, is ignored.
                        Object res = getPos.invoke(null);
                        if (res instanceof class_2338 cachedPos) {
                            pocketVillagers$pocketCubePos = cachedPos;
                            try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setMerchantLevel: Auto-set pocketCubePos from PocketCubeClient cache: {}", cachedPos); } catch (Throwable ignored) {}
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        //If we know the pocket cube pos but unlocked count is still unknown, try to apply cached value immediately
        try {
            // Here a count of 0 means still unknown, so the per-position cached count is used only
            // when the packed level carried none and a position is known.
            if (pocketVillagers$unlockedTradeCount == 0 && pocketVillagers$pocketCubePos != null) {
                try {
                    Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                    java.lang.reflect.Method m = clientCls.getMethod("getCachedUnlocked", class_2338.class);
                    Object res = m.invoke(null, pocketVillagers$pocketCubePos);
                    if (res instanceof Integer cached && cached != null) {
                        pocketVillagers$unlockedTradeCount = cached;
                        try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setMerchantLevel: applied cached unlocked={} for pos={}", cached, pocketVillagers$pocketCubePos); } catch (Throwable ignored) {}
                    }
                } catch (ClassNotFoundException ignored) {} catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Mask the level to only use the low 8 bits
     */
    @Inject(method = "setMerchantLevel", at = @At("TAIL"))
    private void maskLevelData(int packed, CallbackInfo ci) {
        try {
            // Runs after the target method, so the level field ends up holding only the low byte;
            // unmasked, packed 0x0503 would read back as level 1283 instead of 3.
            this.field_18669 = packed & 255;
            try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setMerchantLevel (tail): masked level={} from packed=0x{}", this.field_18669, Integer.toHexString(packed)); } catch (Throwable ignored) {}

            //Store unlocked trades on ClientSideMerchant
            if (pocketVillagers$unlockedTradeCount > 0 && this.field_7863 instanceof ClientSideMerchantDuck duck) {
                 try {
                     class_1916 existingUnlocked = duck.pocketVillagers$getOffers();
                     // Rebuilding is skipped when the trader already holds a list of exactly the
                     // unlocked size, so repeated level updates don't recopy.
                     if (existingUnlocked == null || existingUnlocked.size() != pocketVillagers$unlockedTradeCount) {
                         class_1916 allOffers = method_17438();
                         // A prefix is copied only when the menu holds more offers than are
                         // unlocked: with 3 unlocked and 5 offers, indexes 0-2 are stored; with 3
                         // or fewer offers nothing is stored and the trader keeps its earlier
                         // list.
                         if (allOffers != null && allOffers.size() > pocketVillagers$unlockedTradeCount) {
                             class_1916 unlockedOnly = new class_1916();
                             for (int idx = 0; idx < Math.min(pocketVillagers$unlockedTradeCount, allOffers.size()); idx++) {
                                 unlockedOnly.add((class_1914) allOffers.get(idx));
                             }
                             // Storing also sets the trader's own count to the list size, through
                             // ClientSideMerchantMixin.
                             duck.pocketVillagers$setClientUnlockedTrades(unlockedOnly);
                             PocketVillagersMod.LOGGER.debug("MerchantMenu: Stored {} unlocked trades on ClientSideMerchant (total: {})", unlockedOnly.size(), allOffers.size());
                         }
                     }
                 } catch (Throwable t) {
                     PocketVillagersMod.LOGGER.warn("Failed to store unlocked trades on ClientSideMerchant: {}", t.getMessage());
                 }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * When offers are received, check if we have cached offers to use instead.
     * If the offers list is empty but we have cached offers in AutoTraderOffersCache, use those.
     * Then store the unlocked trades for Pocket Villagers on the ClientSideMerchant.
     */
    @Inject(method = "setOffers", at = @At("HEAD"))
    private void pocketVillagers$onSetOffers(class_1916 offers, CallbackInfo ci) {
        try {
            // A null argument is logged as size 0; each step below checks for null before touching
            // the list.
            int offersSize = offers == null ? 0 : offers.size();
            PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers (head): offersSize={} unlockedCached={} pocketCubePos={}", offersSize, pocketVillagers$unlockedTradeCount, pocketVillagers$pocketCubePos);
            //If pocketCubePos isn't set yet, try to obtain it from PocketCubeClient cache
            try {
                // Unlike setMerchantLevel, this fills the position only when it is still unset,
                // for any trader type, and logs a warning on a lookup failure other than a missing
                // class.
                if (this.pocketVillagers$pocketCubePos == null) {
                    try {
                        Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                        java.lang.reflect.Method getPos = clientCls.getMethod("getCachedPos");
                        Object res = getPos.invoke(null);
                        if (res instanceof class_2338 cachedPos) {
                            this.pocketVillagers$pocketCubePos = cachedPos;
                            try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers (head): retrieved pocketCubePos from PocketCubeClient cache: {}", this.pocketVillagers$pocketCubePos); } catch (Throwable ignored) {}
                        }
                    } catch (ClassNotFoundException ignored) {
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.warn("MerchantMenu.setOffers (head): failed to read PocketCubeClient cached pos: {}", t.getMessage());
                    }
                }
            } catch (Throwable ignored) {}
            try {
                // Runs at HEAD and adds to the argument in place, so the target method receives
                // the same list already filled with the cached offers; a null list, a non-empty
                // list or an unknown position is left as it is.
                if (offers != null && offers.isEmpty() && this.pocketVillagers$pocketCubePos != null) {
                    try {
                        // A null or empty cache result leaves the incoming list empty.
                        class_1916 cached = AutoTraderOffersCache.getOffers(this.pocketVillagers$pocketCubePos);
                        if (cached != null && !cached.isEmpty()) {
                            offers.addAll(cached);
                            PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers: Applied {} cached offers from AutoTraderOffersCache for pos={}", cached.size(), this.pocketVillagers$pocketCubePos);
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.warn("Failed to apply AutoTraderOffersCache offers: {}", t.getMessage());
                    }
                }
            } catch (Throwable ignored) {}

            //Dump offers for debugging: log each offer's buy/buyB/sell ids and counts
            try {
                // Each offer has its own try, so one failing entry gives only a warning and the
                // rest are still logged.
                if (offers != null && !offers.isEmpty()) {
                    for (int i = 0; i < offers.size(); i++) {
                        try {
                            class_1914 o = (class_1914) offers.get(i);
                            if (o == null) {
                                PocketVillagersMod.LOGGER.debug("  - Offer[{}] = null", i);
                                continue;
                            }
                            class_1799 buy = o.method_8246();
                            class_1799 buyB = o.method_8247();
                            class_1799 sell = o.method_8250();
                            // Each side is shown as registry id and count, or <empty> when the
                            // stack is null or method_7960 reports it empty.
                            String aStr = buy == null || buy.method_7960() ? "<empty>" : class_7923.field_41178.method_10221(buy.method_7909()).toString() + " x" + buy.method_7947();
                            String bStr = buyB == null || buyB.method_7960() ? "<empty>" : class_7923.field_41178.method_10221(buyB.method_7909()).toString() + " x" + buyB.method_7947();
                            String sStr = sell == null || sell.method_7960() ? "<empty>" : class_7923.field_41178.method_10221(sell.method_7909()).toString() + " x" + sell.method_7947();
                            PocketVillagersMod.LOGGER.debug("  - Offer[{}]: buy={} buyB={} sell={}", i, aStr, bStr, sStr);
                        } catch (Throwable t) {
                            PocketVillagersMod.LOGGER.warn("Failed to log offer[{}]: {}", i, t.getMessage());
                        }
                    }
                }
            } catch (Throwable ignored) {}
        } catch (Throwable t) {
            //Silently ignore
        }

        //Apply cached unlocked count, workstation state and XP, then store the unlocked trades
        try {
            // A second position lookup, limited to CubeVillager traders, in case the one above
            // left it null.
            if (this.pocketVillagers$pocketCubePos == null && this.field_7863 instanceof CubeVillager) {
                try {
                    try {
                        Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                        Method getPos = clientCls.getMethod("getCachedPos");
                        Object res = getPos.invoke(null);
                        if (res instanceof class_2338 cachedPos) {
                            this.pocketVillagers$pocketCubePos = cachedPos;
                            try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers: Set pocketCubePos from client cache: {}", cachedPos); } catch (Throwable ignored) {}
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                } catch (Throwable ignored) {}
            }
            class_2338 maybePos = this.pocketVillagers$pocketCubePos;
            // Returning ends only this handler; the callback is never cancelled, so setOffers
            // itself still runs.
            if (maybePos == null) return;
            Integer cachedUnlocked = null;
            // The cached count and the workstation flag are read in one pass: a missing
            // clientHasWorkstation skips only the flag, while a failing getCachedUnlocked skips
            // both.
            try {
                try {
                    Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                    Method mGetUnlocked = clientCls.getMethod("getCachedUnlocked", class_2338.class);
                    Object res = mGetUnlocked.invoke(null, maybePos);
                    if (res instanceof Integer unlocked) {
                        cachedUnlocked = unlocked;
                    }
                    try {
                        Method mHasWs = clientCls.getMethod("clientHasWorkstation");
                        Object ws = mHasWs.invoke(null);
                        if (ws instanceof Boolean hasWs) {
                            this.pocketVillagers$hasWorkstation = hasWs;
                        }
                    } catch (NoSuchMethodException ignored) {}
                } catch (ClassNotFoundException ignored) {}
            } catch (Throwable ignored) {}
            // XP and the stored unlocked trades both depend on the cache holding an Integer count
            // for this position; without one the handler does nothing more.
            if (cachedUnlocked != null) {
                try {
                    // The cached count replaces any count unpacked from the level, even a non-zero
                    // one.
                    this.pocketVillagers$unlockedTradeCount = cachedUnlocked;
                } catch (Throwable ignored) {}
                try {
                    try {
                        Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                        Method mGetXp = clientCls.getMethod("getCachedXp", class_2338.class);
                        Object xpRes = mGetXp.invoke(null, maybePos);
                        if (xpRes instanceof Integer cachedXp) {
                            try {
                                // A cached XP for the position wins; otherwise a CubeVillager
                                // trader's value from method_19269 is used, and any other trader
                                // keeps its XP.
                                this.pocketVillagers$setMerchantXp(cachedXp);
                                PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers: Applied cached XP={}", cachedXp);
                            } catch (Throwable ignored) {}
                        } else if (this.field_7863 instanceof CubeVillager cubeVillager) {
                            try {
                                int villagerXp = cubeVillager.method_19269();
                                this.pocketVillagers$setMerchantXp(villagerXp);
                                PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers: Read XP={} directly from CubeVillager (first opening)", villagerXp);
                            } catch (Throwable ignored) {}
                        }
                    } catch (ClassNotFoundException cnf) {
                        // When PocketCubeClient can't be found at all, the XP is read from the
                        // CubeVillager in the same way.
                        if (this.field_7863 instanceof CubeVillager cubeVillager) {
                            try {
                                int villagerXp = cubeVillager.method_19269();
                                this.pocketVillagers$setMerchantXp(villagerXp);
                                PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers: Read XP={} directly from CubeVillager (first opening)", villagerXp);
                            } catch (Throwable ignored) {}
                        }
                    }
                } catch (Throwable ignored) {}
                // Copies from the incoming offers rather than the menu's current list, and stores
                // even when the trader already holds a list of that size.
                if (this.pocketVillagers$unlockedTradeCount > 0 && this.field_7863 instanceof ClientSideMerchantDuck duck) {
                    try {
                        // With 2 unlocked and 4 incoming offers, offers 0 and 1 are stored; when
                        // the list is not longer than the count, nothing is stored.
                        if (offers != null && offers.size() > this.pocketVillagers$unlockedTradeCount) {
                            class_1916 unlockedOnly = new class_1916();
                            for (int idx = 0; idx < Math.min(this.pocketVillagers$unlockedTradeCount, offers.size()); idx++) {
                                unlockedOnly.add((class_1914) offers.get(idx));
                            }
                            duck.pocketVillagers$setClientUnlockedTrades(unlockedOnly);
                            PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers: Initialized {} unlocked trades on ClientSideMerchant (total: {})", unlockedOnly.size(), offers.size());
                        }
                    } catch (Throwable t) {
                        PocketVillagersMod.LOGGER.warn("setOffers: Failed to initialize unlocked trades: {}", t.getMessage());
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * After offers are set, if we have a cached XP for this menu's Pocket Villager pos,
     * apply it to the tracked merchant XP.
     */
    @Inject(method = "setOffers", at = @At("TAIL"))
    private void pocketVillagers$preserveCachedXpAfterSetOffers(class_1916 offers, CallbackInfo ci) {
        //DEBUG: unconditional entry
        try {
            int offersSize = offers == null ? 0 : offers.size();
            PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers (tail): offersSize={} unlockedCached={} pocketCubePos={}", offersSize, pocketVillagers$unlockedTradeCount, pocketVillagers$pocketCubePos);
        } catch (Throwable ignored) {}
        try {
            // At TAIL the position may still be unset, so it is looked up once more and, if found,
            // kept on the menu for later calls.
            net.minecraft.class_2338 maybePos = this.pocketVillagers$pocketCubePos;
            if (maybePos == null) {
                try {
                    Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                    java.lang.reflect.Method getPos = clientCls.getMethod("getCachedPos");
                    Object posRes = getPos.invoke(null);
                    if (posRes instanceof net.minecraft.class_2338 bp) {
                        //populate instance pocketCubePos
                        this.pocketVillagers$pocketCubePos = bp;
                        maybePos = bp;
                        try { PocketVillagersMod.LOGGER.debug("MerchantMenu.setOffers (tail): recovered pocketCubePos from client cache: {}", bp); } catch (Throwable ignored) {}
                    }
                } catch (ClassNotFoundException ignored) {
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.warn("MerchantMenu.setOffers (tail): failed to recover pocket pos from client cache: {}", t.getMessage());
                }
            }
            // Without a position there is no cache key, so the tracked XP is left unchanged.
            if (maybePos == null) return;
            Integer cachedXp = null;
                // Only a missing class is caught here; other reflection failures reach the outer
                // catch and also leave the XP unchanged.
                try {
                    Class<?> clientCls = Class.forName("net.mcreator.pocketvillagers.client.PocketCubeClient");
                    java.lang.reflect.Method mGetXp = clientCls.getMethod("getCachedXp", net.minecraft.class_2338.class);
                    Object xpRes = mGetXp.invoke(null, maybePos);
                    if (xpRes instanceof Integer xp) {
                        cachedXp = xp;
                    }
                } catch (ClassNotFoundException ignored) {
                    // PocketCubeClient not available (server) or not loaded yet
                }
            // A cached XP is applied after setOffers has finished; a non-Integer result, including
            // null, changes nothing.
            if (cachedXp != null) {
                try {
                    this.pocketVillagers$setMerchantXp(cachedXp);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public net.minecraft.class_2338 pocketVillagers$getPocketCubePos() {
        return pocketVillagers$pocketCubePos;
    }

    @Override
    public void pocketVillagers$setPocketCubePos(net.minecraft.class_2338 pos) {
        this.pocketVillagers$pocketCubePos = pos;
        try { PocketVillagersMod.LOGGER.debug("MerchantMenu: Set pocket cube pos to {}", pos); } catch (Throwable ignored) {}
    }

    @Override
    public int pocketVillagers$getUnlockedTradeCount() {
        return pocketVillagers$unlockedTradeCount;
    }

    @Override
    public void pocketVillagers$setUnlockedTradeCount(int count) {
        // Replaces any count unpacked from the level; a value of 0 makes the next setMerchantLevel
        // try the position cache again.
        this.pocketVillagers$unlockedTradeCount = count;
        try { PocketVillagersMod.LOGGER.debug("MerchantMenu: Set unlocked trade count to {}", count); } catch (Throwable ignored) {}
    }
    
    @Override
    public int pocketVillagers$getMerchantLevel() {
        // After setMerchantLevel this field holds only the low byte of the packed value.
        return this.field_18669;
    }

    @Override
    public void pocketVillagers$setMerchantXp(int xp) {
        try {
            int old = this.pocketVillagers$merchantXp;
            this.pocketVillagers$merchantXp = xp;
            // The log fires only on a real change, so reapplying the same cached XP stays quiet.
            if (old != xp) {
                try { PocketVillagersMod.LOGGER.debug("MerchantMenu: XP changed from {} to {}", old, xp); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) { try { PocketVillagersMod.LOGGER.warn("MerchantMenu: failed to set pocketVillagers$merchantXp: {}", ignored.toString()); } catch (Throwable ig2) {} }
    }

    @Override
    public int pocketVillagers$getMerchantXp() {
        return this.pocketVillagers$merchantXp;
    }
    
    @Override
    public boolean pocketVillagers$shouldAllowTrade(int index) {
        if (this.pocketVillagers$pocketCubePos != null) {
            return true;
        }
        return true;
    }

    @Override
    public void pocketVillagers$setHasWorkstation(boolean has) {
        this.pocketVillagers$hasWorkstation = has;
    }

    @Override
    public boolean pocketVillagers$hasWorkstation() {
        return this.pocketVillagers$hasWorkstation;
    }

    @Override
    public void pocketVillagers$setUserClickedSelection(int index) {
        this.pocketVillagers$userClickedSelection = index;
    }

    @Override
    public int pocketVillagers$getUserClickedSelection() {
        return this.pocketVillagers$userClickedSelection;
    }

    @Override
    public class_1915 pocketVillagers$getTrader() {
        return this.field_7863;
    }

    @Override
    public void pocketVillagers$setAllowSelectionHint(boolean allow) {
        this.pocketVillagers$allowSelectionHint = allow;
    }

    /**
     * Position of the pocket cube this menu was opened for; null until set through the accessor or
     * recovered from PocketCubeClient, and every cache lookup is keyed by it.
     */
    @Unique
    private class_2338 pocketVillagers$pocketCubePos = null;
    
    /**
     * Track how many trades are unlocked for Pocket Villagers.
     * Synced via level packing: (packed & 0xFF) = merchantLevel, ((packed >>> 8) & 0xFF) = unlockedCount
     */
    @Unique
    private int pocketVillagers$unlockedTradeCount = 0;
    
    /**
     * Set from PocketCubeClient.clientHasWorkstation during setOffers or through the accessor;
     * false until then.
     */
    @Unique
    private boolean pocketVillagers$hasWorkstation = false;

    /**
     * Track XP for Pocket Villagers.
     */
    @Unique
    private int pocketVillagers$merchantXp = 0;

    /**
     * Track whether selection hints are allowed.
     */
    @Unique
    private boolean pocketVillagers$allowSelectionHint = false;

    /**
     * Track the index the user last clicked in the trade list.
     */
    @Unique
    private int pocketVillagers$userClickedSelection = -1;

}
