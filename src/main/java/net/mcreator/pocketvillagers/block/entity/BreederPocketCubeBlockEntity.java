package net.mcreator.pocketvillagers.block.entity;

import java.util.Map;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

/**
 * Block entity for a breeder cube. It stores two parent villagers and up to three babies as NBT
 * tags, along with a breeding timer. It exposes 4 container slots: 0 is food and 1-3 are bed
 * items. An empty tag always means an empty villager or baby slot.
 */
public class BreederPocketCubeBlockEntity extends class_2586 implements class_1278, ExtendedScreenHandlerFactory<class_2338> {
	private class_2487 villager1Data = new class_2487();
	private class_2487 villager2Data = new class_2487();
	/**
	 * Baby slots are indexed 0-2, while parent villagers use indices 1 and 2. The two arrays are
	 * parallel: babyRemainingGrowTicks[i] belongs to babyData[i].
	 */
	private final class_2487[] babyData = new class_2487[]{new class_2487(), new class_2487(), new class_2487()};
	/**
	 * Remaining growth ticks per baby slot. A baby whose value is 0 counts as grown and can be
	 * deposited or released.
	 */
	private final int[] babyRemainingGrowTicks = new int[]{0, 0, 0};
	/**
	 * Counts up by one per tick while breeding conditions hold. It resets to 0 when a baby is
	 * created or when any condition fails.
	 */
	private int breedingIntervalTimer = 0;

	public static int getBabyGrowTicks() {
		return PocketVillagersConfig.getInstance().getBreederBabyGrowthTime();
	}

	private static int getBreedingCooldownTicks() {
		return PocketVillagersConfig.getInstance().getBreederBreedingCooldown();
	}

	/**
	 * Seeded at construction, so serverTick only rescales growth timers when the configured growth
	 * time differs from the last value it saw.
	 */
	private int lastKnownBabyGrowthConfig = PocketVillagersConfig.getInstance().getBreederBabyGrowthTime();

	// Item slots: slot 0 is food, slots 1-3 are bed items
	private class_2371<class_1799> foodSlots = class_2371.method_10213(1, class_1799.field_8037);
	private class_2371<class_1799> bedSlots = class_2371.method_10213(3, class_1799.field_8037);

	public BreederPocketCubeBlockEntity(class_2591<?> type, class_2338 position, class_2680 state) {
		super(type, position, state);
		initBedSlots();
	}

	public BreederPocketCubeBlockEntity(class_2338 position, class_2680 state) {
		super(PocketVillagersModBlockEntities.BREEDER_POCKET_CUBE, position, state);
		initBedSlots();
	}

	/**
	 * Gives a cube with three empty bed slots one bed item in each. Those three stored items alone
	 * reach the count of 3 that hasNearbyBed needs. When a save holds an Items list, loading
	 * replaces these slots afterwards.
	 */
	private void initBedSlots() {
		// Ensure bed slots are initialized with proper bed items if they're currently empty
		boolean empty = true;
		for (class_1799 s : bedSlots) {
			if (s != null && !s.method_7960()) {
				empty = false;
				break;
			}
		}
		if (empty) {
			bedSlots = class_2371.method_10213(3, class_1799.field_8037);
			bedSlots.set(0, new class_1799(class_1802.field_8258, 1));
			bedSlots.set(1, new class_1799(class_1802.field_8258, 1));
			bedSlots.set(2, new class_1799(class_1802.field_8258, 1));
		}
	}

	// Load world-save NBT: populate villager entries, items, and breeding timer
	// from the parsed tag so the data actually comes back from disk.
	@Override
	public void method_11014(class_2487 tag) {
		// Reads the save format. A key that is missing, or fails to read, resets that part to an
		// empty tag or 0 rather than keeping the previous value.
		super.method_11014(tag);
		PocketVillagersMod.LOGGER.debug("[BREEDER LOAD] load() called at pos={}, tagKeys={}", field_11867,
				tag == null ? "null" : String.join(",", tag.method_10541()));
		if (tag != null) {
			try {
				if (tag.method_10545("Villager1Data")) {
					villager1Data = tag.method_10562("Villager1Data").method_10553();
					PocketVillagersMod.LOGGER.debug("[BREEDER LOAD] Loaded Villager1Data, size={}",
							villager1Data.method_10546());
				} else {
					villager1Data = new class_2487();
				}
			} catch (Throwable ignored) {
				villager1Data = new class_2487();
			}
			try {
				if (tag.method_10545("Villager2Data")) {
					villager2Data = tag.method_10562("Villager2Data").method_10553();
					PocketVillagersMod.LOGGER.debug("[BREEDER LOAD] Loaded Villager2Data, size={}",
							villager2Data.method_10546());
				} else {
					villager2Data = new class_2487();
				}
			} catch (Throwable ignored) {
				villager2Data = new class_2487();
			}
			// For each baby slot, the timer lookup order is: BabyRemainingTicks as an int, then
			// BabyRemainingGrowTicks as an int, then BabyRemainingGrowTicks as a compound with
			// "t".
			for (int i = 0; i < 3; i++) {
				try {
					if (tag.method_10545("Baby" + i)) {
						babyData[i] = tag.method_10562("Baby" + i).method_10553();
					} else {
						babyData[i] = new class_2487();
					}
				} catch (Throwable ignored) {
					babyData[i] = new class_2487();
				}
				// Support legacy key BabyRemainingGrowTicks{i} and new key BabyRemainingTicks{i}
				try {
					if (tag.method_10545("BabyRemainingTicks" + i)) {
						babyRemainingGrowTicks[i] = tag.method_10550("BabyRemainingTicks" + i);
					} else if (tag.method_10545("BabyRemainingGrowTicks" + i)) {
						try {
							babyRemainingGrowTicks[i] = tag.method_10550("BabyRemainingGrowTicks" + i);
							// The save methods write BabyRemainingGrowTicks as a compound, so an
							// int read of 0 is retried through its "t" entry.
							if (babyRemainingGrowTicks[i] == 0) {
								class_2487 timerTag = tag.method_10562("BabyRemainingGrowTicks" + i);
								if (timerTag != null && !timerTag.method_33133() && timerTag.method_10545("t"))
									babyRemainingGrowTicks[i] = timerTag.method_10550("t");
							}
						} catch (Throwable e) {
							class_2487 timerTag = tag.method_10562("BabyRemainingGrowTicks" + i);
							if (timerTag != null && timerTag.method_10545("t"))
								babyRemainingGrowTicks[i] = timerTag.method_10550("t");
						}
					} else {
						babyRemainingGrowTicks[i] = 0;
					}
				} catch (Throwable ignored) {
					babyRemainingGrowTicks[i] = 0;
				}
			}
			try {
				if (tag.method_10545("BreederTimer")) {
					class_2487 timerTag = tag.method_10562("BreederTimer");
					// BreederTimer is accepted either as a compound holding "t" (the format both
					// save methods write) or as a plain int.
					breedingIntervalTimer = (timerTag != null && timerTag.method_10545("t")) ? timerTag.method_10550("t")
							: tag.method_10550("BreederTimer");
				}
			} catch (Throwable ignored) {
			}
			// Convert saved items into slots without assuming uniform storage sizes.
			try {
				if (tag.method_10545("Items")) {
					// read saved items generically
					class_2371<class_1799> combined = class_2371.method_10213(4, net.minecraft.class_1799.field_8037);
					class_2499 itemsList = tag.method_10554("Items", 10);
					for (int i = 0; i < itemsList.size(); i++) {
						class_2487 itemTag = itemsList.method_10602(i);
						// The & 255 turns the signed Slot byte into 0-255. For example, a byte of
						// -1 reads as 255. Only slots 0-3 are kept; any other slot is dropped.
						int slot = itemTag.method_10571("Slot") & 255;
						if (slot >= 0 && slot < combined.size()) {
							combined.set(slot, net.minecraft.class_1799.method_7915(itemTag));
						}
					}
					// Both slot lists are rebuilt, so any slot absent from the saved list loads
					// empty, including the default beds from initBedSlots.
					foodSlots = class_2371.method_10213(1, net.minecraft.class_1799.field_8037);
					foodSlots.set(0, combined.get(0));
					bedSlots = class_2371.method_10213(3, net.minecraft.class_1799.field_8037);
					for (int i = 0; i < 3; i++) {
						bedSlots.set(i, combined.get(1 + i));
					}
				}
			} catch (Throwable ignored) {
			}
			PocketVillagersMod.LOGGER.debug(
					"[BREEDER LOAD] Completed: hasV1={}, hasV2={}, hasBaby0={}, hasBaby1={}, hasBaby2={}",
					!villager1Data.method_33133(), !villager2Data.method_33133(), !babyData[0].method_33133(),
					!babyData[1].method_33133(), !babyData[2].method_33133());
		}
	}

	/**
	 * Same keys as method_11014, but base and item loading go through Compat. One difference: when
	 * a Baby tag is present with no timer keys, the current timer value is kept instead of being
	 * set to 0.
	 */
	protected void loadAdditional(class_2487 tag, class_7225.class_7874 registries) {
		// Delegate base loading to Compat, then proceed with our custom loading
		net.mcreator.pocketvillagers.compat.Compat.loadAdditional(this, tag, registries);
		PocketVillagersMod.LOGGER.debug("[BREEDER LOAD ADDITIONAL] Loading villager data from NBT at pos={}",
				field_11867);
		// Defensive reads: ignore failures when reading keys
		try {
			villager1Data = tag.method_10545("Villager1Data") ? tag.method_10562("Villager1Data") : new class_2487();
		} catch (Throwable ignored) {
		}
		try {
			villager2Data = tag.method_10545("Villager2Data") ? tag.method_10562("Villager2Data") : new class_2487();
		} catch (Throwable ignored) {
		}
		for (int i = 0; i < 3; i++) {
			try {
				babyData[i] = tag.method_10545("Baby" + i) ? tag.method_10562("Baby" + i) : new class_2487();
			} catch (Throwable ignored) {
				babyRemainingGrowTicks[i] = 0;
			}
			try {
				int loaded = 0;
				boolean found = false;
				if (tag.method_10545("BabyRemainingTicks" + i)) {
					loaded = tag.method_10550("BabyRemainingTicks" + i);
					found = true;
				} else if (tag.method_10545("BabyRemainingGrowTicks" + i)) {
					// Try legacy formats: direct int first, then compound with key 't'
					try {
						loaded = tag.method_10550("BabyRemainingGrowTicks" + i);
						if (loaded == 0) {
							class_2487 timerTag = tag.method_10562("BabyRemainingGrowTicks" + i);
							if (timerTag != null && !timerTag.method_33133() && timerTag.method_10545("t")) {
								loaded = timerTag.method_10550("t");
							}
						}
					} catch (Throwable e) {
						try {
							class_2487 timerTag = tag.method_10562("BabyRemainingGrowTicks" + i);
							if (timerTag != null && timerTag.method_10545("t")) {
								loaded = timerTag.method_10550("t");
							}
						} catch (Throwable e2) {
						}
					}
					found = true;
				}
				if (found) {
					babyRemainingGrowTicks[i] = loaded;
				} else if (!tag.method_10545("Baby" + i)) {
					// No remaining-ticks saved and no baby NBT: clear the timer.
					// If a baby NBT exists, the current timer value is kept.
					babyRemainingGrowTicks[i] = 0;
				}
			} catch (Throwable ignored) {
				babyRemainingGrowTicks[i] = 0;
			}
		}
		try {
			if (tag.method_10545("BreederTimer")) {
				class_2487 timerTag = tag.method_10562("BreederTimer");
				breedingIntervalTimer = (timerTag != null) ? timerTag.method_10550("t") : tag.method_10550("BreederTimer");
			} else {
				breedingIntervalTimer = tag.method_10550("BreederTimer");
			}
		} catch (Throwable ignored) {
		}
		// Migrate old BreedingCooldownTimer to new format
		try {
			// Read after BreederTimer so it takes precedence. Any positive value from an older
			// save restarts the breeding count at 0.
			if (tag.method_10545("BreedingCooldownTimer")) {
				class_2487 cooldownTag = tag.method_10562("BreedingCooldownTimer");
				int cooldownValue = (cooldownTag != null) ? cooldownTag.method_10550("t") : tag.method_10550("BreedingCooldownTimer");
				if (cooldownValue > 0) {
					// We were in cooldown state before - reset the breeding timer
					breedingIntervalTimer = 0;
				}
			}
		} catch (Throwable ignored) {
		}
		// Read Items tag: slot 0 is food, slots 1-3 are beds.
		try {
			if (tag.method_10545("Items")) {
				// read saved items generically
				class_2371<class_1799> combined = class_2371.method_10213(4, net.minecraft.class_1799.field_8037);
				net.mcreator.pocketvillagers.compat.Compat.loadAllItems(tag, combined, registries);

				foodSlots = class_2371.method_10213(1, net.minecraft.class_1799.field_8037);
				foodSlots.set(0, combined.get(0));
				bedSlots = class_2371.method_10213(3, net.minecraft.class_1799.field_8037);
				for (int i = 0; i < 3; i++)
					bedSlots.set(i, combined.get(1 + i));
			}
		} catch (Throwable ignored) {
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void method_11007(class_2487 tag) {
		// Empty villager and baby tags are never written, so loading treats the missing key as an
		// empty slot. Timers of empty baby slots are not written either, and load back as 0.
		super.method_11007(tag);
		PocketVillagersMod.LOGGER.debug(
				"[BREEDER SAVE ADDITIONAL] Saving villager data to NBT at pos={}, hasV1={}, hasV2={}", field_11867,
				!villager1Data.method_33133(), !villager2Data.method_33133());
		// Use store/put style using CompoundTag.put(String, Tag)
		try {
			if (villager1Data != null && !villager1Data.method_33133())
				tag.method_10566("Villager1Data", villager1Data.method_10553());
		} catch (Throwable ignored) {
		}
		try {
			if (villager2Data != null && !villager2Data.method_33133())
				tag.method_10566("Villager2Data", villager2Data.method_10553());
		} catch (Throwable ignored) {
		}
		for (int i = 0; i < 3; i++) {
			try {
				if (babyData[i] != null && !babyData[i].method_33133()) {
					tag.method_10566("Baby" + i, babyData[i].method_10553());
					// The timer is written twice, as a plain int and as a compound under the older
					// key, so every load path finds it.
					tag.method_10569("BabyRemainingTicks" + i, babyRemainingGrowTicks[i]);
					// Legacy-compatible key
					class_2487 timerTag = new class_2487();
					timerTag.method_10569("t", babyRemainingGrowTicks[i]);
					tag.method_10566("BabyRemainingGrowTicks" + i, timerTag);
				}
			} catch (Throwable ignored) {
			}
		}
		try {
			class_2487 timerTag = new class_2487();
			timerTag.method_10569("t", breedingIntervalTimer);
			tag.method_10566("BreederTimer", timerTag);
		} catch (Throwable ignored) {
		}
		// Save items generically. Accept any bedSlots size and map to 3 output slots.
		try {
			// Flattens the slots into a 4-slot view. Food goes to 0 and at most the first three
			// bed stacks go to 1-3. This matches the Slot numbers the loaders map back.
			class_2371<net.minecraft.class_1799> combined = class_2371.method_10213(4, net.minecraft.class_1799.field_8037);
			if (foodSlots != null && foodSlots.size() > 0)
				combined.set(0, foodSlots.get(0));
			if (bedSlots != null) {
				for (int i = 0; i < Math.min(3, bedSlots.size()); i++) {
					combined.set(1 + i, bedSlots.get(i));
				}
			}
			class_2499 itemList = new class_2499();
			for (int i = 0; i < combined.size(); i++) {
				net.minecraft.class_1799 stack = combined.get(i);
				if (!stack.method_7960()) {
					class_2487 itemTag = new class_2487();
					itemTag.method_10567("Slot", (byte) i);
					stack.method_7953(itemTag);
					itemList.add(itemTag);
				}
			}
			tag.method_10566("Items", itemList);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Like method_11007, but each baby timer is written only as the BabyRemainingGrowTicks
	 * compound. All three load paths fall back to that key when BabyRemainingTicks is absent.
	 */
	protected void saveAdditional(class_2487 tag, class_7225.class_7874 registries) {
		// Delegate base saving to Compat
		net.mcreator.pocketvillagers.compat.Compat.saveAdditional(this, tag);
		PocketVillagersMod.LOGGER.debug(
				"[BREEDER SAVE ADDITIONAL REGISTRY] Saving villager data to NBT at pos={}, hasV1={}, hasV2={}",
				field_11867, !villager1Data.method_33133(), !villager2Data.method_33133());
		try {
			if (villager1Data != null && !villager1Data.method_33133())
				tag.method_10566("Villager1Data", villager1Data.method_10553());
		} catch (Throwable ignored) {
		}
		try {
			if (villager2Data != null && !villager2Data.method_33133())
				tag.method_10566("Villager2Data", villager2Data.method_10553());
		} catch (Throwable ignored) {
		}
		for (int i = 0; i < 3; i++) {
			try {
				if (babyData[i] != null && !babyData[i].method_33133()) {
					tag.method_10566("Baby" + i, babyData[i].method_10553());
					class_2487 timerTag = new class_2487();
					timerTag.method_10569("t", babyRemainingGrowTicks[i]);
					tag.method_10566("BabyRemainingGrowTicks" + i, timerTag);
				}
			} catch (Throwable ignored) {
			}
		}
		try {
			class_2487 timerTag = new class_2487();
			timerTag.method_10569("t", breedingIntervalTimer);
			tag.method_10566("BreederTimer", timerTag);
		} catch (Throwable ignored) {
		}
		// Save items through Compat when registries are available, otherwise write
		// a plain item list
		try {
			class_2371<net.minecraft.class_1799> combined = class_2371.method_10213(4, net.minecraft.class_1799.field_8037);
			if (foodSlots != null && foodSlots.size() > 0)
				combined.set(0, foodSlots.get(0));
			if (bedSlots != null) {
				for (int i = 0; i < Math.min(3, bedSlots.size()); i++) {
					combined.set(1 + i, bedSlots.get(i));
				}
			}
			// prefer registry handler if available
			Object regs = registries;
			// The passed registries are preferred, then the level's registry access. Only when
			// neither exists is each item written as just an id string and a count.
			if (regs == null && field_11863 != null)
				regs = field_11863.method_30349();
			if (regs != null) {
				try {
					net.mcreator.pocketvillagers.compat.Compat.saveAllItems(tag, combined, regs);
				} catch (Throwable ignored) {
				}
			} else {
				// fallback: write compact lists using registry id string so it's robust
				class_2499 itemList = new class_2499();
				for (int i = 0; i < combined.size(); i++) {
					net.minecraft.class_1799 stack = combined.get(i);
					if (!stack.method_7960()) {
						class_2487 itemTag = new class_2487();
						itemTag.method_10567("Slot", (byte) i);
						itemTag.method_10582("id",
								net.minecraft.class_7923.field_41178.method_10221(stack.method_7909()).toString());
						itemTag.method_10569("count", stack.method_7947());
						itemList.add(itemTag);
					}
				}
				tag.method_10566("Items", itemList);
			}
		} catch (Throwable ignored) {
		}
	}

	// Data sync to clients
	@Override
	public class_2622 method_38235() {
		PocketVillagersMod.LOGGER.debug("[BREEDER UPDATE PACKET] Creating update packet at pos={}", field_11867);
		return class_2622.method_38585(this);
	}

	public class_2487 method_16887() {
		// The client update tag carries coordinates, villagers, babies and their remaining ticks.
		// Items and the breeding timer are not in it; the GUI gets those through
		// SyncBreederMenuPayload.
		class_2487 tag = new class_2487();
		try {
			// Identifier + coordinates
			tag.method_10569("x", field_11867.method_10263());
			tag.method_10569("y", field_11867.method_10264());
			tag.method_10569("z", field_11867.method_10260());
			tag.method_10582("id", "pocket_villagers:breeder_pocket_cube");
			// Villagers and babies
			if (villager1Data != null && !villager1Data.method_33133())
				tag.method_10566("Villager1Data", villager1Data.method_10553());
			if (villager2Data != null && !villager2Data.method_33133())
				tag.method_10566("Villager2Data", villager2Data.method_10553());
			for (int i = 0; i < 3; i++) {
				if (babyData[i] != null && !babyData[i].method_33133()) {
					tag.method_10566("Baby" + i, babyData[i].method_10553());
					tag.method_10569("BabyRemainingTicks" + i, babyRemainingGrowTicks[i]);
				}
			}
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[BREEDER UPDATE TAG] Failed to create update tag", t);
		}
		PocketVillagersMod.LOGGER.debug("[BREEDER UPDATE TAG] Creating update tag at pos={}, hasV1={}, hasV2={}, tagKeys={}", field_11867, !villager1Data.method_33133(), !villager2Data.method_33133(), tag == null ? "null" : String.join(",", tag.method_10541()));
		return tag;
	}

	/**
	 * Client-side counterpart of method_16887. A key missing from the tag clears that slot,
	 * because empty villagers and babies are sent by omission.
	 */
	public void handleUpdateTag(class_2487 tag) {
		PocketVillagersMod.LOGGER.debug("[BREEDER HANDLE UPDATE TAG] Client receiving update tag at pos={}, tagKeys={}", field_11867, tag == null ? "null" : String.join(",", tag.method_10541()));
		if (tag != null) {
			try {
				if (tag.method_10545("Villager1Data")) {
					villager1Data = tag.method_10562("Villager1Data").method_10553();
					PocketVillagersMod.LOGGER.debug("[BREEDER HANDLE UPDATE TAG] Loaded Villager1Data, size={}", villager1Data.method_10546());
				} else {
					villager1Data = new class_2487();
				}
			} catch (Throwable ignored) {
				villager1Data = new class_2487();
			}
			try {
				if (tag.method_10545("Villager2Data")) {
					villager2Data = tag.method_10562("Villager2Data").method_10553();
					PocketVillagersMod.LOGGER.debug("[BREEDER HANDLE UPDATE TAG] Loaded Villager2Data, size={}", villager2Data.method_10546());
				} else {
					villager2Data = new class_2487();
				}
			} catch (Throwable ignored) {
				villager2Data = new class_2487();
			}
			for (int i = 0; i < 3; i++) {
				try {
					if (tag.method_10545("Baby" + i)) {
						babyData[i] = tag.method_10562("Baby" + i).method_10553();
						PocketVillagersMod.LOGGER.debug("[BREEDER HANDLE UPDATE TAG] Loaded Baby{}, size={}", i, babyData[i].method_10546());
					} else {
						babyData[i] = new class_2487();
					}
				} catch (Throwable ignored) {
					babyData[i] = new class_2487();
				}
				try {
					// Prefer new key
					if (tag.method_10545("BabyRemainingTicks" + i)) {
						babyRemainingGrowTicks[i] = tag.method_10550("BabyRemainingTicks" + i);
					} else if (tag.method_10545("BabyRemainingGrowTicks" + i)) {
						class_2487 timerTag = tag.method_10562("BabyRemainingGrowTicks" + i);
						if (timerTag != null && !timerTag.method_33133() && timerTag.method_10545("t"))
							babyRemainingGrowTicks[i] = timerTag.method_10550("t");
					} else {
						babyRemainingGrowTicks[i] = 0;
					}
				} catch (Throwable ignored) {
					babyRemainingGrowTicks[i] = 0;
				}
			}
			PocketVillagersMod.LOGGER.debug("[BREEDER HANDLE UPDATE TAG] Client loaded: hasV1={}, hasV2={}, hasBaby0={}, hasBaby1={}, hasBaby2={}", !villager1Data.method_33133(), !villager2Data.method_33133(), !babyData[0].method_33133(), !babyData[1].method_33133(), !babyData[2].method_33133());
		}
	}

	// --- Logic ---

	public boolean hasVillager(int index) {
		// Only 1 and 2 are valid villager indices; any other index reports no villager.
		if (index == 1)
			return !villager1Data.method_33133();
		if (index == 2)
			return !villager2Data.method_33133();
		return false;
	}

	public boolean hasBaby(int index) {
		if (index < 0 || index >= 3)
			return false;
		return babyData[index] != null && !babyData[index].method_33133();
	}

	// --- Container implementation: slot 0 = food, slots 1-3 = bed items ---
	@Override
	public int method_5439() {
		// Container layout: index 0 maps to foodSlots[0] and indices 1-3 map to bedSlots[index -
		// 1]. Out-of-range reads return the empty stack and writes are ignored.
		return 4;
	}

	@Override
	public net.minecraft.class_1799 method_5438(int slot) {
		if (slot == 0)
			return foodSlots.get(0);
		if (slot >= 1 && slot <= 3)
			return bedSlots.get(slot - 1);
		return net.minecraft.class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, net.minecraft.class_1799 stack) {
		if (slot == 0) {
			foodSlots.set(0, stack);
		} else if (slot >= 1 && slot <= 3) {
			bedSlots.set(slot - 1, stack);
		}
		method_5431();
		try {
			// On the server only, a block update with flag 3 is sent and open GUIs are pushed new
			// counts, so slot changes show without reopening the menu.
			if (field_11863 != null && !field_11863.field_9236) {
				field_11863.method_8413(this.field_11867, method_11010(), method_11010(), 3);
				try {
					sendMenuStateUpdateToViewers();
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public boolean method_5437(int slot, net.minecraft.class_1799 stack) {
		// Empty stacks are accepted in bed slots so a slot can be cleared. Only block items whose
		// block is a bed pass for slots 1-3.
		if (slot == 0)
			return true; // All items can be placed in food slot
		if (slot >= 1 && slot <= 3) {
			// Only beds can be placed in bed slots
			if (stack == null || stack.method_7960())
				return true;
			if (stack.method_7909() instanceof class_1747 bi) {
				return bi.method_7711() instanceof class_2244;
			}
			return false;
		}
		return false;
	}

	// --- IInventory implementation ---
	public net.minecraft.class_1799 method_5434(int slot, int amount) {
		// When a split empties a slot, the slot is replaced by the shared empty stack.
		if (slot == 0) {
			net.minecraft.class_1799 stack = foodSlots.get(0);
			if (!stack.method_7960()) {
				net.minecraft.class_1799 taken = stack.method_7971(amount);
				if (stack.method_7960())
					foodSlots.set(0, net.minecraft.class_1799.field_8037);
				method_5431();
				return taken;
			}
		} else if (slot >= 1 && slot <= 3) {
			net.minecraft.class_1799 stack = bedSlots.get(slot - 1);
			if (!stack.method_7960()) {
				net.minecraft.class_1799 taken = stack.method_7971(amount);
				if (stack.method_7960())
					bedSlots.set(slot - 1, net.minecraft.class_1799.field_8037);
				method_5431();
				return taken;
			}
		}
		return net.minecraft.class_1799.field_8037;
	}

	@Override
	public net.minecraft.class_1799 method_5441(int slot) {
		if (slot == 0) {
			net.minecraft.class_1799 stack = foodSlots.get(0);
			if (!stack.method_7960()) {
				foodSlots.set(0, net.minecraft.class_1799.field_8037);
				method_5431();
				return stack;
			}
		} else if (slot >= 1 && slot <= 3) {
			net.minecraft.class_1799 stack = bedSlots.get(slot - 1);
			if (!stack.method_7960()) {
				bedSlots.set(slot - 1, net.minecraft.class_1799.field_8037);
				method_5431();
				return stack;
			}
		}
		return net.minecraft.class_1799.field_8037;
	}

	@Override
	public void method_5448() {
		// Clears only the food slot; bed items stay.
		foodSlots.clear();
	}

	// Bed slot helpers
	public int getBedContainerSize() {
		// The bed helpers below use indices 0-2, not the container indices 1-3.
		return 3;
	}

	public net.minecraft.class_1799 getBedItem(int slot) {
		if (slot < 0 || slot >= 3)
			return net.minecraft.class_1799.field_8037;
		return bedSlots.get(slot);
	}

	public net.minecraft.class_1799 removeBedItem(int slot, int amount) {
		if (slot < 0 || slot >= 3)
			return net.minecraft.class_1799.field_8037;
		net.minecraft.class_1799 stack = bedSlots.get(slot);
		if (!stack.method_7960()) {
			net.minecraft.class_1799 taken = stack.method_7971(amount);
			if (stack.method_7960())
				bedSlots.set(slot, net.minecraft.class_1799.field_8037);
			method_5431();
			return taken;
		}
		return net.minecraft.class_1799.field_8037;
	}

	/**
	 * Takes the whole stack and marks the entity changed, but sends no block or menu update.
	 */
	public net.minecraft.class_1799 removeBedItemNoUpdate(int slot) {
		if (slot < 0 || slot >= 3)
			return net.minecraft.class_1799.field_8037;
		net.minecraft.class_1799 stack = bedSlots.get(slot);
		if (!stack.method_7960()) {
			bedSlots.set(slot, net.minecraft.class_1799.field_8037);
			method_5431();
			return stack;
		}
		return net.minecraft.class_1799.field_8037;
	}

	public void setBedItem(int slot, net.minecraft.class_1799 stack) {
		if (slot < 0 || slot >= 3)
			return;
		bedSlots.set(slot, stack);
		method_5431();
	}

	public boolean canPlaceBedItem(int slot, net.minecraft.class_1799 stack) {
		if (slot < 0 || slot >= 3)
			return false;
		if (stack == null || stack.method_7960())
			return true;
		if (stack.method_7909() instanceof class_1747 bi) {
			return bi.method_7711() instanceof class_2244;
		}
		return false;
	}

	public boolean isFull() {
		return hasVillager(1) && hasVillager(2);
	}

	public class_2487 getVillagerData(int index) {
		class_2487 data;
		if (index == 1)
			data = villager1Data;
		else if (index == 2)
			data = villager2Data;
		else
			data = new class_2487();
		PocketVillagersMod.LOGGER.debug("[BREEDER GET VILLAGER] Getting villager {} at pos={}, dataEmpty={}, dataSize={}", index, field_11867, data == null || data.method_33133(), data == null ? 0 : data.method_10546());
		return data;
	}

	/**
	 * The given tag object is stored as is, so a later edit by the caller changes the stored
	 * villager. Any index other than 1 or 2 stores nothing but still marks the entity changed and
	 * syncs.
	 */
	public void setVillagerData(int index, class_2487 data) {
		PocketVillagersMod.LOGGER.debug("[BREEDER SET VILLAGER] Setting villager {} at pos={}, dataEmpty={}, dataSize={}", index, field_11867, data == null || data.method_33133(), data == null ? 0 : data.method_10546());
		if (index == 1)
			villager1Data = data;
		else if (index == 2)
			villager2Data = data;
		method_5431();
		PocketVillagersMod.LOGGER.debug("[BREEDER SET VILLAGER] Called setChanged() for villager {} at pos={}", index, field_11867);
		// Sync changes to clients so GUI updates immediately
		try {
			if (field_11863 != null && !field_11863.field_9236) {
				field_11863.method_8413(this.field_11867, method_11010(), method_11010(), 3);
				PocketVillagersMod.LOGGER.debug("[BREEDER SET VILLAGER] Sent block update for villager {} at pos={}", index, field_11867);
				// If GUI is open, send an immediate menu-state update so the client
				// reflects the newly added villager without needing to reopen the GUI.
				try {
					sendMenuStateUpdateToViewers();
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Returns villager index 1 or 2, or -1 when both parent slots are filled.
	 */
	public int getFirstEmptySlot() {
		if (!hasVillager(1))
			return 1;
		if (!hasVillager(2))
			return 2;
		return -1;
	}

	// Baby management methods
	public int getFirstEmptyBabySlot() {
		for (int i = 0; i < 3; i++) {
			if (!hasBaby(i))
				return i;
		}
		return -1;
	}

	public void setBabyData(int index, class_2487 data) {
		if (index < 0 || index >= 3)
			return;
		// A null tag is stored as an empty tag, so hasBaby reports the slot as free.
		babyData[index] = (data == null) ? new class_2487() : data;
		// Clear the growth timer when the slot is emptied
		if (!hasBaby(index)) {
			// A non-empty tag leaves the timer untouched. For a previously empty slot that timer
			// is 0, so serverTick treats the baby as grown. setBabyDataWithRemaining sets growth
			// explicitly.
			babyRemainingGrowTicks[index] = 0;
		}
		method_5431();
		try {
			if (field_11863 != null && !field_11863.field_9236) {
				field_11863.method_8413(this.field_11867, method_11010(), method_11010(), 3);
				try {
					sendMenuStateUpdateToViewers();
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Preserve the baby's persistent NBT and set its remaining growth ticks
	 * explicitly. Use this when moving a baby between cubes so growth progress is
	 * not lost.
	 */
	public void setBabyDataWithRemaining(int index, class_2487 data, int remainingTicks) {
		if (index < 0 || index >= 3)
			return;
		babyData[index] = (data == null) ? new class_2487() : data;
		// A negative remaining value is stored as 0, i.e. grown.
		babyRemainingGrowTicks[index] = Math.max(0, remainingTicks);
		method_5431();
		try {
			if (field_11863 != null && !field_11863.field_9236) {
				// send basic block update
				field_11863.method_8413(this.field_11867, method_11010(), method_11010(), 3);
				// also attempt to notify opened menus for immediate UI refresh
				try {
					sendMenuStateUpdateToViewers();
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	// Helper: send the current menu-relevant tick-state for this breeder to any
	// viewers currently using BreederPocketCubeGUIMenu so the client GUI updates
	// immediately. Only sends when running on the server.
	private void sendMenuStateUpdateToViewers() {
		// Runs on the server only. It pushes food points, bed count, remaining breeding ticks and
		// baby state to each player whose open breeder menu has this block's x, y and z.
		try {
			if (field_11863 == null || field_11863.field_9236)
				return;
			if (!(field_11863 instanceof net.minecraft.class_3218 serverLevel))
				return;
			// compute food points and bed count (mirror menu mapping so counts match UI)
			int fp = 0;
			for (int i = 0; i < Math.min(1, foodSlots.size()); i++) {
				net.minecraft.class_1799 s = foodSlots.get(i);
				// Only slot 0 is counted. Points are the per-item value from
				// class_1646.field_18526 times the stack count; an item missing from that map adds
				// 0. For example, 6 items worth 4 each give 24.
				if (s != null && !s.method_7960()) {
					fp += net.minecraft.class_1646.field_18526.getOrDefault(s.method_7909(), 0) * s.method_7947();
				}
			}
			int bedCount = getBedCount();
			int bt = getBreedTimer();
			int bi = getBreedIntervalTicks();
			for (net.minecraft.class_3222 p : serverLevel.method_8503().method_3760().method_14571()) {
				try {
					if (p.method_37908() != serverLevel)
						continue;
					if (!(p.field_7512 instanceof net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu))
						continue;
					net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu menu = (net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu) p.field_7512;
					if (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264()
							&& menu.z == this.field_11867.method_10260()) {
						try {
							// Ticks left until breeding, clamped to 0. For example, an interval of
							// 6000 with the timer at 1500 gives 4500.
							int remaining = Math.max(0, bi - bt);
									net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(
									p, this.field_11867, fp, bedCount, remaining, bi,
									hasVillager(1), hasVillager(2),
									hasBaby(0), hasBaby(1), hasBaby(2),
									getBabyGrowthPercent(0), getBabyGrowthPercent(1), getBabyGrowthPercent(2));
						} catch (Throwable ignored) {
						}
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	// Expose helper methods similar to StoragePocketCube for GUI and releasing
	// babies
	public int getBedCount() {
		// Counts occupied bed slots, not items, so a stack of 2 still counts as 1.
		int c = 0;
		for (int i = 0; i < bedSlots.size(); i++) {
			net.minecraft.class_1799 s = bedSlots.get(i);
			if (s != null && !s.method_7960())
				c++;
		}
		return c;
	}

	public int getFirstEmptyBedSlot() {
		for (int i = 0; i < bedSlots.size(); i++) {
			net.minecraft.class_1799 s = bedSlots.get(i);
			if (s == null || s.method_7960())
				return i;
		}
		return -1;
	}

	public int insertBedItem(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960())
			return -1;
		if (stack.method_7909() instanceof class_1747 bi) {
			if (!(bi.method_7711() instanceof class_2244))
				return -1;
			int slot = getFirstEmptyBedSlot();
			if (slot == -1)
				return -1;
			// Stores a new one-item stack and does not shrink the given stack; removing the item
			// is left to the caller.
			bedSlots.set(slot, new net.minecraft.class_1799(stack.method_7909(), 1));
			method_5431();
			return slot;
		}
		return -1;
	}

	/**
	 * Returns the stored tag itself for indices 0-2, and a fresh empty tag otherwise.
	 */
	public class_2487 getBabyData(int index) {
		if (index < 0 || index >= 3)
			return new class_2487();
		return babyData[index];
	}

	// Growth percent helper for client rendering
	public int getBabyGrowthPercent(int index) {
		if (!hasBaby(index))
			return 0;
		int remaining = babyRemainingGrowTicks[index];
		int total = getBabyGrowTicks();
		// Share of growth done. For example, with a total of 2400 and 600 remaining: round(100 *
		// (1 - 0.25)) = 75. The result is clamped to 0-100.
		int percent = (int) Math.round(100.0 * (1.0 - (double) remaining / (double) total));
		if (percent < 0)
			percent = 0;
		if (percent > 100)
			percent = 100;
		return percent;
	}

	public int getBabyRemainingGrowTicks(int index) {
		if (index < 0 || index >= 3)
			return 0;
		return babyRemainingGrowTicks[index];
	}

	/**
	 * Releases only a baby whose timer reached 0. The slot is cleared only after
	 * spawnVillagerFromData returns non-null, so a failed spawn leaves the baby stored.
	 */
	public boolean releaseGrownBabyToWorld(net.minecraft.class_1937 level, class_2338 pos, int babyIndex) {
		if (level == null || pos == null)
			return false;
		if (!hasBaby(babyIndex))
			return false;
		if (babyRemainingGrowTicks[babyIndex] > 0)
			return false;
		class_2487 tag = babyData[babyIndex];
		try {
			// drop the stored age so the spawned villager is not a baby
			if (tag.method_10545("Age")) {
				tag.method_10551("Age");
			}
			if (VillagerDataHandler.spawnVillagerFromData(level, pos, tag) == null)
				return false;
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.warn("Failed to release grown baby: {}", t.getMessage());
			return false;
		}
		// clear data and sync
		babyData[babyIndex] = new class_2487();
		babyRemainingGrowTicks[babyIndex] = 0;
		method_5431();
		try {
			level.method_8413(pos, level.method_8320(pos), level.method_8320(pos), 3);
		} catch (Throwable ignored) {
		}
		try {
			// notify any open GUIs immediately
			sendMenuStateUpdateToViewers();
		} catch (Throwable ignored) {
		}
		return true;
	}

	// Server tick logic to handle growth and breeding behavior
	public void serverTick(net.minecraft.class_1937 level) {
		// Tick order is rescale, growth, deposit, breeding, then sync. A baby reaching 0 during
		// this tick is therefore offered for deposit in the same tick.
		if (level == null || level.field_9236)
			return;
		// Handle config changes: rescale remaining baby growth ticks
		int currentConfig = getBabyGrowTicks();
		if (lastKnownBabyGrowthConfig != -1 && lastKnownBabyGrowthConfig != currentConfig) {
			// Config changed - rescale remaining ticks for active babies
			double ratio = (double) currentConfig / (double) lastKnownBabyGrowthConfig;
			for (int i = 0; i < 3; i++) {
				if (hasBaby(i) && babyRemainingGrowTicks[i] > 0) {
					// Keeps the same fraction of growth left. For example, 1200 left with the
					// growth time changed from 2400 to 4800 gives 2400. The minimum of 1 stops a
					// rescale from making a baby grown by itself: 1 tick at ratio 0.25 rounds to 0
					// but is kept at 1.
					babyRemainingGrowTicks[i] = Math.max(1, (int) Math.round(babyRemainingGrowTicks[i] * ratio));
				}
			}
			PocketVillagersMod.LOGGER.debug("Breeder: rescaled baby growth times due to config change from {} to {}",
					lastKnownBabyGrowthConfig, currentConfig);
		}
		lastKnownBabyGrowthConfig = currentConfig;
		boolean hasParents = hasVillager(1) && hasVillager(2);
		boolean changed = false;

		// tick baby growth
		for (int i = 0; i < 3; i++) {
			if (hasBaby(i) && babyRemainingGrowTicks[i] > 0) {
				babyRemainingGrowTicks[i] = Math.max(0, babyRemainingGrowTicks[i] - 1);
				changed = true;
			}
		}

		// Auto-deposit fully grown babies to adjacent storage pocket cubes
		for (int i = 0; i < 3; i++) {
			if (hasBaby(i) && babyRemainingGrowTicks[i] <= 0) {
				// Try to auto-deposit to adjacent storage pocket cube
				boolean deposited = false;
				// Neighbours are tried in direction enum order, and the first storage cube that
				// accepts the baby takes it.
				for (net.minecraft.class_2350 direction : net.minecraft.class_2350.values()) {
					net.minecraft.class_2338 adjacentPos = field_11867.method_10093(direction);
					net.minecraft.class_2586 adjacentBE = level.method_8321(adjacentPos);
					if (adjacentBE instanceof StoragePocketCubeBlockEntity storageCube) {
						if (!storageCube.isFull()) {
							// Copy baby data and reset age for non-baby
							class_2487 babyData = this.babyData[i].method_10553();
							babyData.method_10569("Age", 0);

							// Try to add to storage
							if (storageCube.addVillager(babyData)) {
								this.babyData[i] = new class_2487();
								babyRemainingGrowTicks[i] = 0;
								changed = true;
								deposited = true;
								PocketVillagersMod.LOGGER
										.debug("Breeder: auto-deposited fully grown baby from slot {} to storage cube at {}",
												i, adjacentPos);
								// Issue immediate client-sync so any open menus update
								// Ensure the breeder's own data is marked changed and broadcast
								method_5431();
								try {
									level.method_8413(field_11867, level.method_8320(field_11867), level.method_8320(field_11867), 3);
								} catch (Throwable ignored) {
								}
								try {
									sendMenuStateUpdateToViewers();
								} catch (Throwable ignored) {
								}
								PocketVillagersMod.LOGGER.debug("Breeder: sent immediate menu updates for baby transfer at {}", field_11867);
								break;
							}
						}
					}
				}

				if (!deposited) {
					// If we couldn't auto-deposit, the baby remains until player manually deposits
					// This ensures we don't lose the baby if storage is full or disconnected
					PocketVillagersMod.LOGGER.debug(
							"Breeder: could not deposit fully grown baby from slot {} - no adjacent storage space available",
							i);
				}
			}
		}

		// Breeding timer logic: only run when both villagers present and bed present
		// and ensure there's at least one free baby slot
		if (getFirstEmptyBabySlot() == -1) {
			// If no space for babies, cancel any active breeding
			if (breedingIntervalTimer != 0) {
				// With all three baby slots full, the breeding count never advances.
				breedingIntervalTimer = 0;
				changed = true;
			}
		} else if (hasParents && hasNearbyBed(level, field_11867)) {
			// check for food in the food slot
			if (hasRequiredFood()) {
				// Advances only while both parents are present, at least 3 beds are counted and
				// the food is worth at least 24 points. For example, a cooldown of 6000 ticks is 5
				// minutes at 20 ticks per second.
				breedingIntervalTimer = breedingIntervalTimer + 1;
				if (breedingIntervalTimer >= getBreedingCooldownTicks()) {
					// Re-check free slot & food before spawning
					int slot = getFirstEmptyBabySlot();
					if (slot != -1) {
                        // The early return leaves the end-of-tick block update and menu push for
                        // this tick unsent.
                        if (!hasRequiredFood()) {
                            breedingIntervalTimer = 0;
                            return;
                        }
                        removeBreedingItems();
						// Since both parents are present here, the baby starts as a copy of parent
						// 1's tag. Only Age and the variant key are then changed.
						class_2487 parent = villager1Data != null && !villager1Data.method_33133() ? villager1Data.method_10553() : villager2Data.method_10553();
						if (parent == null)
							parent = new class_2487();
						int growthTime = getBabyGrowTicks();
						// Create baby entry and store until growth completes. Mark Age negative while
						// growing.
						parent.method_10569("Age", -growthTime);

						// Randomize baby variant based on parents and biome
						String babyVariant = randomizeBabyVariant(level);
						// Written as a single key whose name contains a dot, the same key
						// randomizeBabyVariant reads from the parents.
						parent.method_10582("VillagerData.type", babyVariant);

						// set stored baby and start growth timer
						babyData[slot] = parent;
						// The timer starts at the full configured growth time, matching the
						// negative Age set above.
						babyRemainingGrowTicks[slot] = growthTime;
						breedingIntervalTimer = 0; // Reset timer for next breeding
						changed = true;
						PocketVillagersMod.LOGGER.debug("Breeder: new baby created in slot {} at {} with variant {}, next breeding in {} ticks", slot, field_11867, babyVariant, getBreedingCooldownTicks());

						// Immediately notify viewers so GUI reflects new baby
						method_5431();
						try {
							level.method_8413(field_11867, method_11010(), method_11010(), 3);
						} catch (Throwable ignored) {
						}
						try {
							sendMenuStateUpdateToViewers();
						} catch (Throwable ignored) {
						}
						PocketVillagersMod.LOGGER.debug("Breeder: sent immediate menu updates for baby spawn at {}", field_11867);
					}
				}
			} else {
				// no food: reset timer but don't remove immediately
				if (breedingIntervalTimer > 0) {
					breedingIntervalTimer = 0;
					changed = true;
				}
			}
		} else {
			// no breeding if missing parents or bed; reset the timer
			if (breedingIntervalTimer > 0) {
				breedingIntervalTimer = 0;
				changed = true;
			}
		}

		if (changed) {
			method_5431();
			try {
				level.method_8413(field_11867, method_11010(), method_11010(), 3);
			} catch (Throwable ignored) {
			}
		}

		// Push UI updates on change and every 20 ticks while the breeding timer runs
		try {
			// While the breeding timer runs, GUIs are refreshed every 20 ticks: at 20, 40, 60 and
			// so on.
			if (changed || (breedingIntervalTimer > 0 && breedingIntervalTimer % 20 == 0)) {
				sendMenuStateUpdateToViewers();
			}
		} catch (Throwable ignored) {
		}
	}

	// Expose timers for GUI
	public int getBreedTimer() {
		try {
			return breedingIntervalTimer;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	public int getBreedIntervalTicks() {
		try {
			return getBreedingCooldownTicks();
		} catch (Throwable ignored) {
			// Used only if the config lookup throws.
			return 6000;
		}
	}

	// Whether the breeder currently has enough food items to allow breeding
	public boolean hasEnoughFoodForBreeding() {
		try {
			return hasRequiredFood();
		} catch (Throwable ignored) {
			return false;
		}
	}

	// Counts beds placed around the cube plus stored bed items; needs at least 3
	private boolean hasNearbyBed(net.minecraft.class_1937 level, class_2338 pos) {
		// Scans an 11 x 5 x 11 box (605 positions) around the cube. Every bed block counts, so one
		// placed two-block bed counts as 2. Counting stops as soon as it reaches 3.
		try {
			int radius = 5;
			int vRadius = 2;
			int count = 0;
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					for (int dy = -vRadius; dy <= vRadius; dy++) {
						net.minecraft.class_2338 p = pos.method_10069(dx, dy, dz);
						if (level.method_8320(p).method_26204() instanceof class_2244) {
							if (++count >= 3) return true;
						}
					}
				}
			}
			// also check stored bed slots
			if (bedSlots != null) {
				// Occupied bed slots add to the same count. For example, one placed bed (2) plus
				// one stored bed item reaches 3.
				for (int i = 0; i < bedSlots.size(); i++) {
					net.minecraft.class_1799 s = bedSlots.get(i);
					if (s != null && !s.method_7960()) {
						// count stored bed-like items
						if (++count >= 3) return true;
					}
				}
			}
		} catch (Throwable ignored) {}
		return false;
	}

	private boolean hasRequiredFood() {
		try {
			int value = 0;
			// Check only designated food slots for breeding
			for (int i = 0; i < foodSlots.size(); i++) {
				net.minecraft.class_1799 stack = foodSlots.get(i);
				if (stack == null || stack.method_7960()) continue;
				value += net.minecraft.class_1646.field_18526.getOrDefault(stack.method_7909(), 0) * stack.method_7947();
				// Stops as soon as the running total reaches 24 points, so any further stacks are
				// not read.
				if (value >= 24) return true;
			}
			return false;
		} catch (Throwable ignored) {}
		return false;
	}

	private void removeBreedingItems() {
		try {
			// Consume greedy amounts of food until sufficient points are
			// deducted. This allows items with different food values to
			// contribute proportionally (for example carrot + potato may
			// be needed to meet the requirement).
			int requiredPoints = 24;
			// Takes food one item at a time and skips any item worth more than the points still
			// owed. For example, with 4-point items, six are taken. With 5-point items, four are
			// taken (20 points); the fifth is then skipped because only 4 are owed, and the loop
			// ends.
			int slots = Math.max(1, foodSlots.size());
			int idx = 0;
			// Loop through slots, attempting to satisfy the point requirement.
			while (requiredPoints > 0) {
				boolean consumedThisPass = false;
				for (int pass = 0; pass < slots && requiredPoints > 0; pass++) {
					net.minecraft.class_1799 stack = foodSlots.get(idx);
					idx = (idx + 1) % slots;
					if (stack == null || stack.method_7960()) continue;
					int perItem = net.minecraft.class_1646.field_18526.getOrDefault(stack.method_7909(), 0);
					if (perItem <= 0) continue;
					// Skip items worth more than the remaining points
					if (perItem > requiredPoints) continue;
					int take = 1; // take one item at a time for simplicity
					stack.method_7934(take);
					requiredPoints -= perItem * take;
					consumedThisPass = true;
					if (stack.method_7960()) {
						// idx has already moved on, so this index points back at the slot just
						// taken from. With one slot: (0 + 1 - 1) % 1 = 0.
						foodSlots.set((idx + slots - 1) % slots, net.minecraft.class_1799.field_8037);
					}
				}
				// A full pass that takes nothing ends the loop, so it always terminates.
				if (!consumedThisPass) {
					// Not enough items to satisfy, stop to avoid infinite loop
					break;
				}
			}
			// persist removal and notify
			method_5431();
			try {
				if (field_11863 != null) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
			} catch (Throwable ignored) {}
			// Send immediate menu update so the GUI shows updated slot contents
			try {
				sendMenuStateUpdateToViewers();
			} catch (Throwable ignored) {
			}

			// Also directly update any open BreederPocketCubeGUIMenu instances so
			// the client-side Slot objects refresh immediately. This avoids the
			// UI needing the menu to be reopened to show item changes.
			try {
				if (field_11863 != null && !field_11863.field_9236) {
					for (net.minecraft.class_1657 p : field_11863.method_18456()) {
						try {
							if (p.method_37908() != field_11863)
								continue;
							if (!(p.field_7512 instanceof net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu))
								continue;
							net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu menu = (net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu) p.field_7512;
							if (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264()
									&& menu.z == this.field_11867.method_10260()) {
								// Update the menu's slots and mark them changed so client sees new contents
								try {
									// Writes copies of the container stacks into the open menu's
									// slots and then broadcasts them, so the client sees the
									// consumed food at once.
									Map<Integer, net.minecraft.class_1735> menuSlots = menu.getSlots();
									for (int i = 0; i < this.method_5439(); i++) {
										net.minecraft.class_1735 slot = menuSlots.get(i);
										if (slot != null)
											slot.method_7673(this.method_5438(i) == null ? net.minecraft.class_1799.field_8037
													: this.method_5438(i).method_7972());
									}
									// Try to broadcast/refresh container contents so client
									// UI updates immediately.
									try {
										menu.method_7623();
									} catch (Throwable ignored) {
									}
								} catch (Throwable ig) {
								}
							}
						} catch (Throwable ignored) {
						}
					}
				}
			} catch (Throwable ignored) {
			}
		} catch (Throwable ignored) {}
	}

	// --- MenuProvider implementation ---
	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Breeder Pocket Cube");
	}

	@Override
	public class_1703 createMenu(int id, class_1661 inventory, net.minecraft.class_1657 player) {
		return new BreederPocketCubeGUIMenu(id, inventory, this);
	}

	// --- ExtendedMenuProvider implementation for sending menu data ---
	@Override
	public class_2338 getScreenOpeningData(class_3222 player) {
		// Clients build the menu from this position. The menu pushes match open menus by the same
		// x, y and z.
		return field_11867;
	}

	// --- Utility methods ---
	public boolean method_5442() {
		// Check if all slots are empty
		try {
			for (net.minecraft.class_1799 s : foodSlots) {
				if (s != null && !s.method_7960()) return false;
			}
			for (net.minecraft.class_1799 s : bedSlots) {
				if (s != null && !s.method_7960()) return false;
			}
			return true;
		} catch (Throwable ignored) {
			return true;
		}
	}

	@Override
	public boolean method_5443(class_1657 player) {
		try {
			if (this.field_11863 == null) return false;
			if (player == null) return false;
			if (player.method_37908() != this.field_11863) return false;
			double dx = player.method_23317() - (field_11867.method_10263() + 0.5);
			double dy = player.method_23318() - (field_11867.method_10264() + 0.5);
			double dz = player.method_23321() - (field_11867.method_10260() + 0.5);
			// 64 is 8 squared: the player must be within 8 blocks of the block centre, in the same
			// level.
			return (dx * dx + dy * dy + dz * dz) <= 64.0;
		} catch (Throwable ignored) {}
		return false;
	}

	public int[] method_5494(net.minecraft.class_2350 side) {
		// Automation sees only slot 0, from every side.
		return new int[]{0}; // Only food slot accessible from outside
	}

	public boolean method_5492(int index, net.minecraft.class_1799 stack, net.minecraft.class_2350 direction) {
		// Insertion from a side is allowed only into the food slot, which accepts any item.
		if (index != 0)
			return false; // Only allow insertion into food slot
		try {
			return this.method_5437(index, stack);
		} catch (Throwable ignored) {}
		return false;
	}

	public boolean method_5493(int index, net.minecraft.class_1799 stack, net.minecraft.class_2350 direction) {
		// Nothing is ever extracted by automation, not even food.
		return false; // Never extract from breeder
	}

	// Randomize baby variant based on parents and biome
	private String randomizeBabyVariant(net.minecraft.class_1937 level) {
		// The baby's type is picked uniformly from the distinct values among the parents' types
		// and the biome type. Duplicates collapse; for example, plains, plains and desert give
		// plains or desert, each with a chance of 1/2.
		if (level == null) return "minecraft:plains";
		String parent1Type = "minecraft:plains";
		String parent2Type = "minecraft:plains";

		// Get parent villager types
		if (villager1Data != null && !villager1Data.method_33133()) {
			parent1Type = net.mcreator.pocketvillagers.util.NbtUtil.getStringSafe(villager1Data,
					"VillagerData.type", "minecraft:plains");
		}
		if (villager2Data != null && !villager2Data.method_33133()) {
			parent2Type = net.mcreator.pocketvillagers.util.NbtUtil.getStringSafe(villager2Data,
					"VillagerData.type", "minecraft:plains");
		}

		// Get biome type
		String biomeType = "minecraft:plains";
		try {
			net.minecraft.class_6880<net.minecraft.class_1959> biome = level.method_23753(field_11867);
			Object biomeKey = null;
			try {
				Object maybeKey = null;
				try {
					// the biome key may come back wrapped in an Optional
					maybeKey = biome.method_40230();
				} catch (Throwable u) {
				}
				if (maybeKey instanceof java.util.Optional) {
					java.util.Optional<?> opt = (java.util.Optional<?>) maybeKey;
					if (opt.isPresent()) biomeKey = opt.get();
				} else biomeKey = maybeKey;
			} catch (Throwable ignored) {}
			if (biomeKey != null) {
				try {
					// The biome key is read by reflection. Only the path of its id is compared, so
					// the namespace is ignored.
					java.lang.reflect.Method loc = biomeKey.getClass().getMethod("method_29177");
					Object locRes = loc.invoke(biomeKey);
					if (locRes instanceof class_2960 rl) {
						// Any biome not listed here maps to plains, as does any failure to read
						// the biome.
						String biomeName = rl.method_12832();
						// Map common biomes to villager types
						switch (biomeName) {
							case "desert" -> biomeType = "minecraft:desert";
							case "savanna", "savanna_plateau", "windswept_savanna" -> biomeType = "minecraft:savanna";
							case "taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga" ->
									biomeType = "minecraft:taiga";
							case "jungle", "bamboo_jungle", "sparse_jungle" -> biomeType = "minecraft:jungle";
							case "swamp" -> biomeType = "minecraft:swamp";
							default -> biomeType = "minecraft:plains";
						}
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}

		// Collect possible variants: parent1, parent2, and biome type
		java.util.Set<String> possibleVariants = new java.util.HashSet<>();
		possibleVariants.add(parent1Type);
		possibleVariants.add(parent2Type);
		possibleVariants.add(biomeType);

		// Randomly select one from the possible variants
		java.util.List<String> variantsList = new java.util.ArrayList<>(possibleVariants);
		if (!variantsList.isEmpty()) {
			int randomIndex = level.field_9229.method_43048(variantsList.size());
			return variantsList.get(randomIndex);
		}

		// Fallback to plains if somehow we don't have any variants
		return "minecraft:plains";
	}

}
