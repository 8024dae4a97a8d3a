/*
 * Runs a villager-driven mining machine whose block entity holds one tool slot (index 0) and
 * twelve output slots (1 to 12). On each server tick, serverTick takes the configured interval
 * times a tool multiplier as the tick target and counts progress toward it. When the target is
 * reached it samples an ore from MiningOreConfig, adds fortune bonus items and merges the result
 * into the outputs. Progress counters are persisted by saveAdditional and loadAdditional, put in
 * the update tag, and sent every five progress ticks to players whose open MiningPocketCubeGUIMenu
 * points at this block position.
 */
package net.mcreator.pocketvillagers.block.entity;

import java.util.Random;
import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.config.MiningOreConfig;
import net.mcreator.pocketvillagers.config.PocketVillagersConfigCache;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.network.SyncMiningMenuPayload;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.world.inventory.MiningPocketCubeGUIMenu;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public class MiningPocketCubeBlockEntity extends PocketCubeBlockEntity
        implements ExtendedScreenHandlerFactory<class_2338> {
    /**
     * Every slot list built here uses this size, and serverTick stops when the stored list is
     * shorter.
     */
    private static final int TOTAL_SLOTS = 13; // Slot 0 (Pickaxe) + 12 output slots
    /**
     * Rises by one per working tick and goes back to 0 when a drop is produced or
     * resetProgressTicks is called.
     */
    private int progressTicks = 0;
    /**
     * Tick target, recomputed on each working tick from the tool; it is at least 1 once computed
     * and 0 until then.
     */
    private int progressNeeded = 0;

    public MiningPocketCubeBlockEntity(class_2338 position, class_2680 state) {
        // The constructor fills the inventory with TOTAL_SLOTS empty stacks, so indices 0 to 12
        // are valid before any load.
        super(PocketVillagersModBlockEntities.MINING_POCKET_CUBE, position, state);
        // Initialize inventory
        this.method_11281(class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037));
    }

    /**
     * Progress is read first, then the items are rebuilt into a fresh list of TOTAL_SLOTS entries.
     * If loading the items throws, the error is swallowed and the previous list stays in place.
     */
    protected void loadAdditional(class_2487 tag, class_7225.class_7874 registries) {
        Compat.loadAdditional(this, tag, registries);
        // Custom progress state
        progressTicks = tag.method_10550("ProgressTicks");
        progressNeeded = tag.method_10550("ProgressNeeded");
        
        // Load items
        try {
            class_2371<class_1799> loaded = class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037);
            Compat.loadAllItems(tag, loaded, registries);
            this.method_11281(loaded);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void saveAdditional(class_2487 tag, class_7225.class_7874 registries) {
        // Writes the same two int keys that loadAdditional reads. A failure while saving the items
        // is swallowed, and the progress keys stay written.
        Compat.saveAdditional(this, tag);
        // Custom progress state
        tag.method_10569("ProgressTicks", progressTicks);
        tag.method_10569("ProgressNeeded", progressNeeded);
        
        // Save items
        try {
            Compat.saveAllItems(tag, this.method_11282(), registries);
        } catch (Throwable ignored) {
        }
    }

    // Ensure named custom values are sent to the client for container data sync
    @Override
    public class_2487 method_16887() {
        // Starts from the base tag, then adds progress, the automation flag and a villager flag.
        // The villager data is copied in only when present and non-empty.
        class_2487 tag = method_38242();
        tag.method_10569("ProgressTicks", progressTicks);
        tag.method_10569("ProgressNeeded", progressNeeded);
        tag.method_10556("CanAutomate", isAutomationReady());
        tag.method_10556("HasVillager", hasVillager());
        if (hasVillager()) {
            class_2487 vd = getVillagerData();
            if (vd != null && !vd.method_33133()) {
                tag.method_10566("VillagerData", vd.method_10553());
            }
        }
        return tag;
    }

    // Ensure the client applies server-sent custom values (progress ticks/needed)
    @Override
    public void handleUpdateTag(class_2487 tag) {
        // Only the two progress keys are applied here, and a key missing from the tag leaves its
        // field unchanged. CanAutomate, HasVillager and VillagerData are not read.
        if (tag == null)
            return;
        if (tag.method_10545("ProgressTicks")) {
            this.progressTicks = tag.method_10550("ProgressTicks");
        }
        if (tag.method_10545("ProgressNeeded")) {
            this.progressNeeded = tag.method_10550("ProgressNeeded");
        }
    }

    private int debugTickCounter = 0;

    public void serverTick(class_1937 level) {
        // Counted before the client check, so it advances on every call, including calls that
        // return at once.
        debugTickCounter++;
        
        if (level == null || level.field_9236)
            return;
        
        // DEBUG: Log every 100 ticks to verify this block entity is ticking
        if (debugTickCounter % 100 == 0) {
            PocketVillagersMod.LOGGER.debug("[MINING] Tick #{} at {}: hasVillager={}, slot0={}, progress={}/{}",
                debugTickCounter, this.field_11867, hasVillager(), method_5438(0), progressTicks, progressNeeded);
        }
        
        if (!hasVillager())
            return;
        class_2371<class_1799> items = this.method_11282();
        // Guards the reads of indices 0 to 12 below against a shorter list set elsewhere.
        if (items.size() < TOTAL_SLOTS) {
            PocketVillagersMod.LOGGER.debug("[MINING] Items size {} < TOTAL_SLOTS {}", items.size(), TOTAL_SLOTS);
            return;
        }
        class_1799 tool = items.get(0);
        if (tool.method_7960()) {
            if (progressTicks % 100 == 0) {
                PocketVillagersMod.LOGGER.debug("[MINING] No tool in slot 0 - skipping");
            }
            return;
        }

        // Apply full pickaxe multiplier
        int baseTicks = PocketVillagersConfigCache.getMiningTickInterval();
        double mult = getToolMultiplier(tool);
        // Recomputed every tick, so a tool swap or config change takes effect at once. Example:
        // interval 100 with multiplier 0.35 gives 35 ticks. Math.max keeps the target at 1 or
        // more, which also keeps the percentage in the log line from dividing by zero.
        this.progressNeeded = Math.max(1, (int) Math.round(baseTicks * mult));

        this.progressTicks++;
        
        boolean shouldLog = (progressTicks % 100 == 0);
        
        if (shouldLog) {
            PocketVillagersMod.LOGGER.debug("[MINING] Progress: {}/{} ({}%)", progressTicks, progressNeeded, (progressTicks * 100 / progressNeeded));
        }
        
        // Menu viewers are updated on every fifth progress tick, not on every tick.
        if (progressTicks % 5 == 0) {
            this.sendMenuStateUpdateToViewers();
        }

        if (progressTicks >= progressNeeded) {
            // Reset progress and generate a drop
            PocketVillagersMod.LOGGER.debug("[MINING] Completed! Generating drop...");
            // Progress is reset before sampling, so the next cycle starts from zero even when the
            // drop cannot be inserted. In that case the drop is not kept.
            progressTicks = 0;
            class_1799 drop = sampleMiningDrop(level.method_8409(), tool);
            PocketVillagersMod.LOGGER.debug("[MINING] Generated drop: {}", drop);
            // Attempt to place into output slots (1..12)
            if (drop != null && !drop.method_7960()) {
                boolean inserted = insertIntoOutputs(drop);
                if (inserted) {
                    PocketVillagersMod.LOGGER.debug("[MINING] Inserted drop into output!");
                    // The entity is marked dirty and synced only when something was placed.
                    this.method_5431();
                    this.syncToClient();
                    // Force an extra menu sync immediately after item count changes
                    sendMenuStateUpdateToViewers();
                } else {
                    PocketVillagersMod.LOGGER.debug("[MINING] Failed to insert - outputs full?");
                }
            }
        }
    }

    /**
     * Lower values mean fewer ticks per drop. The listed tool items map to 0.4, 0.5, 0.75, 1.0 or
     * 1.5, and any other item keeps 1.0. Efficiency then scales the value by 1 minus bonus times
     * level, floored at 0.1. Example: base 0.5 with bonus 0.1 at level 3 gives 0.5 × 0.7 = 0.35.
     * At level 12 the factor would be 1 - 1.2, so it is clamped to 0.1, giving 0.05.
     */
    private double getToolMultiplier(class_1799 tool) {
        if (tool.method_7960())
            return 1.0;
        class_1792 it = tool.method_7909();
        double mult = 1.0;
        if (it == class_1802.field_22024)
            mult = 0.4;
        else if (it == class_1802.field_8377)
            mult = 0.5;
        else if (it == class_1802.field_8403)
            mult = 0.75;
        else if (it == class_1802.field_8387)
            mult = 1.0;
        else if (it == class_1802.field_8647 || it == class_1802.field_8335)
            mult = 1.5;
        // efficiency allows faster mining - reduce multiplier
        if (PocketVillagersConfigCache.getEnableEfficiency()) {
            int effLevel = Compat.getEnchantmentLevel(tool, Compat.getEnchantment("minecraft:efficiency"));
            if (effLevel > 0) {
                // Use configurable bonus per level
                double bonusPerLevel = PocketVillagersConfigCache.getEfficiencySpeedBonus();
                double reduction = 1.0 - (bonusPerLevel * effLevel);
                reduction = Math.max(0.1, reduction);
                mult = mult * reduction;
            }
        }
        return mult;
    }

    // Sample a mining drop using config weights (determines if eligible for extra
    // fortune)
    private class_1799 sampleMiningDrop(class_5819 rand, class_1799 tool) {
        // Use singleton MiningOreConfig for ore drops
        MiningOreConfig config = MiningOreConfig.getInstance();
        
        // Check for rare netherite special drop (5% chance)
        if (tool.method_7909() == class_1802.field_22024 && rand.method_43048(100) < 5) {
            // Only the item given 0.4 above can reach this branch, at the 5% chance. A null
            // special result falls through to a regular ore draw. Each draw uses a new
            // java.util.Random seeded from rand, so config sampling follows the level's random
            // source.
            class_1799 special = config.sampleNetheriteSpecial(new Random(rand.method_43055()));
            if (special != null) {
                return special;
            }
        }
        
        // Regular ore drop
        class_1799 drop = config.sampleRandomOre(new Random(rand.method_43055()));
        
        // Fortune adds exactly its level to the drop's count, and only when fortune is enabled in
        // config and the config marks the drop eligible. For example, a single ore with fortune 3
        // becomes 4.
        boolean fortuneEnabled = PocketVillagersConfigCache.getEnableFortune();
        if (fortuneEnabled) {
            boolean isEligible = config.isFortuneEligible(drop);
            if (isEligible) {
                int fortuneLevel = Compat.getEnchantmentLevel(tool, Compat.getEnchantment("minecraft:fortune"));
                if (fortuneLevel > 0) {
                    // Simple multiplier: +1 item per fortune level
                    int bonus = fortuneLevel;
                    drop.method_7933(bonus);
                }
            }
        }
        
        return drop;
    }

    /**
     * Resolves the key through the level's registry lookup, then asks Compat for the level.
     * Returns 0 for an empty stack, when no level is attached, or when the lookup throws; in that
     * last case the stack trace is printed.
     */
    private int getEnchantmentLevel(class_1799 stack, class_5321<class_1887> enchantmentKey) {
        if (stack.method_7960() || field_11863 == null)
            return 0;
        try {
            var lookup = field_11863.method_30349();
            class_7225.class_7226<class_1887> enchantmentRegistry = lookup.method_46762(class_7924.field_41265);
            class_6880.class_6883<class_1887> holder = enchantmentRegistry.method_46747(enchantmentKey);
            return Compat.getEnchantmentLevel(stack, holder);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    // Accessors for GUI
    public int getProgressTicks() {
        return this.progressTicks;
    }

    public int getProgressNeeded() {
        return this.progressNeeded;
    }

    /**
     * Uses the same villager and tool checks as serverTick, so the flag sent to clients matches
     * whether mining can advance.
     */
    public boolean isAutomationReady() {
        if (!hasVillager())
            return false;
        class_1799 tool = this.method_5438(0);
        if (tool.method_7960())
            return false;
        return true;
    }

    // Reset mining progress
    public void resetProgressTicks() {
        // progressNeeded is left unchanged. A sync failure is ignored, so the reset and dirty mark
        // still stand.
        this.progressTicks = 0;
        this.method_5431();
        try {
            this.syncToClient();
        } catch (Throwable ignored) {
        }
    }

    // Recompute progressNeeded from the pickaxe in slot 0 so the progress bar
    // reflects speed.
    public void recomputeProgressNeededFromCurrentTool() {
        class_1799 tool = this.method_5438(0);
        // With no tool the previous target is kept. This method only marks dirty and does no
        // client sync.
        if (tool == null || tool.method_7960())
            return;

        // Same calculation as serverTick
        int baseTicks = PocketVillagersConfigCache.getMiningTickInterval();
        double mult = getToolMultiplier(tool);
        this.progressNeeded = Math.max(1, (int) Math.round(baseTicks * mult));
        this.method_5431();
    }

    // Insert item into output slots (slot 1..12). Returns true if inserted.
    private boolean insertIntoOutputs(class_1799 drop) {
        // Scans slots 1 to 12 in order. An empty slot takes a copy of what remains of the drop and
        // ends the scan. A matching stack takes as much as fits below its max, and the drop
        // shrinks by that amount. Example: a drop of 4 meets slot 1 holding 62 of max 64, so 2
        // move there and the other 2 go to the next match or the first empty slot. Amounts merged
        // before a false return stay in their slots.
        class_2371<class_1799> items = this.method_11282();
        for (int i = 1; i < TOTAL_SLOTS; i++) {
            class_1799 slot = items.get(i);
            if (slot.method_7960()) {
                items.set(i, drop.method_7972());
                return true;
            }
            if (Compat.isSameItemSameComponents(slot, drop)) {
                int space = slot.method_7914() - slot.method_7947();
                if (space > 0) {
                    int add = Math.min(space, drop.method_7947());
                    slot.method_7933(add);
                    // shrink the provided drop by the inserted amount
                    drop.method_7934(add);
                    if (drop.method_7960()) {
                        return true;
                    }
                }
            }
        }
        // Not all of the drop could be placed
        return false;
    }

    private void sendMenuStateUpdateToViewers() {
        // Runs only when the level is a class_3218; otherwise no payload is sent.
        if (!(this.field_11863 instanceof class_3218 sl))
            return;
        // Sends the remaining ticks rather than progress, floored at 0. For example, a target of
        // 35 with 10 done sends 25.
        int rem = Math.max(0, this.progressNeeded - this.progressTicks);
        for (class_3222 p : sl.method_8503().method_3760().method_14571()) {
            if (p.field_7512 instanceof MiningPocketCubeGUIMenu menu) {
                // Only players whose open menu matches this exact block position receive the
                // payload. A send failure for one player is ignored and the loop continues.
                if (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264()
                        && menu.z == this.field_11867.method_10260()) {
                    // Use SyncMiningMenuPayload to send custom payload to client
                    try {
                        SyncMiningMenuPayload.send(p, this.field_11867, rem, progressNeeded, isAutomationReady());
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * Reports the actual list size, which is 13 after construction or load.
     */
    @Override
    public int method_5439() {
        // Expose total container slots (13) to clients
        return this.method_11282().size();
    }

    @Override
    public boolean method_5442() {
        return super.method_5442();
    }

    @Override
    public class_2561 method_17823() {
        return class_2561.method_43470("mining_pocket_cube");
    }

    @Override
    public class_1703 method_5465(int id, class_1661 inventory) {
        return class_1707.method_19248(id, inventory);
    }

    @Override
    public class_1703 createMenu(int id, class_1661 inventory, class_1657 player) {
        return new MiningPocketCubeGUIMenu(id, inventory, this);
    }

    @Override
    public class_2338 getScreenOpeningData(class_3222 player) {
        // Returns the block position as the opening data; sendMenuStateUpdateToViewers compares
        // the menu's x, y and z against this same position.
        return this.method_11016();
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470("Mining Pocket Cube");
    }

    @Override
    public void method_5447(int index, class_1799 stack) {
        // Replace null with the empty stack to avoid NPEs elsewhere
        class_1799 toSet = stack == null ? class_1799.field_8037 : stack.method_7972();
        // Indices out of range are dropped with no error and no dirty mark.
        if (index >= 0 && index < this.method_11282().size()) {
            this.method_11282().set(index, toSet);
            this.method_5431();
        }
    }

    @Override
    public int[] method_5494(class_2350 side) {
        // Lists indices 1 to 12 for every side, so tool slot 0 is never listed.
        return IntStream.range(1, TOTAL_SLOTS).toArray();
    }

    @Override
    public boolean method_5492(int index, class_1799 itemstack, @Nullable class_2350 direction) {
        // Returns false for every index, stack and side.
        return false;
    }

    @Override
    public boolean method_5493(int index, class_1799 itemstack, class_2350 direction) {
        // Accepts any index of 1 or more, whatever the stack or side, which covers the output
        // slots listed above.
        return index >= 1;
    }
}
