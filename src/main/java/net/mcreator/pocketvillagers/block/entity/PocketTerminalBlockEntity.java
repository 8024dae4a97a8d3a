/*
 * Runs a fuel-powered terminal block entity that holds one fuel slot, counts ticks while powered
 * and finds villager cubes around itself. On each tick that passes its level check, tick() burns
 * one fuel item once the counter has reached the configured interval and advances the counter. It
 * also sends the timer to every player whose open terminal menu sits at this position.
 * scanNearbyCubes walks every position in a cube of the configured radius and labels the cube
 * block entities it recognises with villager counts and capacities; scanCubeVillagers reuses that
 * list to collect each cube's stored villager tags. The counter and slot are saved under
 * "TickCounter" and "Items", and power is recomputed from the counter after loading.
 */
package net.mcreator.pocketvillagers.block.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.util.ItemStackNbtUtil;
import net.mcreator.pocketvillagers.world.inventory.PocketTerminalGUIMenu;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public class PocketTerminalBlockEntity extends class_2621 implements class_1278, ExtendedScreenHandlerFactory<class_2338> {
	/**
	 * Holds exactly one stack, slot 0, the fuel slot; its size is also the slot count reported by
	 * method_5439 and the size of the list rebuilt on load.
	 */
	private class_2371<class_1799> stacks = class_2371.method_10213(1, class_1799.field_8037);

	// Slot 0: Fuel slot (only accepts the fuel item)

	// Fuel consumption: 1 fuel item per configured fuel duration (6000 ticks fallback)

	private static final int FUEL_SLOT = 0;
	/**
	 * Number of items each consumeFuel call removes; with the 6000-tick fallback interval, a stack
	 * of 3 gives about 18000 powered ticks before power drops.
	 */
	private static final int FUEL_PER_CONSUMPTION = 1;

	/**
	 * Reads the scan radius from the config; if the lookup throws, the radius falls back to 20, so
	 * a scan still covers 41 positions along each axis.
	 */
	private static int getScanRadius() {
		try {
			return net.mcreator.pocketvillagers.config.PocketVillagersConfig.getInstance().terminalMaxRange;
		} catch (Exception e) {
			return 20;
		}
	}

	/**
	 * Reads the ticks per fuel item from the config and falls back to 6000 when the lookup throws;
	 * tick, updatePowerState and getMaxFuelTimer call this each time rather than caching the
	 * value.
	 */
	private static int getFuelConsumptionInterval() {
		try {
			return net.mcreator.pocketvillagers.config.PocketVillagersConfig.getInstance().getFuelDurationTicks();
		} catch (Exception e) {
			return 6000;
		}
	}

	// Tick counter for fuel consumption
	private int tickCounter = Integer.MAX_VALUE;
	/**
	 * Raw power flag set by tick and updatePowerState; the public isPowered() returns true instead
	 * whenever the config does not require fuel. tickCounter starts at Integer.MAX_VALUE, so the
	 * first tick with fuel in the slot finds it at or past the interval and burns an item at once.
	 */
	private boolean isPowered = false;

	public PocketTerminalBlockEntity(class_2338 position, class_2680 state) {
		super(net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities.POCKET_TERMINAL, position, state);
	}

	// Check if terminal is powered
	public boolean isPowered() {
		// When the config does not require the fuel slot, the terminal reports powered regardless
		// of the stored flag or counter.
		if (!net.mcreator.pocketvillagers.config.PocketVillagersConfig.getInstance().isRequireFuelSlot()) {
			return true;
		}
		return isPowered;
	}

	/**
	 * Get fuel timer for GUI display
	 * 
	 * @return tick counter value (0 to fuelConsumptionInterval)
	 */
	public int getFuelTimer() {
		// The counter counts up from 0 while an item burns, so the GUI sees elapsed ticks out of
		// getMaxFuelTimer(); for example, 1500 of 6000 means a quarter of the current item is
		// used. It reads the raw field, so it reports 0 whenever tick has cleared the flag.
		return this.isPowered ? this.tickCounter : 0;
	}

	/**
	 * Get max fuel timer (fuel consumption interval)
	 * 
	 * @return fuel consumption interval in ticks
	 */
	public int getMaxFuelTimer() {
		return getFuelConsumptionInterval();
	}

	// Update power state based on fuel
	private void updatePowerState() {
		// Derives power from the counter alone, not from the slot: with a 6000 interval, a counter
		// of 5999 is powered, while 6000 or the initial Integer.MAX_VALUE is not.
		this.isPowered = this.tickCounter < getFuelConsumptionInterval();
	}

	// Check if item is the fuel item
	private boolean isFuelItem(class_1799 stack) {
		// Fuel is one fixed item type; the slot rule in method_5437 and every burn check go
		// through this test.
		return stack.method_31574(class_1802.field_8687);
	}

	public void tick() {
		// Fuel logic runs only when the level exists and its field_9236 flag is false, the same
		// guard syncFuelToViewers uses before sending packets to players.
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			class_1799 fuelStack = this.stacks.get(0);

			// Auto-consume fuel if slot has fuel
			if (!fuelStack.method_7960() && isFuelItem(fuelStack)) {
				// A burn happens once the previous item's time is used up; because of the initial
				// Integer.MAX_VALUE counter, this also fires on the first tick after fuel is
				// inserted.
				if (tickCounter >= getFuelConsumptionInterval()) {
					// Time to consume new fuel
					consumeFuel();
					// The reset must come after consumeFuel, because its updatePowerState still
					// sees the old counter and clears the flag, which the next line sets back.
					this.tickCounter = 0; // RESET timer
					this.isPowered = true;
				} else if (tickCounter == 0 && !isPowered) {
					// Initial fuel consumption when placed with fuel
					consumeFuel();
					// This branch burns an item when the counter is exactly 0 while the flag is
					// off, without waiting for the interval.
					this.tickCounter = 0; // RESET timer
					this.isPowered = true;
				}
			}

			// Check if powered
			if (tickCounter < getFuelConsumptionInterval() && tickCounter >= 0) {
				// Any counter in [0, interval) forces power on, even with an empty slot, so the
				// last item keeps the terminal powered until its time is used.
				isPowered = true;
			}
			// If tickCounter >= interval AND no fuel, power will turn off
			else if (fuelStack.method_7960() || !isFuelItem(fuelStack)) {
				// Power drops only when the counter is at or beyond the interval and the slot
				// holds no fuel; if fuel were present, the burn above would already have reset the
				// counter.
				isPowered = false;
			}

			// If fuel system disabled, always powered
			if (!net.mcreator.pocketvillagers.config.PocketVillagersConfig.getInstance().isRequireFuelSlot()) {
				// This runs after the fuel checks, so when fuel is optional the flag ends up true
				// even though a fuel item in the slot may still have been burned above.
				isPowered = true;
			}

			// Increment tick counter if powered
			if (isPowered && tickCounter < getFuelConsumptionInterval()) {
				// The counter stops at the interval instead of growing further, so it never
				// overflows, and the initial Integer.MAX_VALUE is never incremented.
				tickCounter++;

				// Power off when fuel runs out
				if (tickCounter >= getFuelConsumptionInterval()) {
					// Example with a 6000 interval: the tick that moves the counter from 5999 to
					// 6000 with an empty slot turns power off at once, instead of waiting for the
					// next tick's checks.
					if (fuelStack.method_7960() || !isFuelItem(fuelStack)) {
						// Out of fuel
						if (net.mcreator.pocketvillagers.config.PocketVillagersConfig.getInstance()
								.isRequireFuelSlot()) {
							this.isPowered = false;
						}
					}
				}
			}

			// Sync fuel to clients every 5 ticks
			if (this.field_11863.method_8510() % 5 == 0) {
				// Sends only when the level's method_8510 value is a multiple of 5, so viewers get
				// an update about every fifth tick.
				syncFuelToViewers();
			}
		}
	}

	/**
	 * Sync fuel data to all players viewing this terminal
	 */
	private void syncFuelToViewers() {
		if (this.field_11863 == null || this.field_11863.field_9236)
			return;
		// Checks every player in the server's list, so the work grows with the number of online
		// players, not with how many have this menu open.
		for (net.minecraft.class_3222 player : this.field_11863.method_8503().method_3760().method_14571()) {
			if (player.field_7512 instanceof net.mcreator.pocketvillagers.world.inventory.PocketTerminalGUIMenu menu) {
				// A viewer is matched by the x, y and z stored in its open terminal menu against
				// this block entity's position, so players with another terminal open get nothing
				// from this one.
				if (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264()
						&& menu.z == this.field_11867.method_10260()) {
					// This player is viewing this terminal - sync fuel
					net.mcreator.pocketvillagers.network.SyncTerminalFuelPayload.sendToPlayer(player, getFuelTimer(),
							getMaxFuelTimer(), isPowered());
				}
			}
		}
	}

	// Consume one fuel item
	private void consumeFuel() {
		class_1799 fuelStack = this.stacks.get(0);
		if (!fuelStack.method_7960() && isFuelItem(fuelStack)) {
			// Shrinks the stack in place; if that empties it, the slot is set to the empty-stack
			// constant, and the entity is marked changed so the smaller stack is saved.
			fuelStack.method_7934(FUEL_PER_CONSUMPTION);
			if (fuelStack.method_7960()) {
				this.stacks.set(0, class_1799.field_8037);
			}
			this.method_5431();
			updatePowerState();
		}
	}

	protected void loadAdditional(class_2487 tag, class_7225.class_7874 registries) {
		// Compat.loadAdditional runs first; the slot list is then rebuilt at the current size of
		// one slot, so a slot not named in the tag stays empty.
		Compat.loadAdditional(this, tag, registries);
		try {
			this.stacks = class_2371.method_10213(this.method_5439(), class_1799.field_8037);
			if (tag.method_10545("Items")) {
				class_2499 itemsList = tag.method_10554("Items", 10);
				for (int i = 0; i < itemsList.size(); i++) {
					try {
						class_2487 it = itemsList.method_10602(i);
						// An entry without a Slot byte goes to slot 0; entries for slots outside
						// the list, such as 1 or -1, are dropped, and a failing entry is skipped
						// without losing the others.
						int slot = it.method_10545("Slot") ? it.method_10571("Slot") : 0;
						if (slot >= 0 && slot < this.stacks.size()) {
							this.stacks.set(slot, ItemStackNbtUtil.deserializeItemStack(it));
						}
					} catch (Throwable ignored) {
					}
				}
			}
		} catch (Throwable ignored) {
		}
		try {
			// The counter is restored as saved, so a terminal saved mid-burn at 3000 comes back
			// powered at 3000 once updatePowerState runs below.
			this.tickCounter = tag.method_10550("TickCounter");
		} catch (Throwable ignored) {
		}

		// Update power state after loading
		updatePowerState();
	}

	@Override
	protected void method_11007(class_2487 tag) {
		Compat.saveAdditional(this, tag);
		try {
			class_2499 itemsList = new class_2499();
			for (int i = 0; i < this.stacks.size(); i++) {
				class_1799 st = this.stacks.get(i);
				// Only non-empty stacks are written, each tagged with its index as a byte to match
				// what loadAdditional reads; an empty slot produces an Items list with no entries.
				if (st != null && !st.method_7960()) {
					try {
						class_2487 ct = ItemStackNbtUtil.serializeItemStack(st);
						ct.method_10567("Slot", (byte) i);
						itemsList.add(ct);
					} catch (Throwable ignored) {
					}
				}
			}
			tag.method_10566("Items", itemsList);
		} catch (Throwable ignored) {
		}
		try {
			// The counter is saved unchanged, including Integer.MAX_VALUE for a terminal that has
			// never burned fuel, which loads back as unpowered.
			tag.method_10569("TickCounter", this.tickCounter);
		} catch (Throwable ignored) {
		}
	}

	@Override
	public class_2622 method_38235() {
		return class_2622.method_38585(this);
	}

	public class_2487 method_16887() {
		return this.method_38242();
	}

	@Override
	public int method_5439() {
		return this.stacks.size();
	}

	@Override
	public boolean method_5442() {
		// Empty means every slot is empty; with the single slot, this is true exactly when no fuel
		// is stored.
		for (class_1799 itemstack : this.stacks) {
			if (!itemstack.method_7960())
				return false;
		}
		return true;
	}

	@Override
	public class_2561 method_17823() {
		return class_2561.method_43470("pocket_terminal");
	}

	@Override
	public class_1703 method_5465(int id, class_1661 inventory) {
		return new PocketTerminalGUIMenu(id, inventory, this);
	}

	@Override
	public class_1703 createMenu(int id, class_1661 inventory, class_1657 player) {
		// Both menu factory methods build the same PocketTerminalGUIMenu bound to this entity, so
		// a change to one should be mirrored in the other.
		return new PocketTerminalGUIMenu(id, inventory, this);
	}

	@Override
	public class_2338 getScreenOpeningData(class_3222 player) {
		// The terminal's own position is the extra data handed over when the screen opens.
		return this.field_11867;
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Pocket Terminal");
	}

	// Scan for nearby cubes (within the configured terminal range)
	public List<SyncNearbyCubesPayload.CubeInfo> scanNearbyCubes() {
		// Returns an empty list when the level is null; otherwise each block entity in the cube
		// around the terminal is looked up once.
		List<SyncNearbyCubesPayload.CubeInfo> cubes = new ArrayList<>();
		Set<class_2338> foundPositions = new HashSet<>(); // Avoid duplicates
		if (this.field_11863 == null) {
			PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] scanNearbyCubes: level is null!");
			return cubes;
		}
		class_2338 center = this.method_11016();
		int radius = getScanRadius();
		PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Scanning for cubes around {} with radius {}", center, radius);
		int scanned = 0;
		int found = 0;
		// Walks (2r+1)³ positions: the fallback radius of 20 gives 41 × 41 × 41 = 68921 lookups
		// per call, and each scanCubeVillagers call runs a full scan.
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					class_2338 checkPos = center.method_10069(x, y, z);
					scanned++;
					// Skip if already checked (shouldn't happen, but safety check)
					if (foundPositions.contains(checkPos)) {
						continue;
					}
					class_2586 be = this.field_11863.method_8321(checkPos);
					if (be != null) {
						String type = null;
						String displayName = null;
						// Check for breeder FIRST (most specific check)
						if (be instanceof BreederPocketCubeBlockEntity) {
							type = "breeder";
							displayName = "Breeder Cube";
						}
						// Check each cube type - order matters! Check subclasses before parent class
						else if (be instanceof ConverterPocketCubeBlockEntity) {
							type = "converter";
							displayName = "Converter Cube";
						} else if (be instanceof AutoTraderPocketCubeBlockEntity) {
							type = "auto_trader";
							displayName = "Auto Trader Cube";
						} else if (be instanceof IronFarmPocketCubeBlockEntity) {
							type = "iron_farm";
							displayName = "Iron Farm Cube";
						} else if (be instanceof StoragePocketCubeBlockEntity) {
							type = "storage";
							displayName = "Storage Cube";
						} else if (be instanceof FarmingPocketCubeBlockEntity) {
							type = "farming";
							displayName = "Farming Cube";
						} else if (be instanceof MiningPocketCubeBlockEntity) {
							type = "mining";
							displayName = "Mining Cube";
						} else if (be instanceof FishingPocketCubeBlockEntity) {
							type = "fishing";
							displayName = "Fishing Cube";
						} else if (be instanceof PocketCubeBlockEntity) {
							type = "pocket_cube";
							displayName = "Pocket Cube";
						}
						// Block entities of any other type leave type null and are not reported.
						if (type != null) {
							found++;
							foundPositions.add(checkPos);
							// Get villager count and capacity
							int count = 0;
							int capacity = 0;
							if (type.equals("storage") && be instanceof StoragePocketCubeBlockEntity storage) {
								// The count is the size of the stored list as returned, and the
								// capacity is a fixed 10; for example, 4 entries show as 4/10.
								count = storage.getStoredVillagers().size();
								capacity = 10; // Max 10 slots in Storage cube
								PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Storage cube: count={}", count);
							} else if (type.equals("breeder") && be instanceof BreederPocketCubeBlockEntity breeder) {
								// Check both slots
								boolean has1 = breeder.hasVillager(1);
								boolean has2 = breeder.hasVillager(2);
								// The count is the number of filled slots among 1 and 2; only slot
								// 2 filled gives 1/2.
								if (has1)
									count++;
								if (has2)
									count++;
								capacity = 2; // Breeder cube has 2 slots
								PocketVillagersMod.LOGGER.debug(
										"[POCKET TERMINAL] Breeder cube: has1={}, has2={}, count={}", has1, has2,
										count);
							} else if (type.equals("iron_farm") && be instanceof IronFarmPocketCubeBlockEntity ironFarm) {
								// Check all 3 slots
								boolean has1 = ironFarm.hasVillager(1);
								boolean has2 = ironFarm.hasVillager(2);
								boolean has3 = ironFarm.hasVillager(3);
								if (has1)
									count++;
								if (has2)
									count++;
								if (has3)
									count++;
								// Slots 1 to 3 are checked, so filled slots 1 and 3 report 2/3.
								capacity = 3; // Iron Farm cube has 3 slots
								PocketVillagersMod.LOGGER.debug(
										"[POCKET TERMINAL] Iron Farm cube: has1={}, has2={}, has3={}, count={}", has1,
										has2, has3, count);
							} else if (be instanceof PocketCubeBlockEntity pocketCube) {
								boolean hasVillager = pocketCube.hasVillager();
								if (hasVillager) {
									count = 1;
								}
								capacity = 1; // Single cube has 1 slot
								PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] {} cube: hasVillager={}, count={}",
										type, hasVillager, count);
							}
							// Each found cube is reported once, with its position, type key,
							// display name and count/capacity pair.
							cubes.add(new SyncNearbyCubesPayload.CubeInfo(checkPos, type, displayName, count, capacity));
							PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Found {} at {} with {}/{} villagers",
									type, checkPos, count, capacity);
						}
					}
				}
			}
		}
		PocketVillagersMod.LOGGER.debug(
				"[POCKET TERMINAL] Scan complete: scanned {} positions, found {} cubes (radius={})", scanned, found,
				radius);
		return cubes;
	}

	// Scan for cube villagers (villagers stored in cubes)
	public List<SyncTerminalVillagersPayload.CubeVillagerData> scanCubeVillagers() {
		List<SyncTerminalVillagersPayload.CubeVillagerData> result = new ArrayList<>();
		// Get all nearby cubes
		List<SyncNearbyCubesPayload.CubeInfo> cubes = scanNearbyCubes();
		PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] scanCubeVillagers: Found {} cubes to check", cubes.size());
		for (SyncNearbyCubesPayload.CubeInfo cube : cubes) {
			// The block entity is fetched again at each found position and matched in a different
			// order from scanNearbyCubes: storage, breeder, iron farm, converter, then pocket
			// cube.
			class_2586 be = this.field_11863.method_8321(cube.pos);
			List<SyncTerminalVillagersPayload.VillagerSlot> villagers = new ArrayList<>();
			if (be instanceof StoragePocketCubeBlockEntity storageEntity) {
				List<class_2487> storedVillagers = storageEntity.getStoredVillagers();
				PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Storage cube at {} has {} stored villagers",
						cube.pos, storedVillagers.size());
				// Storage slots use the list index from 0, and null or empty tags are skipped, so
				// the reported slots can have gaps, such as 0 and 2.
				for (int i = 0; i < storedVillagers.size(); i++) {
					class_2487 villagerData = storedVillagers.get(i);
					if (villagerData != null && !villagerData.method_33133()) {
						villagers.add(new SyncTerminalVillagersPayload.VillagerSlot(i, villagerData));
					}
				}
			} else if (be instanceof BreederPocketCubeBlockEntity breederEntity) {
				PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Checking Breeder cube at {}", cube.pos);
				// Check both slots
				for (int i = 1; i <= 2; i++) {
					if (breederEntity.hasVillager(i)) {
						class_2487 villagerData = breederEntity.getVillagerData(i);
						if (villagerData != null && !villagerData.method_33133()) {
							villagers.add(new SyncTerminalVillagersPayload.VillagerSlot(i, villagerData));
							PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Added Breeder villager slot {}", i);
						}
					}
				}
			} else if (be instanceof IronFarmPocketCubeBlockEntity ironFarmEntity) {
				PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Checking Iron Farm cube at {}", cube.pos);
				// Check all 3 slots
				for (int i = 1; i <= 3; i++) {
					if (ironFarmEntity.hasVillager(i)) {
						class_2487 villagerData = ironFarmEntity.getVillagerData(i);
						if (villagerData != null && !villagerData.method_33133()) {
							villagers.add(new SyncTerminalVillagersPayload.VillagerSlot(i, villagerData));
							PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Added Iron Farm villager slot {}", i);
						}
					}
				}
			} else if (be instanceof ConverterPocketCubeBlockEntity converterEntity) {
				PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Checking Converter cube at {}", cube.pos);
				if (converterEntity.hasVillager()) {
					class_2487 villagerData = converterEntity.getVillagerData();
					if (villagerData != null && !villagerData.method_33133()) {
						// Single-villager cubes report their villager as slot 0.
						villagers.add(new SyncTerminalVillagersPayload.VillagerSlot(0, villagerData));
						PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Added Converter villager");
					}
				}
			} else if (be instanceof PocketCubeBlockEntity pocketCube) {
				class_2487 villagerData = pocketCube.getVillagerData();
				boolean hasData = villagerData != null && !villagerData.method_33133();
				boolean hasVillagerFlag = pocketCube.hasVillager();
				CubeVillager realVillager = pocketCube.getRealVillager();
				boolean hasRealVillager = realVillager != null && !realVillager.method_31481();
				// hasVillagerFlag and the live villager are only logged; whether a villager is
				// included depends on the tag alone.
				PocketVillagersMod.LOGGER.debug(
						"[POCKET TERMINAL] Cube at {} hasData: {}, hasFlag: {}, hasRealVillager: {}", cube.pos,
						hasData, hasVillagerFlag, hasRealVillager);
				// Include villagers from NBT data
				if (hasData) {
					// Has villager data in NBT - include it even if entity doesn't exist
					villagers.add(new SyncTerminalVillagersPayload.VillagerSlot(0, villagerData));
					PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Added villager from NBT data");
				}
			}
			// Cubes without villager tags are left out, so the result can be shorter than the
			// scanned cube list.
			if (!villagers.isEmpty()) {
				PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Adding cube {} with {} villagers", cube.type,
						villagers.size());
				result.add(new SyncTerminalVillagersPayload.CubeVillagerData(cube.pos, cube.type, cube.displayName,
						villagers));
			}
		}
		PocketVillagersMod.LOGGER.debug(
				"[POCKET TERMINAL] scanCubeVillagers complete: Returning {} cubes with villagers", result.size());
		return result;
	}

	// Getters and setters for inventory
	protected class_2371<class_1799> method_11282() {
		return this.stacks;
	}

	protected void method_11281(class_2371<class_1799> stacks) {
		// Replacing the list here does not recompute power; tick picks up the new slot contents on
		// its next run.
		this.stacks = stacks;
	}

	@Override
	public boolean method_5437(int index, class_1799 stack) {
		// Fuel slot only accepts the fuel item
		if (index == FUEL_SLOT) {
			// Only slot 0 accepts anything, and it accepts only the fuel item.
			return isFuelItem(stack);
		}
		return false;
	}

	@Override
	public int[] method_5494(net.minecraft.class_2350 side) {
		// Every side exposes all slot indices, which with one slot is just [0].
		return IntStream.range(0, this.method_5439()).toArray();
	}

	@Override
	public boolean method_5492(int index, class_1799 itemstack, @Nullable class_2350 direction) {
		// Side-based checks reuse the method_5437 rule, so fuel passes from any side.
		return this.method_5437(index, itemstack);
	}

	@Override
	public boolean method_5493(int index, class_1799 itemstack, net.minecraft.class_2350 direction) {
		// Always false for every slot and side, so no slot ever passes this side-based check.
		return false;
	}

	@Override
	public void method_5447(int index, class_1799 stack) {
		// Indices out of range are ignored without error.
		if (index >= 0 && index < this.stacks.size()) {
			this.stacks.set(index, stack);
			this.method_5431();

			// Update power state when fuel changes
			if (index == FUEL_SLOT) {
				// Power is recomputed from the counter, not from the new stack, so putting fuel in
				// while the counter sits at a 6000 interval keeps the terminal unpowered until the
				// next tick burns the item.
				updatePowerState();
			}
		}
	}
}
