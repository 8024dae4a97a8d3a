/*
 * Extends class_1646 with a villager tied to a pocket cube position. Its profession, trades and
 * level are guarded against loss and written back to the cube through VillagerDataHandler after
 * trades, level-ups and most removals. lastValidProfession is the shared state at the center:
 * method_7195 records each real profession in it and puts it back whenever field_17051 arrives,
 * and tick, method_7237, save and load all read it. Trades come from
 * VillagerDataHandler.generateOffers, once when a profession is first gained and again, appended,
 * on each manual level-up driven by getXpForLevel thresholds. reloadDataFromNBT restores a
 * villager from flat or nested tags and keeps loadingFromNBT raised for its whole run, so
 * profession changes made while loading do not generate trades.
 */
package net.mcreator.pocketvillagers.entity;

import java.lang.reflect.Field;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class CubeVillager extends class_1646 {
    
    /**
     * Target of forceSaveToCube; while this is null, no cube save happens.
     */
    private class_2338 pocketCubePos = null;
    
    // Offers set through method_16917, returned in preference to the vanilla list
    private class_1916 cachedOffers = null; 

    private class_1657 tradingPlayer = null;
    /**
     * When true, method_19625 drops every XP write, so neither trades nor checkManualLevelUp
     * change this villager's XP.
     */
    private boolean frozen = false;
    /**
     * Any value above zero makes method_8264 discount every offer on each call; reloadDataFromNBT
     * sets it from the PocketVillagers.Conversions tag.
     */
    private int conversionCount = 0;
    private int conversionTime = 0;

    // Store the "Real" profession to prevent overwrite by AI/Schedulers
    private class_3852 lastValidProfession = null;

    // NBT Key for profession persistence
    private static final String NBT_SAVED_PROFESSION = "PocketVillagers.SavedProfession";

    // Flag to prevent trade re-generation during NBT loading
    private boolean loadingFromNBT = false;

    /**
     * The method_5977(true) call is made only on the server side; tick and method_5749 repeat it
     * so it comes back if it is cleared later.
     */
    public CubeVillager(class_1937 level) {
        super(class_1299.field_6077, level);
        try { this.method_5996(class_5134.field_23716); } catch (Throwable ignored) {}
        if (!level.field_9236) {
            this.method_5977(true);
        }
    }

    /**
     * Runs the super tick first, then works on the server side only. It reasserts method_5977,
     * restores lastValidProfession if the profession fell to field_17051, and levels up once if
     * total XP has reached the threshold of the current level. checkManualLevelUp raises one level
     * per call, so a villager whose XP passes several thresholds climbs one level per tick until
     * it catches up.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!this.method_37908().field_9236) {
            if (!this.method_5987()) {
                this.method_5977(true);
            }
            
            // Profession Hardening: If we have a real profession, don't let it drop to none
            if (lastValidProfession != null && lastValidProfession != class_3852.field_17051) {
                if (this.method_7231().method_16924() == class_3852.field_17051) {
                     this.method_7195(this.method_7231().method_16921(lastValidProfession));
                }
            }

            // Check for manual level up
            if (this.method_19269() > 0 && this.canLevelUp()) {
                // Example: at level 2 with 75 XP the threshold is 70, so this tick moves the
                // villager to level 3.
                int currentLevel = this.method_7231().method_16925();
                int nextLevelXp = getXpForLevel(currentLevel);
                if (this.method_19269() >= nextLevelXp) {
                    checkManualLevelUp();
                }
            }
        }
    }

    /**
     * Every profession, level or type change on this villager passes through here, including the
     * ones made inside this class, so the substitution below also guards those internal calls.
     */
    @Override
    public void method_7195(class_3850 data) {
        class_3852 oldProf = this.method_7231().method_16924();
        class_3852 newProf = data.method_16924();

        // Update lastValidProfession whenever we see a real profession
        if (newProf != class_3852.field_17051 && newProf != class_3852.field_17062) {
             // field_17062 is still applied through super but is never remembered as the valid
             // profession.
             lastValidProfession = newProf;
        }
        
        // Prevent "None" from overwriting valid data on load
        if (newProf == class_3852.field_17051 && lastValidProfession != null) {
             // Only the profession is swapped and the rest of the incoming data is kept, so a load
             // that reads field_17051 still ends with the remembered profession.
             data = data.method_16921(lastValidProfession);
             newProf = lastValidProfession;
        }

        super.method_7195(data); 
        
        // A villager that just got a job generates its initial trades, except while loading from NBT
        if (oldProf == class_3852.field_17051 && newProf != class_3852.field_17051 && !loadingFromNBT) {
             // method_7237 does not re-enter here with a change, because after super.method_7195
             // the profession is no longer field_17051. It also returns early when offers already
             // exist, so a villager that regains a job keeps its trades.
             try {
                class_2960 pk = class_7923.field_41195.method_10221(newProf);
                if (pk != null && !"minecraft:none".equals(pk.toString())) {
                    PocketVillagersMod.LOGGER.debug("CubeVillager: Job assigned ({}). Generating initial random trades.", pk);
                    method_7237();
                    forceSaveToCube();
                }
            } catch(Throwable e) {}
        } else if (loadingFromNBT) {
            try {
               class_2960 pk = class_7923.field_41195.method_10221(newProf);
               PocketVillagersMod.LOGGER.debug("CubeVillager: Skipping trade generation during NBT load for {}", pk);
           } catch(Throwable e) {}
       }
    }

    /**
     * Called for each completed trade. It adds the offer's XP, may level up once, then uses
     * reflection to write 0 into the offer's field_9147 and Integer.MAX_VALUE into its field_9144,
     * and finally saves to the cube.
     */
    public void method_8262(class_1914 offer) {
        this.field_6191 = -this.method_5970(); 

        if (!frozen) {
            // Both this check and the override of method_19625 stop the XP gain while frozen.
            int xp = offer.method_19279();
            int newXp = this.method_19269() + xp;
            this.method_19625(newXp); 
        }

        // Check if we can level up after gaining XP
        if (this.canLevelUp()) {
            // Example: at level 1 with 8 XP, a trade giving 3 XP reaches 11, which passes the
            // threshold of 10, so the villager becomes level 2.
            int currentLevel = this.method_7231().method_16925();
            int nextLevelXp = getXpForLevel(currentLevel);
            
            if (this.method_19269() >= nextLevelXp) {
                checkManualLevelUp();
            }
        }

        // The fields are looked up by these exact names. If a lookup or write fails, a warning is
        // logged and the trade still completes and is saved.
        try {
            Field usesField = class_1914.class.getDeclaredField("field_9147");
            usesField.setAccessible(true);
            usesField.setInt(offer, 0);
            
            Field maxUsesField = class_1914.class.getDeclaredField("field_9144");
            maxUsesField.setAccessible(true);
            maxUsesField.setInt(offer, Integer.MAX_VALUE);
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.warn("Failed to reset trade uses in notifyTrade: {}", t.getMessage());
        }

        // Saving after every trade keeps the cube in step with the new XP, level and offer state.
        forceSaveToCube();
    }
    
    /**
     * Levels the villager up by one, keeps its XP and appends the trades
     * generated for the new level.
     */
    private void checkManualLevelUp() {
        int currentLevel = this.method_7231().method_16925();
        int newLevel = currentLevel + 1;
        
        // Level up the villager
        this.method_7195(this.method_7231().method_16920(newLevel));
        
        // Keep XP cumulative, at least the threshold of the level just reached
        this.method_19625(Math.max(this.method_19269(), getXpForLevel(currentLevel)));
        
        // Append new trades to EXISTING offers instead of replacing them.
        try {
            // The profession is read after the level change above; if its key is minecraft:none,
            // no trades are added for the new level.
            class_3852 prof = this.method_7231().method_16924();
            class_2960 pk = class_7923.field_41195.method_10221(prof);
            
            if (pk != null && !"minecraft:none".equals(pk.toString())) {
                // generateOffers receives flat dotted keys, not the nested VillagerData layout,
                // and only the profession and the new level.
                class_2487 data = new class_2487();
                data.method_10582("VillagerData.profession", pk.toString());
                data.method_10569("VillagerData.level", newLevel);
                
                class_1916 newOffers = VillagerDataHandler.generateOffers(this.method_37908(), data,
                        this.method_24515());
                    
                if (newOffers != null && !newOffers.isEmpty()) {
                    // Append new offers to existing ones
                    if (this.method_8264() == null) {
                        // method_16917 also stores this empty list in cachedOffers, so the addAll
                        // below lands in the list that method_8264 returns afterwards.
                        this.method_16917(new class_1916());
                    }
                    // New offers go after the old ones, so existing trades and their state are
                    // kept.
                    this.method_8264().addAll(newOffers);
                    PocketVillagersMod.LOGGER.debug("Added {} new trades for level {}", newOffers.size(), newLevel);
                }
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("Error generating level-up trades", t);
        }
        
        // Notify the player that level up occurred
        if (!this.method_37908().method_8608()) {
            try {
                // Only a trading partner that is a class_3222 gets the chat message; when there is
                // none, the level-up happens without notice.
                class_1657 tradingPlayer = this.method_8257();
                if (tradingPlayer instanceof class_3222 sp) {
                    class_2561 message = class_2561.method_43470(
                        "§6[Villager] §eLevel Up! §fVillager advanced to level " + newLevel + ". §7Close and reopen the GUI to see new trades."
                    );
                    sp.method_7353(message, false);
                    PocketVillagersMod.LOGGER.debug("CubeVillager: Notified player of level-up: level={}", newLevel);
                }
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.warn("CubeVillager: Failed to notify player: {}", t.getMessage());
            }
        }
    }

    /**
     * Generates a list for the current level only when the villager has no offers. An existing
     * non-empty list is left untouched, and a null or empty generated list leaves the offers as
     * they were. Any failure is logged and swallowed.
     */
    public void method_7237() {
        // Safety check: do not wipe data if we lost profession
        if (this.method_7231().method_16924() == class_3852.field_17051 && lastValidProfession != null) {
             // Restoring first means the trades below are generated for the remembered profession
             // rather than for field_17051.
             this.method_7195(this.method_7231().method_16921(lastValidProfession));
        }

        try {
            class_3852 prof = this.method_7231().method_16924();
            class_2960 pk = class_7923.field_41195.method_10221(prof);
            
            if (pk != null) {
                // Don't regenerate if we already have trades!
                if (this.method_8264() != null && !this.method_8264().isEmpty()) {
                    PocketVillagersMod.LOGGER.debug("Skipping trade generation - villager already has {} offers", this.method_8264().size());
                    return;
                }
                
                class_2487 data = new class_2487();
                data.method_10582("VillagerData.profession", pk.toString());
                data.method_10569("VillagerData.level", this.method_7231().method_16925());

                class_1916 newOffers = VillagerDataHandler.generateOffers(this.method_37908(), data,
                        this.method_24515());
                if (newOffers != null && !newOffers.isEmpty()) {
                    this.method_16917(newOffers);
                    PocketVillagersMod.LOGGER.debug("Generated {} initial trades for {}", newOffers.size(), pk);
                }
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("CubeVillager: Trade Gen Error", t);
        }
    }

    /**
     * Returns lastValidProfession when one is known, so callers see the remembered job even when
     * the live data reads field_17051.
     */
    public class_3852 getHardenedProfession() {
        if (lastValidProfession != null && lastValidProfession != class_3852.field_17051) return lastValidProfession;
        return this.method_7231().method_16924();
    }

    /**
     * Level 5 is the cap. getXpForLevel also returns Integer.MAX_VALUE for any level outside 1 to
     * 4, so no level-up can start from level 5.
     */
    public boolean canLevelUp() {
        return this.method_7231().method_16925() < 5;
    }

    /**
     * Each threshold is compared against total XP, not XP earned within the level; for example,
     * leaving level 3 needs 150 in total.
     */
    private int getXpForLevel(int level) {
        return switch (level) {
            case 1 -> 10;
            case 2 -> 70;
            case 3 -> 150;
            case 4 -> 250;
            default -> Integer.MAX_VALUE;
        };
    }

    /**
     * NoAI is written after super, so it replaces whatever value super wrote for that key.
     */
    @Override
    public void method_5652(class_2487 compound) {
        super.method_5652(compound);
        // Explicitly save our hardened profession to a custom tag
        if (lastValidProfession != null && lastValidProfession != class_3852.field_17051) {
            try {
                class_2960 pk = class_7923.field_41195.method_10221(lastValidProfession);
                if (pk != null) compound.method_10582(NBT_SAVED_PROFESSION, pk.toString());
            } catch (Throwable ignored) {}
        }
        
        // Keep the villager's AI disabled when it is loaded again
        compound.method_10556("NoAI", true);
    }

    /**
     * Restoring after super.method_5749 lets the custom tag override a field_17051 profession that
     * the standard data may have produced.
     */
    @Override
    public void method_5749(class_2487 compound) {
        super.method_5749(compound);
        
        // Restore profession from our custom tag if available
        restoreProfessionFromCustomTag(compound);

        // Keep AI disabled on the server
        if (!this.method_37908().field_9236) {
            this.method_5977(true);
        }
    }

    /**
     * Manually reloads all villager data from the provided NBT compound.
     */
    public void reloadDataFromNBT(class_2487 villagerNBT) {
        // A null compound changes nothing, and loadingFromNBT is left untouched.
        if (villagerNBT == null) return;
        
        // Set flag to prevent trade wipe
        loadingFromNBT = true;

        // Load the standard entity and villager fields
        try {
            // Errors are swallowed so the steps below still run on partial data; any method_7195
            // call made inside sees loadingFromNBT and skips trade generation.
            this.method_5749(villagerNBT);
        } catch (Throwable ignored) {}

        // Restore hardened profession tag to prevent "None" wipe
        restoreProfessionFromCustomTag(villagerNBT);

        // Restore Villager Type (Desert, Plains, Taiga, Snowy, etc.)
        // Scan both flat and nested NBT formats to ensure type is preserved
        class_3854 restoredType = null;
        // The flat key is tried first; an empty string leaves restoredType null, so the nested
        // form is tried next.
        if (villagerNBT.method_10545("VillagerData.type")) {
            try {
                String typeStr = villagerNBT.method_10558("VillagerData.type");
                if (typeStr != null && !typeStr.isEmpty()) {
                    restoredType = class_7923.field_41194.method_10223(Compat.parseResourceLocation(typeStr));
                }
            } catch (Throwable ignored) {}
        }
        
        // Fallback: Check nested VillagerData compound
        if (restoredType == null && villagerNBT.method_10573("VillagerData", 10)) {
            // Reached only when VillagerData is an NBT compound tag, which is type 10 in the check
            // above.
            class_2487 vd = villagerNBT.method_10562("VillagerData");
            if (vd.method_10545("type")) {
                try {
                    restoredType = class_7923.field_41194.method_10223(Compat.parseResourceLocation(vd.method_10558("type")));
                } catch (Throwable ignored) {}
            }
        }
        
        // Apply restored type if found
        if (restoredType != null) {
            try {
                class_3850 currentData = this.method_7231();
                // A type is applied only when it differs, and it goes through the method_7195
                // override, where the profession guard still holds.
                if (currentData.method_16919() != restoredType) {
                    this.method_7195(currentData.method_16922(restoredType));
                }
            } catch (Throwable ignored) {}
        }

        // Check nested VillagerData for profession fallback if hardened tag was missing
        if (lastValidProfession == null && villagerNBT.method_10573("VillagerData", 10)) {
            // Reached only when lastValidProfession is still null after the custom tag and
            // method_5749. The nested profession is tried before the flat key, and field_17051 is
            // never stored.
            class_2487 vd = villagerNBT.method_10562("VillagerData");
            if (vd.method_10545("profession")) {
                try {
                    class_3852 prof = class_7923.field_41195.method_10223(Compat.parseResourceLocation(vd.method_10558("profession")));
                    if (prof != null && prof != class_3852.field_17051) lastValidProfession = prof;
                } catch (Throwable ignored) {}
            }
        }
        
        // Flat format fallback
         if (lastValidProfession == null && villagerNBT.method_10545("VillagerData.profession")) {
             try {
                 class_3852 prof = class_7923.field_41195.method_10223(Compat.parseResourceLocation(villagerNBT.method_10558("VillagerData.profession")));
                 if (prof != null && prof != class_3852.field_17051) lastValidProfession = prof;
             } catch (Throwable ignored) {}
         }

         // Load Offers - Manually parse and override if available
         if (villagerNBT.method_10573("Offers", 10)) {
             try {
                 PocketVillagersMod.LOGGER.debug("  - Parsing Offers from NBT...");
                 class_2487 offersTag = villagerNBT.method_10562("Offers");
                 // A null or empty parse result keeps whatever offers method_5749 left in place.
                 class_1916 parsed = Compat.loadMerchantOffers(offersTag);
                 
                 if (parsed != null && !parsed.isEmpty()) {
                      PocketVillagersMod.LOGGER.debug("  - Parsed {} offers from NBT", parsed.size());
                      
                      // Replace the current offers with the parsed ones
                      this.method_8261(parsed);
                      PocketVillagersMod.LOGGER.debug("  - After overrideOffers, getOffers() has {} offers", this.method_8264() != null ? this.method_8264().size() : 0);
                 } else {
                      PocketVillagersMod.LOGGER.warn("  - Failed to parse Offers or offers list was empty");
                 }
             } catch (Throwable t) {
                 PocketVillagersMod.LOGGER.error("  - Exception parsing Offers: {}", t.getMessage());
             }
         } else {
             PocketVillagersMod.LOGGER.debug("  - No Offers tag in NBT (contains check returned false)");
             try { PocketVillagersMod.LOGGER.debug("  - NBT keys present: {}", villagerNBT.method_10541()); } catch (Throwable ignored) {}
         }

         // Manual extraction for PocketVillagers specific tags
         if (villagerNBT.method_10545("Frozen")) {
            // These keys are read only when present; absent keys leave the current frozen and
            // conversion values.
            this.setFrozen(villagerNBT.method_10577("Frozen"));
         }

         if (villagerNBT.method_10545("PocketVillagers.Conversions")) {
            this.setConversionCount(villagerNBT.method_10550("PocketVillagers.Conversions"));
         }

         // Ensure profession data is consistent
        if (lastValidProfession != null && this.method_7231().method_16924() == class_3852.field_17051) {
             // Runs while loadingFromNBT is still true, so restoring the profession here does not
             // start trade generation; the flag is cleared only after this step.
             this.method_7195(this.method_7231().method_16921(lastValidProfession));
        }
        
        // Clear flag after load
         loadingFromNBT = false;
    }

    /**
     * Used by method_5749, and again by reloadDataFromNBT after its own method_5749 call, which
     * repeats the same restore. An unknown or unparsable key is ignored, and lastValidProfession
     * stays as it was.
     */
    private void restoreProfessionFromCustomTag(class_2487 compound) {
        if (compound.method_10545(NBT_SAVED_PROFESSION)) {
            try {
                String key = compound.method_10558(NBT_SAVED_PROFESSION);
                class_3852 prof = class_7923.field_41195.method_10223(Compat.parseResourceLocation(key));
                if (prof != null && prof != class_3852.field_17051) {
                    lastValidProfession = prof;
                    if (this.method_7231().method_16924() == class_3852.field_17051) {
                        this.method_7195(this.method_7231().method_16921(prof));
                    }
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Writes this villager through VillagerDataHandler.saveVillagerDataToCube. It does nothing
     * without a cube position or when method_8608 returns true.
     */
    public void forceSaveToCube() {
        if (pocketCubePos != null && !this.method_37908().method_8608()) {
            VillagerDataHandler.saveVillagerDataToCube(this.method_37908(), pocketCubePos, this);
        }
    }

    public class_2338 getPocketCubePos() { return pocketCubePos; }
    public void setPocketCubePos(class_2338 pos) { this.pocketCubePos = pos; }
    public void setFrozen(boolean frozen) { this.frozen = frozen; }
    public boolean isFrozen() { return frozen; }
    public void setConversionCount(int count) { this.conversionCount = count; }
    public int getConversionCount() { return conversionCount; }
    public void setConversionTime(int time) { this.conversionTime = time; }
    public int getConversionTime() { return conversionTime; }

    /**
     * Every XP write, including the ones in method_8262 and checkManualLevelUp, is dropped while
     * frozen.
     */
    @Override
    public void method_19625(int xp) {
        if (!frozen) super.method_19625(xp);
    }

    /**
     * Every read has a side effect when conversionCount is above zero. Each offer gets
     * method_19276, then method_8245 with minus 90 percent of its first cost count, floored.
     * Example: a count of 10 gives method_8245(-9), while a count of 1 floors to 0, so only
     * method_19276 runs.
     */
    @Override
    public class_1916 method_8264() {
        // Prefer the offers set through method_16917, otherwise the vanilla list
        class_1916 offers = cachedOffers != null ? cachedOffers : super.method_8264();
        
        // If conversionCount > 0, apply discount to ALL offers (even vanilla)
        if (offers != null && this.conversionCount > 0) {
            for (class_1914 o : offers) {
                int baseCost = o.method_8246().method_7947();
                int discount = (int) Math.floor(baseCost * 0.9); 
                o.method_19276();
                if (discount > 0) o.method_8245(-discount); 
            }
        }
        return offers;
    }

    @Override
    public void method_16917(class_1916 offers) {
        // Remember the offers and pass them on to the vanilla list
        this.cachedOffers = offers;
        super.method_16917(offers);
    }
    
    /**
     * Routes through method_16917 so the given list also becomes cachedOffers.
     */
    public void method_8261(class_1916 offers) {
        this.method_16917(offers);
    }

    public boolean method_5863() { return false; }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Saves to the cube for every removal reason except field_26999.
        if (reason != class_1297.class_5529.field_26999) this.forceSaveToCube();
        super.method_5650(reason);
    }

    @Nullable
    public class_1296 method_5613(class_3218 serverLevel, class_1296 mob) {
        // Delegates to super.method_7225 with the same arguments.
        return super.method_7225(serverLevel, mob);
    }
}
