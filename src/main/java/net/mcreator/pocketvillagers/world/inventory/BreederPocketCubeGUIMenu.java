package net.mcreator.pocketvillagers.world.inventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class BreederPocketCubeGUIMenu extends AbstractContainerMenu implements MenuAccessor, ContainerListener {
	public final Map<String, Object> menuState = new HashMap<String, Object>() {
		@Override
		public Object put(String key, Object value) {
			if (!this.containsKey(key) && this.size() >= 5) {
				return null;
			}
			return super.put(key, value);
		}
	};
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private ContainerLevelAccess access = ContainerLevelAccess.NULL;
	private final Container inventory;
	private final Map<Integer, Slot> customSlots = new HashMap<>();
	private BreederPocketCubeBlockEntity boundBlockEntity = null;
	private boolean bound = false;
	private Supplier<Boolean> boundItemMatcher = null;
	private ItemStack boundItem = null;

	public BreederPocketCubeGUIMenu(int id, Inventory inv) {
		this(id, inv, new SimpleContainer(4));
		this.x = (int) inv.player.getX();
		this.y = (int) inv.player.getY();
		this.z = (int) inv.player.getZ();
		this.access = ContainerLevelAccess.create(inv.player.level(), new BlockPos(this.x, this.y, this.z));
	}

	public BreederPocketCubeGUIMenu(int id, Inventory inv, BlockPos pos) {
		this(id, inv, new SimpleContainer(4));
		if (pos != null) {
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
			this.access = ContainerLevelAccess.create(this.world, pos);
		}
	}

	public BreederPocketCubeGUIMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		this(id, inv, new SimpleContainer(4), extraData);
	}

	public BreederPocketCubeGUIMenu(int id, Inventory inv, Container container, FriendlyByteBuf extraData) {
		this(id, inv, container);
		BlockPos pos = null;
		if (extraData != null) {
			pos = extraData.readBlockPos();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
			this.access = ContainerLevelAccess.create(this.world, pos);
		}
	}

	public BreederPocketCubeGUIMenu(int id, Inventory inv, Container container) {
		super(PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI, id);
		this.entity = inv.player;
		this.world = inv.player.level();
		this.inventory = container;
		addSlots(inv);
	}

	public BreederPocketCubeGUIMenu(int id, Inventory inv, BreederPocketCubeBlockEntity blockEntity) {
		this(id, inv, (Container) blockEntity);
		this.boundBlockEntity = blockEntity;
		if (blockEntity != null) {
			this.x = blockEntity.getBlockPos().getX();
			this.y = blockEntity.getBlockPos().getY();
			this.z = blockEntity.getBlockPos().getZ();
			this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
			// push initial growth percents and villager slot presence
			try {
				if (this instanceof PocketVillagersModMenus.MenuAccessor ma) {
					for (int i = 0; i < 3; i++) {
						double pct = blockEntity.getBabyGrowthPercent(i);
						ma.sendMenuStateUpdate(this.entity, 2, "baby" + i + "Growth", pct, true);
					}
					ma.sendMenuStateUpdate(this.entity, 1, "hasVillager1", blockEntity.hasVillager(1), true);
					ma.sendMenuStateUpdate(this.entity, 1, "hasVillager2", blockEntity.hasVillager(2), true);
					// push current villager data for occupied villager slots (best-effort)
					try {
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
					try {
						ma.sendMenuStateUpdate(this.entity, 2, "breedTimer", (double) blockEntity.getBreedTimer(), true);
						ma.sendMenuStateUpdate(this.entity, 2, "breedInterval", (double) blockEntity.getBreedIntervalTicks(), true);
					} catch (Throwable ignored) {}
					try {
						int fp = 0;
						for (int i = 0; i < 1; i++) {
							ItemStack s = blockEntity.getItem(i);
							if (s == null || s.isEmpty()) continue;
							fp += net.minecraft.world.entity.npc.Villager.FOOD_POINTS.getOrDefault(s.getItem(), 0) * s.getCount();
						}
						ma.sendMenuStateUpdate(this.entity, 2, "foodPoints", (double) fp, true);
						// also send full typed breeder payload (food points, bed count, remaining ticks, interval, flags, growth)
						try {
							if (this.entity instanceof net.minecraft.server.level.ServerPlayer sp) {
								int rem = Math.max(0, blockEntity.getBreedIntervalTicks() - blockEntity.getBreedTimer());
								net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(sp, blockEntity.getBlockPos(), fp, blockEntity.getBedCount(), rem, blockEntity.getBreedIntervalTicks(),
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
	public void removed(Player playerIn) {
		super.removed(playerIn);
		// Persist container contents into block entity when menu closed
		if (this.boundBlockEntity != null && !this.world.isClientSide()) {
			try {
				for (int i = 0; i < 1; i++) {
					ItemStack stack = inventory.getItem(i);
					this.boundBlockEntity.setItem(i, stack == null ? ItemStack.EMPTY : stack.copy());
				}
				// beds mapping
				for (int i = 0; i < 3; i++) {
					ItemStack stack = inventory.getItem(1 + i);
					this.boundBlockEntity.setBedItem(i, stack == null ? ItemStack.EMPTY : stack.copy());
				}
				this.boundBlockEntity.setChanged();
				try { this.world.sendBlockUpdated(this.boundBlockEntity.getBlockPos(), this.boundBlockEntity.getBlockState(), this.boundBlockEntity.getBlockState(), 3); } catch (Throwable ignored) {}
			} catch (Throwable ignored) {}
		}
	}

	/**
	 * Sync slots -> BlockEntity immediately. Called from individual slot setChanged() callbacks.
	 */
	private void syncSlotsToBlockEntity() {
		if (this.boundBlockEntity == null || this.world.isClientSide()) return;
		try {
			for (int i = 0; i < 1; i++) {
				ItemStack stack = inventory.getItem(i);
				this.boundBlockEntity.setItem(i, stack == null ? ItemStack.EMPTY : stack.copy());
			}
			for (int i = 0; i < 3; i++) {
				ItemStack stack = inventory.getItem(1 + i);
				this.boundBlockEntity.setBedItem(i, stack == null ? ItemStack.EMPTY : stack.copy());
			}
			this.boundBlockEntity.setChanged();
			try { this.world.sendBlockUpdated(this.boundBlockEntity.getBlockPos(), this.boundBlockEntity.getBlockState(), this.boundBlockEntity.getBlockState(), 3); } catch (Throwable ignored) {}
			// also push updated food points to client via menu state
			try {
				if (this instanceof PocketVillagersModMenus.MenuAccessor ma) {
					int fp = 0;
					for (int i = 0; i < 1; i++) {
						ItemStack s = this.boundBlockEntity.getItem(i);
						if (s == null || s.isEmpty()) continue;
						fp += net.minecraft.world.entity.npc.Villager.FOOD_POINTS.getOrDefault(s.getItem(), 0) * s.getCount();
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
						if (this.entity instanceof net.minecraft.server.level.ServerPlayer sp) {
							int rem = Math.max(0, this.boundBlockEntity.getBreedIntervalTicks() - this.boundBlockEntity.getBreedTimer());
							net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(sp, this.boundBlockEntity.getBlockPos(), fp, this.boundBlockEntity.getBedCount(), rem, this.boundBlockEntity.getBreedIntervalTicks(),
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
	private void addSlots(Inventory playerInventory) {
		// Coordinates relative to GUI left:top = 0:0
		final int foodStartX = 62; // slot 0 left
		final int bedStartX = 67; // first bed slot left
		final int bedY = 57; // row of 3 bed slots

		// Food input (container slot 0)
		this.customSlots.put(0, this.addSlot(new Slot(inventory, 0, foodStartX + 17, bedY + 43) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				if (stack == null || stack.isEmpty()) return false;
				// Disallow beds in the food slot
				if (stack.getItem() instanceof net.minecraft.world.item.BlockItem bi) {
					if (bi.getBlock() instanceof net.minecraft.world.level.block.BedBlock) return false;
				}
				Item it = stack.getItem();
				// Allow only the four breeding foods used by this block
				if (it == Items.BREAD) return true;
				if (it == Items.CARROT) return true;
				if (it == Items.POTATO) return true;
				if (it == Items.BEETROOT) return true;
				return false;
			}

			@Override
			public void setChanged() {
				super.setChanged();
				// Immediately push menu container changes to the backing BlockEntity
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));

		// Three bed slots placed above the food input
		// Bed slot 1 (Container index 1)
		this.customSlots.put(1, this.addSlot(new Slot(inventory, 1, bedStartX - 7, bedY - 3) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				if (stack == null || stack.isEmpty()) return false;
				if (stack.getItem() instanceof net.minecraft.world.item.BlockItem bi) return bi.getBlock() instanceof net.minecraft.world.level.block.BedBlock;
				return false;
			}

			@Override
			public void setChanged() {
				super.setChanged();
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));
		// Bed slot 2
		this.customSlots.put(2, this.addSlot(new Slot(inventory, 2, bedStartX + 12, bedY - 3) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				if (stack == null || stack.isEmpty()) return false;
				if (stack.getItem() instanceof net.minecraft.world.item.BlockItem bi) return bi.getBlock() instanceof net.minecraft.world.level.block.BedBlock;
				return false;
			}

			@Override
			public void setChanged() {
				super.setChanged();
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));
		// Bed slot 3
		this.customSlots.put(3, this.addSlot(new Slot(inventory, 3, bedStartX + 31, bedY - 3) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				if (stack == null || stack.isEmpty()) return false;
				if (stack.getItem() instanceof net.minecraft.world.item.BlockItem bi) return bi.getBlock() instanceof net.minecraft.world.level.block.BedBlock;
				return false;
			}

			@Override
			public void setChanged() {
				super.setChanged();
				try { BreederPocketCubeGUIMenu.this.syncSlotsToBlockEntity(); } catch (Throwable ignored) {}
			}
		}));

		// Player main inventory (3 rows x 9 cols) - placed below the GUI slots
		final int playerInvX = 8;
		final int playerInvY = 129;
		for (int convertedRow = 0; convertedRow < 3; ++convertedRow) {
			for (int convertedCol = 0; convertedCol < 9; ++convertedCol) {
				this.addSlot(new Slot(playerInventory, convertedCol + (convertedRow + 1) * 9, playerInvX + convertedCol * 18, playerInvY + convertedRow * 18));
			}
		}
		// Player hotbar
		final int hotbarX = 8;
		final int hotbarY = 187;
		for (int convertedCol = 0; convertedCol < 9; ++convertedCol) {
			this.addSlot(new Slot(playerInventory, convertedCol, hotbarX + convertedCol * 18, hotbarY));
		}
	}

	@Override
	public boolean stillValid(Player player) {
		if (this.bound && this.boundItemMatcher != null)
			return this.boundItemMatcher.get();
		return this.inventory.stillValid(player);
	}

	// Shift-click behaviour: move between GUI slots, player inventory and hotbar
	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = (Slot) this.slots.get(index);
		if (slot != null && slot.hasItem()) {
			ItemStack current = slot.getItem();
			itemstack = current.copy();
			final int GUI_SIZE = 4; // number of custom menu slots (0..3)
			final int PLAYER_INV_START = GUI_SIZE;
			final int PLAYER_INV_END = PLAYER_INV_START + 27; // 3 rows
			final int HOTBAR_START = PLAYER_INV_END;
			final int HOTBAR_END = HOTBAR_START + 9;

			// If clicked from player inventory or hotbar, try to place into GUI slots first
			if (index >= PLAYER_INV_START && index < HOTBAR_END) {
				// try first GUI slot
				if (!this.moveItemStackTo(current, 0, 1, false)) {
					// then try beds
					if (!this.moveItemStackTo(current, 1, GUI_SIZE, false))
						return ItemStack.EMPTY;
				}
			} else if (index >= 0 && index < 1) {
				// moving from the food slot => move to player inventory
				if (!this.moveItemStackTo(current, PLAYER_INV_START, HOTBAR_END, false))
					return ItemStack.EMPTY;
			} else if (index >= 1 && index < GUI_SIZE) {
				// moving from bed slot to inventory
				if (!this.moveItemStackTo(current, PLAYER_INV_START, HOTBAR_END, false))
					return ItemStack.EMPTY;
			}

			if (current.isEmpty()) {
				slot.set(ItemStack.EMPTY);
			} else {
				slot.setChanged();
			}
		}
		return itemstack;
	}

	@Override
	public Map<Integer, Slot> getSlots() {
		return Collections.unmodifiableMap(customSlots);
	}

	@Override
	public Map<String, Object> getMenuState() {
		return menuState;
	}

	public static void screenInit() {
	}

	@Override
	public void containerChanged(Container container) {
		// Write changes of our container to the bound BlockEntity immediately
		if (this.boundBlockEntity == null || this.world.isClientSide()) return;
		if (container != this.inventory) return; // only care about our container
		// Write inventory contents back
		for (int i = 0; i < 1; i++) {
			ItemStack stack = inventory.getItem(i);
			this.boundBlockEntity.setItem(i, stack == null ? ItemStack.EMPTY : stack.copy());
		}
		for (int i = 0; i < 3; i++) {
			ItemStack stack = inventory.getItem(1 + i);
			this.boundBlockEntity.setBedItem(i, stack == null ? ItemStack.EMPTY : stack.copy());
		}
		this.boundBlockEntity.setChanged();
		try { this.world.sendBlockUpdated(this.boundBlockEntity.getBlockPos(), this.boundBlockEntity.getBlockState(), this.boundBlockEntity.getBlockState(), 3); } catch (Throwable ignored) {}
		// push state update & menu refresh to the client
		try {
			if (this instanceof PocketVillagersModMenus.MenuAccessor ma) {
				int fp = 0;
				for (int i = 0; i < 1; i++) {
					ItemStack s = this.boundBlockEntity.getItem(i);
					if (s == null || s.isEmpty()) continue;
					fp += net.minecraft.world.entity.npc.Villager.FOOD_POINTS.getOrDefault(s.getItem(), 0) * s.getCount();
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
					if (this.entity instanceof net.minecraft.server.level.ServerPlayer sp) {
						int rem = Math.max(0, this.boundBlockEntity.getBreedIntervalTicks() - this.boundBlockEntity.getBreedTimer());
						net.mcreator.pocketvillagers.network.SyncBreederMenuPayload.send(sp, this.boundBlockEntity.getBlockPos(), fp, this.boundBlockEntity.getBedCount(), rem, this.boundBlockEntity.getBreedIntervalTicks(),
								this.boundBlockEntity.hasVillager(1), this.boundBlockEntity.hasVillager(2), this.boundBlockEntity.hasBaby(0), this.boundBlockEntity.hasBaby(1), this.boundBlockEntity.hasBaby(2),
								this.boundBlockEntity.getBabyGrowthPercent(0), this.boundBlockEntity.getBabyGrowthPercent(1), this.boundBlockEntity.getBabyGrowthPercent(2));
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
	}

}
