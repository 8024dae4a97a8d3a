/*
 * Menu with four container slots, followed by 27 main-inventory slots and 9 hotbar slots from the
 * player. Container slot 0 takes four listed foods, and slots 1 to 3 take only bed items. Every
 * constructor funnels into the (id, inv, container) one, which adds the slots in that fixed order;
 * the others set the position, the access and, for a BreederPocketCubeBlockEntity, a binding.
 * While bound and world.field_9236 is false, slot changes, container callbacks and closing each
 * copy the four slots into the block entity. Each of them then marks the block entity and pushes
 * food points, bed count, breed timing and baby growth to the player.
 */
package net.mcreator.pocketvillagers.world.inventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_1263;
import net.minecraft.class_1265;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_3914;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

public class BreederPocketCubeGUIMenu extends class_1703 implements PocketVillagersModMenus.MenuAccessor, class_1265 {
	/**
	 * Capped at 11 distinct keys. A put of a new key while 11 are held stores nothing and returns
	 * null. A put of a key already held still replaces its value.
	 */
	public final Map<String, Object> menuState = new HashMap<String, Object>() {
		@Override
		public Object put(String key, Object value) {
			if (!this.containsKey(key) && this.size() >= 11) {
				return null;
			}
			return super.put(key, value);
		}
	};
	public final class_1937 world;
	public final class_1657 entity;
	/**
	 * These stay 0 unless a constructor receives a position, taken from the player, a class_2338,
	 * extraData or the block entity.
	 */
	public int x, y, z;
	/**
	 * Kept as the default until a constructor with a known position replaces it with method_17392
	 * over the world and that position.
	 */
	private class_3914 access = class_3914.field_17304;
	/**
	 * Backs the four menu slots: index 0 is food, and 1 to 3 are beds. With the block-entity
	 * constructor, this is the block entity itself, so the copy-back code reads and writes the
	 * same object.
	 */
	private final class_1263 inventory;
	private final Map<Integer, class_1735> customSlots = new HashMap<>();
	/**
	 * Set only by the block-entity constructor; while it is null, syncSlotsToBlockEntity,
	 * method_5453 and the close handler all return without writing.
	 */
	private BreederPocketCubeBlockEntity boundBlockEntity = null;
	private boolean bound = false;
	/**
	 * Decides method_7597 in place of the container, but only while bound is true.
	 */
	private Supplier<Boolean> boundItemMatcher = null;
	private class_1799 boundItem = null;

	/**
	 * Uses a fresh 4-slot class_1277, so nothing is bound, and takes the position from
	 * inv.field_7546.
	 */
	public BreederPocketCubeGUIMenu(int id, class_1661 inv) {
		this(id, inv, new class_1277(4));
		// The (int) cast truncates toward zero, so a coordinate of -3.7 gives -3 rather than -4,
		// and 3.7 gives 3.
		this.x = (int) inv.field_7546.method_23317();
		this.y = (int) inv.field_7546.method_23318();
		this.z = (int) inv.field_7546.method_23321();
		this.access = class_3914.method_17392(inv.field_7546.method_37908(), new class_2338(this.x, this.y, this.z));
	}

	public BreederPocketCubeGUIMenu(int id, class_1661 inv, class_2338 pos) {
		this(id, inv, new class_1277(4));
		// this.world was already set by the delegated constructor; a null pos leaves x, y and z at
		// 0 and access at its default.
		if (pos != null) {
			this.x = pos.method_10263();
			this.y = pos.method_10264();
			this.z = pos.method_10260();
			this.access = class_3914.method_17392(this.world, pos);
		}
	}

	public BreederPocketCubeGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, new class_1277(4), extraData);
	}

	public BreederPocketCubeGUIMenu(int id, class_1661 inv, class_1263 container, class_2540 extraData) {
		this(id, inv, container);
		class_2338 pos = null;
		// A null extraData leaves the position unset; otherwise the position is read from the
		// buffer before access is rebuilt.
		if (extraData != null) {
			pos = extraData.method_10811();
			this.x = pos.method_10263();
			this.y = pos.method_10264();
			this.z = pos.method_10260();
			this.access = class_3914.method_17392(this.world, pos);
		}
	}

	/**
	 * Every other constructor ends here, so slots are always added in the same order before any
	 * position or binding is applied. Menu indexes 0 to 3 are the container, 4 to 30 the main
	 * inventory, and 31 to 39 the hotbar.
	 */
	public BreederPocketCubeGUIMenu(int id, class_1661 inv, class_1263 container) {
		super(PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI, id);
		this.entity = inv.field_7546;
		this.world = inv.field_7546.method_37908();
		this.inventory = container;
		addSlots(inv);
	}

	public BreederPocketCubeGUIMenu(int id, class_1661 inv, BreederPocketCubeBlockEntity blockEntity) {
		// The block entity is cast and used as the container, so the slots act on it directly. It
		// is then bound, and its current state is pushed to the player once.
		this(id, inv, (class_1263) blockEntity);
		this.boundBlockEntity = blockEntity;
		if (blockEntity != null) {
			this.x = blockEntity.method_11016().method_10263();
			this.y = blockEntity.method_11016().method_10264();
			this.z = blockEntity.method_11016().method_10260();
			this.access = class_3914.method_17392(blockEntity.method_10997(), blockEntity.method_11016());
			// push initial growth percents and villager slot presence
			try {
				// The class implements MenuAccessor, so this test always passes; it only binds ma
				// for the calls below.
				if (((Object) this) instanceof PocketVillagersModMenus.MenuAccessor ma) {
					for (int i = 0; i < 3; i++) {
						double pct = blockEntity.getBabyGrowthPercent(i);
						// The second argument follows the value's type throughout this class: 2
						// goes with doubles, 1 with booleans and 0 with strings.
						ma.sendMenuStateUpdate(this.entity, 2, "baby" + i + "Growth", pct, true);
					}
					ma.sendMenuStateUpdate(this.entity, 1, "hasVillager1", blockEntity.hasVillager(1), true);
					ma.sendMenuStateUpdate(this.entity, 1, "hasVillager2", blockEntity.hasVillager(2), true);
					// push current villager data for occupied villager slots (best-effort)
					try {
						// Villager data is sent as toString text, and only for occupied slots. An
						// exception here is caught locally, so the updates after it still run.
						if (blockEntity.hasVillager(1)) {
							String s = blockEntity.getVillagerData(1).toString();
							ma.sendMenuStateUpdate(this.entity, 0, "villager1Data", s, true);
						}
						if (blockEntity.hasVillager(2)) {
							String s2 = blockEntity.getVillagerData(2).toString();
							ma.sendMenuStateUpdate(this.entity, 0, "villager2Data", s2, true);
						}
					} catch (Throwable ignored) {}
					// push food points and bed count and breeding interval if present
					ma.sendMenuStateUpdate(this.entity, 2, "bedCount", (double) blockEntity.getBedCount(), true);
					// Timer and interval sit in their own try, so a failure there still lets the
					// food points and the full payload go out.
					try {
						ma.sendMenuStateUpdate(this.entity, 2, "breedTimer", (double) blockEntity.getBreedTimer(), true);
						ma.sendMenuStateUpdate(this.entity, 2, "breedInterval", (double) blockEntity.getBreedIntervalTicks(), true);
					} catch (Throwable ignored) {}
					try {
						int fp = 0;
						// This covers only index 0, the food slot. The stack adds its count times
						// its value in class_1646.field_18526, and unlisted items add 0. A stack
						// of 10 whose item maps to 4 gives fp = 40.
						for (int i = 0; i < 1; i++) {
							class_1799 s = blockEntity.method_5438(i);
							if (s == null || s.method_7960()) continue;
							fp += net.minecraft.class_1646.field_18526.getOrDefault(s.method_7909(), 0) * s.method_7947();
						}
						ma.sendMenuStateUpdate(this.entity, 2, "foodPoints", (double) fp, true);
						// also send full typed breeder payload (food points, bed count, remaining ticks, interval, flags, growth)
						try {
							// The typed payload is sent only to a class_3222 entity; any other
							// entity receives only the menu-state updates above.
							if (this.entity instanceof net.minecraft.class_3222 sp) {
								// Remaining ticks are clamped at 0: an interval of 1200 and a
								// timer of 300 give 900, while a timer of 1500 gives 0 rather than
								// -300.
								int rem = Math.max(0, blockEntity.getBreedIntervalTicks() - blockEntity.getBreedTimer());
								net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(sp, blockEntity.method_11016(), fp, blockEntity.getBedCount(), rem, blockEntity.getBreedIntervalTicks(),
										blockEntity.hasVillager(1), blockEntity.hasVillager(2),
										blockEntity.hasBaby(0), blockEntity.hasBaby(1), blockEntity.hasBaby(2),
										blockEntity.getBabyGrowthPercent(0), blockEntity.getBabyGrowthPercent(1), blockEntity.getBabyGrowthPercent(2));
							}
						} catch (Throwable ignored) {}
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}
		}
	}

	@Override
	public void method_7595(class_1657 playerIn) {
		// super runs first, and the copy-back then happens only when bound and world.field_9236 is
		// false.
		super.method_7595(playerIn);
		// Persist container contents into block entity when menu closed
		if (this.boundBlockEntity != null && !this.world.field_9236) {
			try {
				// Container index 0 goes to block-entity slot 0, and indexes 1 to 3 go to bed
				// indexes 0 to 2 through setBedItem. A null read is written as
				// class_1799.field_8037.
				for (int i = 0; i < 1; i++) {
					class_1799 stack = inventory.method_5438(i);
					this.boundBlockEntity.method_5447(i, stack == null ? class_1799.field_8037 : stack.method_7972());
				}
				// beds mapping
				for (int i = 0; i < 3; i++) {
					class_1799 stack = inventory.method_5438(1 + i);
					this.boundBlockEntity.setBedItem(i, stack == null ? class_1799.field_8037 : stack.method_7972());
				}
				// This is called once after all four writes and is followed by method_8413, which
				// receives the current state as both old and new. A failure in method_8413 is
				// swallowed on its own.
				this.boundBlockEntity.method_5431();
				try { this.world.method_8413(this.boundBlockEntity.method_11016(), this.boundBlockEntity.method_11010(), this.boundBlockEntity.method_11010(), 3); } catch (Throwable ignored) {}
			} catch (Throwable ignored) {}
		}
	}

	/**
	 * Sync slots -> BlockEntity immediately. Called from individual slot setChanged() callbacks.
	 */
	private void syncSlotsToBlockEntity() {
		// Runs from each custom slot's method_7668 override. It repeats the close handler's copy,
		// then pushes food points, bed count, breed timing and the full payload to the player
		// right away.
		if (this.boundBlockEntity == null || this.world.field_9236) return;
		try {
			for (int i = 0; i < 1; i++) {
				class_1799 stack = inventory.method_5438(i);
				this.boundBlockEntity.method_5447(i, stack == null ? class_1799.field_8037 : stack.method_7972());
			}
			for (int i = 0; i < 3; i++) {
				class_1799 stack = inventory.method_5438(1 + i);
				this.boundBlockEntity.setBedItem(i, stack == null ? class_1799.field_8037 : stack.method_7972());
			}
			this.boundBlockEntity.method_5431();
			try { this.world.method_8413(this.boundBlockEntity.method_11016(), this.boundBlockEntity.method_11010(), this.boundBlockEntity.method_11010(), 3); } catch (Throwable ignored) {}
			// also push updated food points to client via menu state
			try {
				if (((Object) this) instanceof PocketVillagersModMenus.MenuAccessor ma) {
					// Food points are read back from the block entity after the copy, so they
					// reflect what was just written.
					int fp = 0;
					for (int i = 0; i < 1; i++) {
						class_1799 s = this.boundBlockEntity.method_5438(i);
						if (s == null || s.method_7960()) continue;
						fp += net.minecraft.class_1646.field_18526.getOrDefault(s.method_7909(), 0) * s.method_7947();
					}
					ma.sendMenuStateUpdate(this.entity, 2, "foodPoints", (double) fp, true);
					ma.sendMenuStateUpdate(this.entity, 2, "bedCount", (double) this.boundBlockEntity.getBedCount(), true);
					// also send breedTimer/interval updates
					try {
						ma.sendMenuStateUpdate(this.entity, 2, "breedTimer", (double) this.boundBlockEntity.getBreedTimer(), true);
						ma.sendMenuStateUpdate(this.entity, 2, "breedInterval", (double) this.boundBlockEntity.getBreedIntervalTicks(), true);
					} catch (Throwable ignored) {}
					// push full typed payload to refresh client (includes baby growth percents)
					try {
						if (this.entity instanceof net.minecraft.class_3222 sp) {
							int rem = Math.max(0, this.boundBlockEntity.getBreedIntervalTicks() - this.boundBlockEntity.getBreedTimer());
							net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(sp, this.boundBlockEntity.method_11016(), fp, this.boundBlockEntity.getBedCount(), rem, this.boundBlockEntity.getBreedIntervalTicks(),
									this.boundBlockEntity.hasVillager(1), this.boundBlockEntity.hasVillager(2), this.boundBlockEntity.hasBaby(0), this.boundBlockEntity.hasBaby(1), this.boundBlockEntity.hasBaby(2),
									this.boundBlockEntity.getBabyGrowthPercent(0), this.boundBlockEntity.getBabyGrowthPercent(1), this.boundBlockEntity.getBabyGrowthPercent(2));
						}
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}

	/**
	 * Register our in-GUI slots so hover/interaction and shift-click work on client & server.
	 */
	private void addSlots(class_1661 playerInventory) {
		// Coordinates relative to GUI left:top = 0:0
		final int foodStartX = 62; // slot 0 left
		// With these values, the food slot sits at (79, 100), and the bed slots sit at (60, 54),
		// (79, 54) and (98, 54), 19 pixels apart.
		final int bedStartX = 67; // first bed slot left
		final int bedY = 57; // row of 3 bed slots

		// Food input (container slot 0)
		this.customSlots.put(0, this.method_7621(new class_1735(inventory, 0, foodStartX + 17, bedY + 43) {
			@Override
			public boolean method_7680(class_1799 stack) {
				// Null or empty stacks are refused outright, and bed items are refused next. After
				// that, only the four class_1802 constants below pass.
				if (stack == null || stack.method_7960()) return false;
				// Disallow beds in the food slot
				if (stack.method_7909() instanceof net.minecraft.class_1747 bi) {
					if (bi.method_7711() instanceof net.minecraft.class_2244) return false;
				}
				class_1792 it = stack.method_7909();
				// Allow only the four breeding foods used by this block
				if (it == class_1802.field_8229) return true;
				if (it == class_1802.field_8179) return true;
				if (it == class_1802.field_8567) return true;
				if (it == class_1802.field_8186) return true;
				return false;
			}

			@Override
			public void method_7668() {
				// super runs before the sync, and a sync failure is swallowed, so the slot change
				// itself still stands.
				super.method_7668();
				// Immediately push menu container changes to the backing BlockEntity
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));

		// Three bed slots placed above the food input
		// Bed slot 1 (class_1263 index 1)
		this.customSlots.put(1, this.method_7621(new class_1735(inventory, 1, bedStartX - 7, bedY - 3) {
			@Override
			public boolean method_7680(class_1799 stack) {
				if (stack == null || stack.method_7960()) return false;
				// Accepts only a class_1747 whose method_7711 is a class_2244. Bed slots 2 and 3
				// below repeat this rule and the sync, differing only in index and x position.
				if (stack.method_7909() instanceof net.minecraft.class_1747 bi) return bi.method_7711() instanceof net.minecraft.class_2244;
				return false;
			}

			@Override
			public void method_7668() {
				super.method_7668();
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));
		// Bed slot 2
		this.customSlots.put(2, this.method_7621(new class_1735(inventory, 2, bedStartX + 12, bedY - 3) {
			@Override
			public boolean method_7680(class_1799 stack) {
				if (stack == null || stack.method_7960()) return false;
				if (stack.method_7909() instanceof net.minecraft.class_1747 bi) return bi.method_7711() instanceof net.minecraft.class_2244;
				return false;
			}

			@Override
			public void method_7668() {
				super.method_7668();
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));
		// Bed slot 3
		this.customSlots.put(3, this.method_7621(new class_1735(inventory, 3, bedStartX + 31, bedY - 3) {
			@Override
			public boolean method_7680(class_1799 stack) {
				if (stack == null || stack.method_7960()) return false;
				if (stack.method_7909() instanceof net.minecraft.class_1747 bi) return bi.method_7711() instanceof net.minecraft.class_2244;
				return false;
			}

			@Override
			public void method_7668() {
				super.method_7668();
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));

		// class_1657 main inventory (3 rows x 9 cols) - placed below the GUI slots
		final int playerInvX = 8;
		final int playerInvY = 129;
		for (int convertedRow = 0; convertedRow < 3; ++convertedRow) {
			for (int convertedCol = 0; convertedCol < 9; ++convertedCol) {
				// Main-inventory indexes start at 9 to skip the hotbar's 0 to 8: row 0, col 0 is
				// 9, and row 2, col 8 is 35 at (152, 165).
				this.method_7621(new class_1735(playerInventory, convertedCol + (convertedRow + 1) * 9, playerInvX + convertedCol * 18, playerInvY + convertedRow * 18));
			}
		}
		// class_1657 hotbar
		final int hotbarX = 8;
		final int hotbarY = 187;
		for (int convertedCol = 0; convertedCol < 9; ++convertedCol) {
			// Hotbar indexes 0 to 8 sit in one row at y 187, 22 pixels below the last main row.
			this.method_7621(new class_1735(playerInventory, convertedCol, hotbarX + convertedCol * 18, hotbarY));
		}
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// The matcher takes over only when bound is true. Otherwise, the container's method_5443
		// decides, and with the block-entity constructor that container is the block entity
		// itself.
		if (this.bound && this.boundItemMatcher != null)
			return this.boundItemMatcher.get();
		return this.inventory.method_5443(player);
	}

	// Shift-click behaviour: move between GUI slots, player inventory and hotbar
	@Override
	public class_1799 method_7601(class_1657 playerIn, int index) {
		class_1799 itemstack = class_1799.field_8037;
		// index is a menu slot index in addSlots order, not a container index.
		class_1735 slot = (class_1735) this.field_7761.get(index);
		if (slot != null && slot.method_7681()) {
			class_1799 current = slot.method_7677();
			// The stack as it was before moving is returned. If a move fails,
			// class_1799.field_8037 is returned instead, and the slot is left as is.
			itemstack = current.method_7972();
			final int GUI_SIZE = 4; // number of custom menu slots (0..3)
			final int PLAYER_INV_START = GUI_SIZE;
			final int PLAYER_INV_END = PLAYER_INV_START + 27; // 3 rows
			final int HOTBAR_START = PLAYER_INV_END;
			// A stack from indexes 4 to 39 tries slot 0 first, then slots 1 to 3, while one from 0
			// to 3 goes to 4 to 39. The end bounds are exclusive, so (0, 1) targets slot 0 alone.
			final int HOTBAR_END = HOTBAR_START + 9;

			// If clicked from player inventory or hotbar, try to place into GUI slots first
			if (index >= PLAYER_INV_START && index < HOTBAR_END) {
				// try first GUI slot
				if (!this.method_7616(current, 0, 1, false)) {
					// then try beds
					if (!this.method_7616(current, 1, GUI_SIZE, false))
						return class_1799.field_8037;
				}
			} else if (index >= 0 && index < 1) {
				// moving from the food slot => move to player inventory
				if (!this.method_7616(current, PLAYER_INV_START, HOTBAR_END, false))
					return class_1799.field_8037;
			} else if (index >= 1 && index < GUI_SIZE) {
				// moving from bed slot to inventory
				if (!this.method_7616(current, PLAYER_INV_START, HOTBAR_END, false))
					return class_1799.field_8037;
			}

			// An emptied slot is set to class_1799.field_8037. Otherwise method_7668 is called,
			// which on the four custom slots also runs syncSlotsToBlockEntity.
			if (current.method_7960()) {
				slot.method_7673(class_1799.field_8037);
			} else {
				slot.method_7668();
			}
		}
		return itemstack;
	}

	@Override
	public Map<Integer, class_1735> getSlots() {
		// Holds only the four custom slots, keyed 0 to 3, as a read-only view; player slots are
		// not in this map.
		return Collections.unmodifiableMap(customSlots);
	}

	@Override
	public Map<String, Object> getMenuState() {
		// Returns the live capped map, so callers read and change the same entries.
		return menuState;
	}

	public static void screenInit() {
	}

	@Override
	public void method_5453(class_1263 container) {
		// Write changes of our container to the bound BlockEntity immediately
		if (this.boundBlockEntity == null || this.world.field_9236) return;
		// Identity comparison: changes to any other container are ignored.
		if (container != this.inventory) return; // only care about our container
		// Write inventory contents back
		for (int i = 0; i < 1; i++) {
			class_1799 stack = inventory.method_5438(i);
			this.boundBlockEntity.method_5447(i, stack == null ? class_1799.field_8037 : stack.method_7972());
		}
		for (int i = 0; i < 3; i++) {
			class_1799 stack = inventory.method_5438(1 + i);
			this.boundBlockEntity.setBedItem(i, stack == null ? class_1799.field_8037 : stack.method_7972());
		}
		this.boundBlockEntity.method_5431();
		try { this.world.method_8413(this.boundBlockEntity.method_11016(), this.boundBlockEntity.method_11010(), this.boundBlockEntity.method_11010(), 3); } catch (Throwable ignored) {}
		// push state update & menu refresh to the client
		try {
			// Repeats the food-point, bed, timing and payload push from syncSlotsToBlockEntity,
			// again reading food points from the block entity after the copy.
			if (((Object) this) instanceof PocketVillagersModMenus.MenuAccessor ma) {
				int fp = 0;
				for (int i = 0; i < 1; i++) {
					class_1799 s = this.boundBlockEntity.method_5438(i);
					if (s == null || s.method_7960()) continue;
					fp += net.minecraft.class_1646.field_18526.getOrDefault(s.method_7909(), 0) * s.method_7947();
				}
				ma.sendMenuStateUpdate(this.entity, 2, "foodPoints", (double) fp, true);
				// also update bedCount and full typed payload
				ma.sendMenuStateUpdate(this.entity, 2, "bedCount", (double) this.boundBlockEntity.getBedCount(), true);
				// also send breedTimer/interval updates
				try {
					ma.sendMenuStateUpdate(this.entity, 2, "breedTimer", (double) this.boundBlockEntity.getBreedTimer(), true);
					ma.sendMenuStateUpdate(this.entity, 2, "breedInterval", (double) this.boundBlockEntity.getBreedIntervalTicks(), true);
				} catch (Throwable ignored) {}

				try {
					if (this.entity instanceof net.minecraft.class_3222 sp) {
						int rem = Math.max(0, this.boundBlockEntity.getBreedIntervalTicks() - this.boundBlockEntity.getBreedTimer());
						net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(sp, this.boundBlockEntity.method_11016(), fp, this.boundBlockEntity.getBedCount(), rem, this.boundBlockEntity.getBreedIntervalTicks(),
								this.boundBlockEntity.hasVillager(1), this.boundBlockEntity.hasVillager(2), this.boundBlockEntity.hasBaby(0), this.boundBlockEntity.hasBaby(1), this.boundBlockEntity.hasBaby(2),
								this.boundBlockEntity.getBabyGrowthPercent(0), this.boundBlockEntity.getBabyGrowthPercent(1), this.boundBlockEntity.getBabyGrowthPercent(2));
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
	}

}
