package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.world.ItemInteractionResult;

/**
 * Iron Farm block with 3 villager slots for upkeep and management.
 */
public class IronFarmPocketCubeBlock extends class_2383 implements class_2343 {
	/**
	 * The codec builds with default properties; the constructor applies the fixed settings on top,
	 * so every instance gets them.
	 */
	private static final MapCodec<IronFarmPocketCubeBlock> CODEC = MapCodec.unit(() -> new IronFarmPocketCubeBlock(class_4970.class_2251.method_9637()));

	public MapCodec<IronFarmPocketCubeBlock> codec() {
		return CODEC;
	}
	public IronFarmPocketCubeBlock(class_4970.class_2251 properties) {
		super(properties.method_9626(class_2498.field_11533)
				.method_9629(1f, 10f)
				.method_9631(s -> 15)
				.method_22488()
				.method_50012(class_3619.field_15975)
				.method_26247((bs, br, bp) -> true)
				.method_26249((bs, br, bp) -> true)
				.method_26236((bs, br, bp) -> false));
		// Every new state starts facing the same fixed direction until placement sets it.
		this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11177);
	}

	public class_2680 method_9605(class_1750 context) {
		// Facing is taken from the placement context rather than from the default state.
		return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
	}

	@Environment(EnvType.CLIENT)
	public static void registerRenderLayer() {
		BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE, class_1921.method_23583());
	}

	public boolean propagatesSkylightDown(class_2680 state) {
		return true;
	}

	public int getLightBlock(class_2680 state) {
		return 0;
	}

	public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1073();
	}

	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// Box from (1,2,1) to (15,16,15): inset one unit on each side and raised two units off the
		// bottom.
		return class_2248.method_9541(1, 2, 1, 15, 16, 15);
	}

	@Override
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		super.method_9567(level, pos, state, placer, stack);
		// Villager restore runs on the server only; the client gets the result through the block
		// update below.
		if (level.field_9236)
			return;
		class_2586 blockEntity = level.method_8321(pos);
		if (blockEntity instanceof IronFarmPocketCubeBlockEntity atbe) {
			try {
				class_2487 cd = Compat.getCustomDataFromItemStack(stack);
				// A stack without custom data places an empty farm.
				if (cd == null) return;
				// CustomData stores our nested keys under its root; use custom data as itemTag root
				class_2487 itemTag = cd.method_10553();
				PocketVillagersMod.LOGGER.debug("IronFarmCube placement: itemTag keys={}", String.join(",", itemTag.method_10541()));
				boolean transferredAny = false;

				// Restore each stored villager into the first free slot if present
				for (int i = 0; i < 3; i++) {
					// Item keys are zero-based (Villager0 to Villager2) and match slots 1 to 3
					// when the block is broken, but here each entry goes to the first free slot,
					// not to the slot of the same index.
					String key = "Villager" + i;
					try {
						if (itemTag.method_10545(key)) {
							PocketVillagersMod.LOGGER.debug("IronFarmCube placement: Found {} in item", key);
							class_2487 vtag = itemTag.method_10562(key);
							PocketVillagersMod.LOGGER.debug("IronFarmCube placement: vtag for {} - isEmpty={}, size={}, keys={}", key, vtag.method_33133(), vtag.method_10546(), vtag.method_10541());
							// Restore the villager data directly into a free slot (1-3)
							try {
								class_2487 storedData = vtag.method_10553();
								try {
									// The captured flag is set on the copy, not on the item's tag.
									storedData.method_10556("PocketVillagers.Captured", true); // Mark as captured
								} catch (Throwable e) {
								}
								int slot = atbe.getFirstEmptySlot();
								PocketVillagersMod.LOGGER.debug("IronFarmCube placement: emptySlot={}, will transfer {}", slot, key);
								if (slot >= 1 && slot <= 3) {
									atbe.setVillagerData(slot, storedData);
									transferredAny = true;
								}
								// remove from itemTag to avoid duplication
								itemTag.method_10551(key);
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
					}
				}
				// If no keyed entries were transferred, fall back to the single-villager format on the stack
				try {
					// The single-villager format is read only when no keyed entry was transferred,
					// so one stack never fills slots from both formats.
					if (!transferredAny && VillagerDataHandler.hasVillager(stack)) {
						class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
						if (villagerData != null && !villagerData.method_33133()) {
							int slot = atbe.getFirstEmptySlot();
							if (slot >= 1 && slot <= 3) {
								try {
									villagerData.method_10556("PocketVillagers.Captured", true); // Mark as captured
								} catch (Throwable e) {
								}
								atbe.setVillagerData(slot, villagerData);
								transferredAny = true;
								// Clear the single-villager data from the item
								VillagerDataHandler.clearVillagerData(stack);
							}
						}
					}
				} catch (Throwable e) {
				}

				// If we restored any entries, persist the modified tag back to the item
				if (transferredAny) {
					// Mark the block entity changed before writing the item tag back and sending
					// the update with flag 3.
					atbe.method_5431();
					// Persist cleaned tag back onto the originally placed item
					try { Compat.setCustomDataOnItemStack(stack, itemTag); } catch (Throwable e) { }
					// mark block state for updates so clients see changes
					try { level.method_8413(pos, state, state, 3); } catch (Throwable e) { }
				}
			} catch (Throwable e) {
			}
		}
	}

	public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (level.field_9236) {
			// The client returns early without opening anything; the menu is opened only on the
			// server.
			return class_1269.field_5812;
		}
		// If server-side, open UI
		class_2586 blockEntity = level.method_8321(pos);
		if (!(blockEntity instanceof IronFarmPocketCubeBlockEntity)) {
			return class_1269.field_5811;
		}

		// Open menu for the player
		class_3908 menuProvider = state.method_26196(level, pos);
		if (menuProvider != null) {
			MenuOpener.openMenu(player, menuProvider);
			return class_1269.field_21466;
		}
		return class_1269.field_5811;
	}

	protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 level,
			class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (level.field_9236) {
			return ItemInteractionResult.CONSUME;
		}

		// If server-side, open UI
		class_2586 blockEntity = level.method_8321(pos);
		if (!(blockEntity instanceof IronFarmPocketCubeBlockEntity atbe)) {
			return ItemInteractionResult.FAIL;
		}

		// Allow the player to open the UI even if the farm is full of villagers (so they can manage them).
		// Do not block opening the UI on server-side — rely on the UI for insertion/removal.
		if (!(player instanceof class_3222)) {
			// If not a server player, report a passive success
			return ItemInteractionResult.SUCCESS;
		}

		if (stack.method_7960()) {
			// Fails only when the farm reports full and slots 1 to 3 are all empty; any stored
			// villager keeps the menu reachable.
			if (!atbe.isFull() || atbe.hasVillager(1) || atbe.hasVillager(2) || atbe.hasVillager(3)) {
				// Open menu for the player when either not full OR there is at least one villager to manage
				class_3908 menuProvider = state.method_26196(level, pos);
				if (menuProvider != null) {
					MenuOpener.openMenu(player, menuProvider);
					return ItemInteractionResult.CONSUME;
				}
			}
			return ItemInteractionResult.FAIL;
		}

		// A held capture item is not inserted directly via item-right-click; the attempt is only logged.
		if (VillagerDataHandler.hasVillager(stack) && !atbe.isFull()) {
			try { PocketVillagersMod.LOGGER.debug("[IronFarm] Right-click insertion attempt blocked at {} by {}", pos, player.method_5477().getString()); } catch (Throwable e) { }
		}

		// Otherwise still open the UI so players can manage all slots via the menu.
		if (!atbe.isFull() || atbe.hasVillager(1) || atbe.hasVillager(2) || atbe.hasVillager(3)) {
			class_3908 menuProvider = state.method_26196(level, pos);
			if (menuProvider != null) {
				MenuOpener.openMenu(player, menuProvider);
				return ItemInteractionResult.CONSUME;
			}
		}
		return ItemInteractionResult.FAIL;
	}

	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new IronFarmPocketCubeBlockEntity(pos, state);
	}

	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		// No ticker is returned on the client, so serverTick runs only on the server.
		return level.field_9236 ? null : (level1, pos, state1, blockEntity) -> {
			if (blockEntity instanceof IronFarmPocketCubeBlockEntity ipbe) {
				ipbe.serverTick(level1);
			}
		};
	}

	@Override
	public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int eventID, int eventParam) {
		super.method_9592(state, world, pos, eventID, eventParam);
		class_2586 blockEntity = world.method_8321(pos);
		// Reports the event as unhandled when there is no block entity at the position.
		return blockEntity != null && blockEntity.method_11004(eventID, eventParam);
	}

	@Override
	public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
		if (!level.method_8608()) {
			class_2586 blockEntity = level.method_8321(pos);
			if (blockEntity instanceof IronFarmPocketCubeBlockEntity atbe) {
				// Drop all items in the farm
				for (int i = 0; i < atbe.method_5439(); i++) {
					class_1799 itemStack = atbe.method_5438(i);
					if (!itemStack.method_7960()) {
						class_2248.method_9577(level, pos, itemStack.method_7972());
						// Each slot is emptied after a copy is dropped, so the inventory no longer
						// holds what is already on the ground.
						atbe.method_5447(i, class_1799.field_8037);
					}
				}

				// Drop the block as an item (preserving villager data if present)
				boolean hasAnyVillager = atbe.hasVillager(1) || atbe.hasVillager(2) || atbe.hasVillager(3);
				class_1799 drop = new class_1799(PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE.method_8389());
				if (hasAnyVillager) {
					try {
						class_2487 custom = new class_2487();
						// Written whenever at least one villager is stored, alongside the
						// Villager0 to Villager2 entries that placement reads back.
						custom.method_10556("HasVillager", true);
						try {
							// store all villagers in dropped item
							if (atbe.hasVillager(1)) {
								class_2487 v = atbe.getVillagerData(1).method_10553();
								try { v.method_10556("PocketVillagers.Captured", true); } catch (Throwable e) { }
								custom.method_10566("Villager0", v);
							}
							if (atbe.hasVillager(2)) {
								class_2487 v = atbe.getVillagerData(2).method_10553();
								try { v.method_10556("PocketVillagers.Captured", true); } catch (Throwable e) { }
								custom.method_10566("Villager1", v);
							}
							if (atbe.hasVillager(3)) {
								class_2487 v = atbe.getVillagerData(3).method_10553();
								try { v.method_10556("PocketVillagers.Captured", true); } catch (Throwable e) { }
								custom.method_10566("Villager2", v);
							}
						} catch (Throwable e) { }

						// Set custom data if supported by the version, otherwise ignore
						try {
							Compat.setCustomDataOnItemStack(drop, custom);
						} catch (Throwable e) { }
					} catch (Throwable e) { }
				}
				// Creative players get no cube item, but the inventory items above are still
				// dropped.
				if (!player.method_7337()) {
					class_2248.method_9577(level, pos, drop);
				}
				// Remove the player-destroyed Iron Farm Pocket Cube directly after dropping its contents.
				level.method_8650(pos, false);
				return;
			}
		}
		super.method_9576(level, pos, state, player);
	}

	public class_3908 method_17454(class_2680 state, class_1937 level, class_2338 pos) {
		class_2586 blockEntity = level.method_8321(pos);
		return blockEntity instanceof class_3908 menuProvider ? menuProvider : null;
	}
}
