/*
 * Defines a placeable block backed by a ConverterPocketCubeBlockEntity, with a field_11177 state
 * property and an inset outline box. When placed from a stack carrying a villager snapshot with no
 * conversions, it copies the villager into the new block entity. If the entity was empty, it sets
 * the stage to ZOMBIFYING and progress to 0, then strips the villager and workstation keys from
 * the stack. Both use handlers open the menu provider returned by method_17454. A ticker forwards
 * ticks to serverTick, and breaking packs the villager and inventory into a tag on the dropped
 * item.
 */
package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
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
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.world.ItemInteractionResult;

public class ConverterPocketCubeBlock extends class_2383 implements class_2343 {
	
	/**
	 * MapCodec.unit encodes nothing and decodes to a fresh block built from method_9637()
	 * defaults, which the constructor then overrides with its fixed settings.
	 */
	private static final MapCodec<ConverterPocketCubeBlock> CODEC = MapCodec.unit(() -> new ConverterPocketCubeBlock(class_4970.class_2251.method_9637()));

	public MapCodec<ConverterPocketCubeBlock> codec() {
		return CODEC;
	}

	public ConverterPocketCubeBlock(class_4970.class_2251 properties) {
		// These settings replace any the caller set for the same options: the lambda given to
		// method_9631 yields 15 for every state, and the three predicates ignore their arguments
		// and return constants.
		super(properties
			.method_9626(class_2498.field_11533)
			.method_9629(1.0F, 10.0F)
			.method_9631(s -> 15)
			.method_22488()
			.method_50012(class_3619.field_15975)
			.method_26247((bs, br, bp) -> true)
			.method_26249((bs, br, bp) -> true)
			.method_26236((bs, br, bp) -> false)
		);
		// Gives the default state field_11177 = class_2350.field_11043, so a value exists before
		// method_9605 picks one at placement.
		method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// field_11177 must be registered here; otherwise the method_11657 calls on it in the
		// constructor and method_9605 would throw, because the state would not contain that
		// property.
		builder.method_11667(new class_2769[]{field_11177});
	}

	public class_2680 method_9605(class_1750 context) {
		// Placement stores the reverse (method_10153) of the direction reported by
		// context.method_8042().
		return method_9564().method_11657(field_11177, context.method_8042().method_10153());
	}

	/**
	 * Set render layer to translucent for the glass cube block
	 */
	@Environment(EnvType.CLIENT)
	public static void registerRenderLayer() {
		BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.CONVERTER_POCKET_CUBE, class_1921.method_23583());
	}

	public boolean propagatesSkylightDown(class_2680 state) {
		return true;
	}

	public int getLightBlock(class_2680 state) {
		return 0;
	}

	public class_265 method_26159(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		// Returns class_259.method_1073() for every state and position, independent of the box
		// from method_9530.
		return class_259.method_1073();
	}

	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// The six arguments are the minimum then maximum corners in sixteenths, so x and z span 15
		// - 1 = 14 and y spans 16 - 2 = 14, leaving a 14-unit cube raised two units off the floor.
		return method_9541(1.0, 2.0, 1.0, 15.0, 16.0, 15.0);
	}

	@Override
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		super.method_9567(level, pos, state, placer, stack);
		// Seeding runs only when level.field_9236 is unset, the same condition under which
		// method_31645 supplies a ticker.
		if (level.field_9236)
			return;
		class_2586 blockEntity = level.method_8321(pos);
		if (blockEntity instanceof ConverterPocketCubeBlockEntity atbe) {
			// If the item has a villager snapshot, seed the block entity
			if (VillagerDataHandler.hasVillager(stack)) {
				class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
				if (villagerData != null && !villagerData.method_33133()) {
					// Converter accepts only unconverted villagers (Conversions == 0)
					int conv = villagerData.method_10545("PocketVillagers.Conversions") ? villagerData.method_10550("PocketVillagers.Conversions") : 0;
					if (conv > 0) {
						try {
							if (placer instanceof class_1657 p) {
								p.method_7353(class_2561.method_43470("\u00a7cConverter cube only accepts unconverted villagers!"), true);
							}
						} catch (Throwable ignored) {}
						// On rejection the block stays placed but empty, and the stack keeps its
						// villager data because clearing happens further down.
						return;
					}
					// wasEmpty must be read before setVillagerData replaces the entity's data, or
					// a fresh insert could not be told apart from an overwrite.
					boolean wasEmpty = !atbe.hasVillager();
					atbe.setVillagerData(villagerData);
					// If a new villager was just inserted, setup conversion
					if (wasEmpty) {
						// Each setter sits in its own try, so a failure in one still lets the
						// others, and the clearing below, run.
						try { atbe.setConversionStage(ConverterPocketCubeBlockEntity.ConversionStage.ZOMBIFYING); } catch (Throwable ignored) {}
						try { atbe.setConversionProgress(0); } catch (Throwable ignored) {}
						// Snapshot offers for zombie clone if present in villager data
						try { if (villagerData.method_10545("Offers")) atbe.setOriginalOffers(villagerData.method_10562("Offers").method_10553()); } catch (Throwable ignored) {}
					}
					// Runs whether or not the villager was new, after every field has been
					// written.
					atbe.method_5431();
					// The stack is cleared only after the block entity already holds the copied
					// compound.
					VillagerDataHandler.clearVillagerData(stack);
					// Clear workstation data from the item so it won't be reconnected automatically on pickup
					try {
						class_2487 customData = Compat.getCustomDataFromItemStack(stack);
						if (customData != null) {
							// Edits a copy (method_10553) and writes it back through Compat, so a
							// failure part-way leaves the stack's stored data as it was.
							class_2487 ct = customData.method_10553();
							ct.method_10551("WorkstationItemId");
							ct.method_10551("WorkstationCount");
							ct.method_10551("FacingYaw");
							Compat.setCustomDataOnItemStack(stack, ct);
						}
					} catch (Throwable ignored) {}
				}
			}
			// If no villager in the stack, just keep the block empty (will use normal GUI interaction)
		}
	}

	public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (level.field_9236) {
			// When level.field_9236 is set, this reports field_5812 without opening anything.
			return class_1269.field_5812;
		}
		
		// Check if this is a converter cube block
		class_2586 blockEntity = level.method_8321(pos);
		if (!(blockEntity instanceof ConverterPocketCubeBlockEntity)) {
			return class_1269.field_5811;
		}

		// Open the GUI for pocket cube blocks
		class_3908 provider = state.method_26196(level, pos);
		// provider is null when the block entity is not a class_3908 (see method_17454), in which
		// case this returns field_5811.
		if (provider != null) {
			// Diagnostics: log menu type info
			try {
				// The diagnostics only log; every nested step catches its own Throwable, so
				// openMenu below runs whatever they hit.
				PocketVillagersMod.LOGGER.debug("Converter: performing pre-open diagnostics");
				class_3917<ConverterPocketCubeGUIMenu> mtField = PocketVillagersModMenus.CONVERTER_POCKET_CUBE_GUI;
				PocketVillagersMod.LOGGER.debug("Converter: CONVERTER_POCKET_CUBE_GUI field -> {}", mtField == null ? "<null>" : mtField.getClass().getName());
				try {
					class_2960 key = Compat.fromNamespaceAndPath("pocket_villagers", "converter_pocket_cube_gui");
					class_3917<?> regVal = class_7923.field_41187.method_10223(key);
					PocketVillagersMod.LOGGER.debug("Converter: BuiltInRegistries.MENU.get({}) -> {}", key, regVal == null ? "<null>" : regVal.getClass().getName());
				} catch (Throwable t) {
					// ignore
				}
				// try to create the menu instance (no buffer) and inspect
				try {
					// Builds a throwaway menu with id 0 only to log its class and type; the menu
					// actually shown comes from MenuOpener.openMenu.
					class_1703 created = provider.createMenu(0, player.method_31548(), player);
					if (created == null) {
						PocketVillagersMod.LOGGER.debug("Converter: menuProvider.createMenu returned null");
					} else {
						PocketVillagersMod.LOGGER.debug("Converter: created menu instance class={}", created.getClass().getName());
						try {
							var t = created.method_17358();
							PocketVillagersMod.LOGGER.debug("Converter: created.getType() -> {}", t);
						} catch (Throwable tt) {
							PocketVillagersMod.LOGGER.debug("Converter: created.getType() threw", tt);
						}
					}
				} catch (Throwable tcreate) {
					PocketVillagersMod.LOGGER.debug("Converter: menuProvider.createMenu() threw", tcreate);
				}
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("Converter: diagnostics failed", t);
			}
			MenuOpener.openMenu(player, provider);
			return class_1269.field_21466;
		}
		return class_1269.field_5811;
	}

	protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (level.field_9236) {
			return ItemInteractionResult.SUCCESS;
		}
		
		// Check if this is a converter cube block
		class_2586 blockEntity = level.method_8321(pos);
		if (!(blockEntity instanceof ConverterPocketCubeBlockEntity)) {
			return ItemInteractionResult.FAIL;
		}

		// Only handle interactions for players
		if (!(player instanceof class_3222)) {
			// Players that are not class_3222 get SUCCESS with no menu opened.
			return ItemInteractionResult.SUCCESS;
		}

		// If player is holding an empty hand, open the GUI directly
		if (stack.method_7960()) {
			// An empty hand opens the provider directly, skipping the registry diagnostics of the
			// held-item path.
			class_3908 bp = state.method_26196(level, pos);
			if (bp != null) {
				MenuOpener.openMenu(player, bp);
				return ItemInteractionResult.CONSUME;
			}
			return ItemInteractionResult.FAIL;
		}

		// Otherwise, open the standard GUI provider (same as empty-hand behavior)
		class_3908 provider = state.method_26196(level, pos);
		// A held item is neither inserted nor consumed; the same provider opens as with an empty
		// hand, after logging.
		if (provider != null) {
			try {
				class_3917<ConverterPocketCubeGUIMenu> mt = PocketVillagersModMenus.CONVERTER_POCKET_CUBE_GUI;
				// A null menu type is only warned about; opening still goes ahead.
				if (mt == null) {
					PocketVillagersMod.LOGGER.warn("Converter: CONVERTER_POCKET_CUBE_GUI static field is null at menu open time");
				} else {
					PocketVillagersMod.LOGGER.debug("Converter: CONVERTER_POCKET_CUBE_GUI present: {}", mt.getClass().getName());
				}
				try {
					class_2960 key = Compat.fromNamespaceAndPath("pocket_villagers", "converter_pocket_cube_gui");
					class_3917<?> regVal = class_7923.field_41187.method_10223(key);
					PocketVillagersMod.LOGGER.debug("Converter: BuiltInRegistries.MENU.get({}) -> {}", key, regVal == null ? "<null>" : regVal.getClass().getName());
				} catch (Throwable t) {
				}
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("Converter: failed diagnostics before opening menu: {}", t.getMessage());
			}
			MenuOpener.openMenu(player, provider);
			return ItemInteractionResult.CONSUME;
		}
		return ItemInteractionResult.FAIL;
	}

	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new ConverterPocketCubeBlockEntity(pos, state);
	}

	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		// No ticker is returned when level.field_9236 is set; the generic T could be any block
		// entity type, so the lambda checks the type before calling serverTick.
		return level.field_9236 ? null : (tickLevel, pos, tickState, blockEntity) -> {
			if (blockEntity instanceof ConverterPocketCubeBlockEntity atbe) {
				atbe.serverTick(tickLevel);
			}
		};
	}

	@Override
	public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int eventID, int eventParam) {
		// The super result is discarded; the answer depends only on the block entity's
		// method_11004 and is false when no entity exists.
		super.method_9592(state, world, pos, eventID, eventParam);
		class_2586 blockEntity = world.method_8321(pos);
		return blockEntity != null && blockEntity.method_11004(eventID, eventParam);
	}

	@Override
	public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
		if (!level.method_8608()) {
			class_2586 blockEntity = level.method_8321(pos);
			if (blockEntity instanceof ConverterPocketCubeBlockEntity atbe) {
				// Try the snapshot API (saveWithFullMetadata) via reflection
				class_2487 beTag = null;
				try {
					// Looks up saveWithFullMetadata reflectively and invokes it with a null
					// argument; any Throwable, including a missing method, leaves beTag null.
					Method m = blockEntity.getClass().getMethod("saveWithFullMetadata", class_7225.class_7874.class);
					Object maybe = m.invoke(blockEntity, (Object) null);
					if (maybe instanceof class_2487) beTag = (class_2487) maybe;
				} catch (Throwable ignored) {}

				// Fallback: if the BlockEntity doesn't provide saveWithFullMetadata, construct a tag from its contents
				boolean hasContent = false;
				// hasContent becomes true for a stored villager or for the first non-empty slot,
				// where the loop stops.
				try {
					if (atbe.hasVillager()) hasContent = true;
				} catch (Throwable ignored) {}
				try {
					for (int i = 0; i < atbe.method_5439(); i++) {
						class_1799 it = atbe.method_5438(i);
						if (it != null && !it.method_7960()) {
							hasContent = true;
							break;
						}
					}
				} catch (Throwable ignored) {}

				// A tag is built by hand only when reflection produced none and there is something
				// to keep; it holds VillagerData, HasVillager and an Items list.
				if (beTag == null && hasContent) {
					beTag = new class_2487();
					// store villager data if present
					try {
						if (atbe.hasVillager()) {
							beTag.method_10566("VillagerData", atbe.getVillagerData().method_10553());
							beTag.method_10556("HasVillager", true);
						}
					} catch (Throwable ignored) {}
					// store inventory items
					try {
						class_2499 list = new class_2499();
						for (int i = 0; i < atbe.method_5439(); i++) {
							class_1799 st = atbe.method_5438(i);
							if (st != null && !st.method_7960()) {
								class_2487 itemTag = new class_2487();
								// Prefer save(CompoundTag); otherwise record item id, count and custom tag by hand
								try {
									// If method_7953 throws, the fallback records id, Count and a
									// copied "tag" compound, each guarded separately so one
									// missing piece does not drop the rest.
									st.method_7953(itemTag);
								} catch (Throwable ignored) {
									try {
										class_2960 key = class_7923.field_41178.method_10221(st.method_7909());
										if (key != null) itemTag.method_10582("id", key.toString());
									} catch (Throwable e) {}
									try { itemTag.method_10567("Count", (byte) st.method_7947()); } catch (Throwable e) {}
									// If ItemStack has a custom tag, preserve it
									try {
										Method getTagM = class_1799.class.getMethod("getTag");
										Object maybe = getTagM.invoke(st);
										if (maybe instanceof class_2487) itemTag.method_10566("tag", ((class_2487) maybe).method_10553());
									} catch (Throwable e) {}
								}
								// Slot stores the inventory index, e.g. an item in slot 3 is
								// written with Slot 3.
								itemTag.method_10567("Slot", (byte) i);
								list.add(itemTag);
							}
						}
						beTag.method_10566("Items", list);
					} catch (Throwable ignored) {}
				}

				// The drop is always created, but it is spawned only for players where method_7337
				// is false.
				class_1799 drop = new class_1799(PocketVillagersModBlocks.CONVERTER_POCKET_CUBE.method_8389());

				// A tag from reflection is discarded when hasContent is false, so a block with no
				// villager and empty slots drops a plain item.
				if (hasContent && beTag != null) {
					// Store BE data as custom_data for the new methods, and legacy BlockEntityTag for older fallbacks
					try { Compat.setCustomDataOnItemStack(drop, beTag.method_10553()); } catch (Throwable ignored) {}
					// Also writes a BlockEntityTag copy reflectively; if getOrCreateTag or setTag
					// is absent, the exception is swallowed and only the custom data remains.
					try {
						Method rootTagM = class_1799.class.getMethod("getOrCreateTag");
						class_2487 root = (class_2487) rootTagM.invoke(drop);
						root.method_10566("BlockEntityTag", beTag.method_10553());
						Method setTag = class_1799.class.getMethod("setTag", class_2487.class);
						setTag.invoke(drop, root);
					} catch (Throwable ignored) {}
				}

				if (!player.method_7337()) {
					class_2248.method_9577(level, pos, drop);
				}
				// Removes the block directly and returns, so super.method_9576 never runs for a
				// converter block entity when method_8608 is false.
				level.method_8650(pos, false);
				return;
			}
		}
		// Reached only when method_8608 is true or the block entity is some other type.
		super.method_9576(level, pos, state, player);
	}

	public class_3908 method_17454(class_2680 state, class_1937 level, class_2338 pos) {
		// Returns the block entity itself when it implements class_3908; both use handlers treat
		// null as "no menu".
		class_2586 be = level.method_8321(pos);
		return be instanceof class_3908 mp ? mp : null;
	}
}
