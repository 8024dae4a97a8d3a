package net.mcreator.pocketvillagers.block.entity;

import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.network.SyncFishingMenuPayload;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.world.inventory.FishingPocketCubeGUIMenu;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public class FishingPocketCubeBlockEntity extends PocketCubeBlockEntity implements ExtendedScreenHandlerFactory<class_2338> {
	private static final int TOTAL_SLOTS = 13; // slot 0 = fishing rod, slots 1..12 = outputs

	private int progressTicks = 0;
	private int progressNeeded = 0;

	public FishingPocketCubeBlockEntity(class_2338 position, class_2680 state) {
		super(PocketVillagersModBlockEntities.FISHING_POCKET_CUBE, position, state);
		// ensure items default
		this.method_11281(class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037));
	}

	protected void loadAdditional(class_2487 tag, class_7225.class_7874 registries) {
		Compat.loadAdditional(this, tag, registries);
		this.progressTicks = tag.method_10550("ProgressTicks");
		this.progressNeeded = tag.method_10550("ProgressNeeded");
		// A fresh 13-slot list means a tag with fewer or no items still yields a full-size
		// inventory, with missing slots left empty.
		class_2371<class_1799> items = class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037);
		Compat.loadAllItems(tag, items, registries);
		this.method_11281(items);
	}

	@Override
	protected void saveAdditional(class_2487 tag, class_7225.class_7874 registries) {
		Compat.saveAdditional(this, tag);
		tag.method_10569("ProgressTicks", progressTicks);
		tag.method_10569("ProgressNeeded", progressNeeded);
		Compat.saveAllItems(tag, this.method_11282(), registries);
	}

	@Override
	public class_2487 method_16887() {
		class_2487 tag = this.method_38242();
		tag.method_10569("ProgressTicks", this.progressTicks);
		tag.method_10569("ProgressNeeded", this.progressNeeded);
		tag.method_10556("CanAutomate", this.isAutomationReady());
		tag.method_10556("HasVillager", this.hasVillager());
		if (this.hasVillager()) {
			class_2487 vd = this.getVillagerData();
			if (vd != null && !vd.method_33133()) {
				// A copy is sent so that later edits to the villager data do not change the
				// outgoing tag.
				tag.method_10566("VillagerData", vd.method_10553());
			}
		}
		return tag;
	}

	@Override
	public void handleUpdateTag(class_2487 tag) {
		if (tag != null) {
			// Only keys present in the tag are applied, so a partial tag keeps the current values.
			if (tag.method_10545("ProgressTicks")) {
				this.progressTicks = tag.method_10550("ProgressTicks");
			}
			if (tag.method_10545("ProgressNeeded")) {
				this.progressNeeded = tag.method_10550("ProgressNeeded");
			}
		}
	}

	// Debug counter for tick logging (not persisted)
	private int debugTickCounter = 0;

	/**
	 * Server tick: runs once per server tick.
	 * Handles fishing logic if we have a villager.
	 */
	public void serverTick(class_1937 level) {
		this.debugTickCounter++;
		// The counter advances even on the client and before this return.
		if (level == null || level.field_9236)
			return; // Only run on server

		// Debug logging every 100 ticks (5 seconds)
		if (this.debugTickCounter % 100 == 0) {
			PocketVillagersMod.LOGGER.debug("[FISHING] Tick #{} at {}: hasVillager={}, slot0={}, progress={}/{}", this.debugTickCounter, this.field_11867, this.hasVillager(), this.method_5438(0), this.progressTicks, this.progressNeeded);
		}

		// Check if automation is ready (has villager)
		if (!this.hasVillager())
			return;

		// Get inventory
		class_2371<class_1799> items = this.method_11282();
		// This guards the fixed slot indices below against a shorter list set elsewhere.
		if (items.size() < TOTAL_SLOTS) {
			PocketVillagersMod.LOGGER.debug("[FISHING] Items size {} < TOTAL_SLOTS {}", items.size(), TOTAL_SLOTS);
			return;
		}

		// Slot 0 = fishing rod, slots 1..12 = outputs
		class_1799 tool = items.get(0);
		if (tool.method_7960()) {
			if (this.progressTicks % 100 == 0) {
				PocketVillagersMod.LOGGER.debug("[FISHING] No tool in slot 0 - skipping");
			}
			return; // no rod - nothing to do
		}

		// Calculate ticks needed
		int baseTicks = PocketVillagersConfig.getInstance().getFishingTickInterval();
		int lureLevel = Compat.getEnchantmentLevel(tool, Compat.getEnchantment("minecraft:lure"));
		int lureReduction = lureLevel * 200;
		// Lure cuts 200 ticks per level, and the result never drops below 20. With a base of 1000,
		// Lure II gives 600 ticks; with a base of 500, Lure III would give -100 and is raised to
		// 20. This floor also keeps the percentage log below from ever dividing by zero.
		int needed = Math.max(20, baseTicks - lureReduction);
		// The needed ticks are recomputed every tick, so a rod swap or config change applies at
		// once. Progress already made is kept, and may now exceed the new target, which completes
		// on this tick.
		this.progressNeeded = needed;
		this.progressTicks++;

		// Debug: log progress every 100 ticks
		if (this.progressTicks % 100 == 0) {
			PocketVillagersMod.LOGGER.debug("[FISHING] Progress: {}/{} ({}%)", this.progressTicks, this.progressNeeded, (this.progressTicks * 100 / this.progressNeeded));
		}

		// Sync progress to viewers periodically
		if (this.progressTicks % 5 == 0) {
			// Viewers get a progress packet every 5 ticks instead of every tick.
			sendMenuStateUpdateToViewers();
		}

		if (this.progressTicks >= this.progressNeeded) {
			PocketVillagersMod.LOGGER.debug("[FISHING] Completed! Generating drop...");
			// Progress is reset before the drop is made. An empty drop or full outputs therefore
			// loses that catch, and a new cycle starts instead of waiting at full progress.
			this.progressTicks = 0;

			// === Generate a fishing drop ===
			class_1799 drop = sampleFishingDrop(level, level.method_8409(), tool);
			PocketVillagersMod.LOGGER.debug("[FISHING] Generated drop: {}", drop);
			if (drop == null || drop.method_7960()) {
				return;
			}

			// Try to place the drop into output slots (1..12)
			boolean inserted = insertIntoOutputs(drop);
			if (inserted) {
				PocketVillagersMod.LOGGER.debug("[FISHING] Inserted drop into output!");
				this.method_5431();
				syncToClient();
				sendMenuStateUpdateToViewers();
			} else {
				PocketVillagersMod.LOGGER.debug("[FISHING] Failed to insert - outputs full?");
			}
		}
	}

	// Helper: get enchantment level from an item stack by registry key
	/**
	 * Helper: get enchantment level from an item stack by registry key.
	 */
	private int getEnchantmentLevel(class_1799 tool, net.minecraft.class_5321<net.minecraft.class_1887> enchantmentKey) {
		// Without a rod or a level, the result is 0 and no registry lookup is made.
		if (tool.method_7960() || this.field_11863 == null) {
			return 0;
		}

		try {
			var registry = this.field_11863.method_30349().method_46762(net.minecraft.class_7924.field_41265);
			var holder = registry.method_46747(enchantmentKey);
			return Compat.getEnchantmentLevel(tool, holder);
		} catch (Throwable t) {
			// If registry lookup fails, return 0
			PocketVillagersMod.LOGGER.debug("[FishingCube] Failed to get enchantment level for {}: {}", enchantmentKey, t.getMessage());
			return 0;
		}
	}

	// Basic probability-based loot sampling. Tuned for simplicity and a small set of results.
	/**
	 * Basic probability-based loot sampling implementation.
	 * Tuned for simplicity and a small set of results compared to vanilla.
	 */
	private class_1799 sampleFishingDrop(class_1937 level, class_5819 rand, class_1799 fishingRod) {
		// Basic loot chances approximating vanilla categories:
		int luckLevel = Compat.getEnchantmentLevel(fishingRod, Compat.getEnchantment("minecraft:luck_of_the_sea"));
		int treasureBonus = luckLevel * 25; // per level
		int junkReduction = luckLevel * 15; // per level
		int junkThreshold = 100 - junkReduction;
		// Thresholds are out of a roll of 0..999. With no Luck of the Sea, 0..99 is junk (10%),
		// 100..149 is treasure (5%) and the rest is fish. With Luck III, junk ends at 55 and
		// treasure at 180, giving 5.5% junk and 12.5% treasure. From level 7 up, the junk
		// threshold goes negative and junk can no longer be rolled.
		int treasureThreshold = junkThreshold + 50 + treasureBonus;
		int roll = rand.method_43048(1000);

		if (roll < junkThreshold) {
			// Junk
			int r = rand.method_43048(100);
			if (r < 20) {
				return new class_1799(class_1802.field_17524);
			} else if (r < 40) {
				return new class_1799(class_1802.field_8428);
			} else if (r < 60) {
				return new class_1799(class_1802.field_8370);
			} else if (r < 80) {
				return new class_1799(class_1802.field_8600);
			} else {
				return new class_1799(class_1802.field_8276);
			}
		} else if (roll < treasureThreshold) {
			// Treasure - ensure some chance for enchanted books
			int r = rand.method_43048(100);
			if (r < 25) {
				return new class_1799(class_1802.field_8448);
			} else if (r < 50) {
				return new class_1799(class_1802.field_8175);
			} else if (r < 65) {
				return new class_1799(class_1802.field_8102);
			} else if (r < 80) {
				return new class_1799(class_1802.field_8378);
			} else if (r < 95) {
				return new class_1799(class_1802.field_8864);
			} else {
				// Create enchanted book with random enchantment
				return createRandomEnchantedBook(rand);
			}
		} else {
			// Fish
			int r = rand.method_43048(100);
			if (r < 40) {
				return new class_1799(class_1802.field_8429);
			} else if (r < 70) {
				return new class_1799(class_1802.field_8209);
			} else if (r < 85) {
				return new class_1799(class_1802.field_8846);
			} else {
				return new class_1799(class_1802.field_8323);
			}
		}
	}

	/**
	 * Creates a random enchanted book for fishing treasure.
	 */
	private class_1799 createRandomEnchantedBook(class_5819 rand) {
		try {
			if (this.field_11863 == null) {
				return new class_1799(class_1802.field_8598); // Fallback
			}
			// Get all available enchantments from registry
			var enchantmentRegistry = this.field_11863.method_30349().method_30530(class_7924.field_41265);
			List<net.minecraft.class_1887> enchantments = enchantmentRegistry.method_10220().toList();
			if (enchantments.isEmpty()) {
				return new class_1799(class_1802.field_8598); // Fallback to empty book
			}
			// Pick random enchantment
			var enchantmentHolder = enchantmentRegistry.method_47983(enchantments.get(rand.method_43048(enchantments.size())));
			var enchantment = enchantmentHolder.comp_349();
			// Pick random level
			int maxLevel = enchantment.method_8183();
			// This gives a level from 1 up to the enchantment's maximum. Any failure in this block
			// yields a plain unenchanted book.
			int level = rand.method_43048(maxLevel) + 1;
			// Create book with enchantment
			class_1799 book = new class_1799(class_1802.field_8598);
			book.method_7978(enchantment, level);
			return book;
		} catch (Throwable t) {
			// If registry access fails, return empty book
			return new class_1799(class_1802.field_8598);
		}
	}

	// ===== Helper methods used by menu and payload system =====
	public int getProgressTicks() {
		return this.progressTicks;
	}

	public int getProgressNeeded() {
		return this.progressNeeded;
	}

	/**
	 * Check if automation is ready - requires a villager to be present
	 * and a tool in slot 0.
	 */
	public boolean isAutomationReady() {
		// Fishing requires: villager present + fishing rod in slot 0
		if (!this.hasVillager()) {
			return false;
		}
		// Check if there's a fishing rod in slot 0
		return !this.method_5438(0).method_7960();
	}

	public void resetProgressTicks() {
		this.progressTicks = 0;
		this.method_5431();
		try {
			// A failed sync is ignored, and the reset stays saved because the entity was already
			// marked changed.
			syncToClient();
		} catch (Throwable ignored) {
		}
	}

	public void recomputeProgressNeededFromCurrentTool() {
		class_1799 rod = this.method_5438(0);
		// With no rod, the previous target is left unchanged.
		if (rod == null || rod.method_7960()) {
			return;
		}

		int baseTicks = PocketVillagersConfig.getInstance().getFishingTickInterval();
		int lureLevel = Compat.getEnchantmentLevel(rod, Compat.getEnchantment("minecraft:lure"));
		int lureReduction = lureLevel * 200;
		// This must match the formula in serverTick, or the menu shows a target the tick loop does
		// not use.
		int needed = Math.max(20, baseTicks - lureReduction);
		this.progressNeeded = needed;
		this.method_5431();
	}

	// Insert a fishing drop into output slots (1..12). Returns true if fully
	// inserted, false otherwise (drop consumed if succeeded).
	private boolean insertIntoOutputs(class_1799 drop) {
		class_2371<class_1799> items = this.method_11282();
		for (int i = 1; i < TOTAL_SLOTS; i++) {
			class_1799 slot = items.get(i);
			// Slots are scanned in order from 1. An empty slot gets the whole drop even when a
			// later slot holds a matching partial stack.
			if (slot.method_7960()) {
				// empty slot - place a copy
				items.set(i, drop.method_7972());
				return true;
			}
			// Merge into a matching stack
			if (Compat.isSameItemSameComponents(slot, drop)) {
				// Each drop is a single item, so a matching stack with room takes all of it. If a
				// merge ever left a remainder, it would not be undone on a false return.
				int space = slot.method_7914() - slot.method_7947();
				if (space > 0) {
					int add = Math.min(space, drop.method_7947());
					slot.method_7933(add);
					drop.method_7934(add);
					if (drop.method_7960()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Send progress-only packet to any viewers (cheaper than full menu sync)
	private void sendMenuStateUpdateToViewers() {
		// Only a server level has players to send to; on the client, nothing is sent.
		if (!(this.field_11863 instanceof class_3218 sl)) {
			return;
		}

		// Remaining ticks are clamped at 0 because progress can pass a target that was lowered.
		int rem = Math.max(0, this.progressNeeded - this.progressTicks);
		for (class_3222 p : sl.method_8503().method_3760().method_14571()) {
			if (p.field_7512 instanceof FishingPocketCubeGUIMenu menu) {
				// Only players whose open fishing menu points at this block's coordinates receive
				// the update.
				if (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264() && menu.z == this.field_11867.method_10260()) {
					try {
						SyncFishingMenuPayload.send(p, this.field_11867, rem, this.progressNeeded, this.isAutomationReady());
					} catch (Throwable ignored) {
						// Ignore network errors
					}
				}
			}
		}
	}

	@Override
	public int method_5439() {
		return this.method_11282().size();
	}

	@Override
	public boolean method_5442() {
		return super.method_5442();
	}

	@Override
	public class_2561 method_17823() {
		return class_2561.method_43470("fishing_pocket_cube");
	}

	@Override
	public class_1703 method_5465(int id, class_1661 inventory) {
		return class_1707.method_19248(id, inventory);
	}

	// Screen opening / menu
	@Override
	public class_1703 createMenu(int containerId, class_1661 playerInventory, class_1657 player) {
		return new FishingPocketCubeGUIMenu(containerId, playerInventory, this);
	}

	@Override
	public class_2338 getScreenOpeningData(class_3222 player) {
		return this.method_11016();
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Fishing Pocket Cube");
	}

	// Inventory implementation expected by menu/slots
	@Override
	public void method_5447(int index, class_1799 stack) {
		// Normalize null to EMPTY to avoid NPEs and undefined behavior
		class_1799 toSet = (stack == null) ? class_1799.field_8037 : stack.method_7972();
		// boundary check: ensure index within current items size to avoid
		// ArrayIndexOutOfBounds
		if (index >= 0 && index < this.method_11282().size()) {
			this.method_11282().set(index, toSet);
			this.method_5431();
		}
	}

	// Automation hooks: expose slots 1..(TOTAL_SLOTS-1) as output for hoppers (exclude tool at 0)
	@Override
	public int[] method_5494(net.minecraft.class_2350 side) {
		// Automation only sees slots 1..12, so the rod in slot 0 cannot be pulled out by hoppers.
		return java.util.stream.IntStream.range(1, TOTAL_SLOTS).toArray();
	}

	@Override
	public boolean method_5492(int index, class_1799 itemstack, @Nullable net.minecraft.class_2350 direction) {
		// Nothing can be inserted from any side, so the rod is placed only through the menu.
		return false;
	}

	@Override
	public boolean method_5493(int index, class_1799 itemstack, net.minecraft.class_2350 direction) {
		return index >= 1;
	}
}
