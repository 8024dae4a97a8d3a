/*
 * Lets a placed cube hold villagers, up to three beds and up to three growing babies, and carries
 * all of that inside the dropped item's custom data so it survives being broken and placed again.
 * Breaking, in method_9576, writes villager, baby and bed entries into the drop. Placing, in
 * method_9567, reads them back in three passes: the plain keys first, then a reflective pass over
 * a BlockEntityTag or the whole custom data, then the transfer of villagers the item carries under
 * Villager0/Villager1 or the older single-villager format. Using the block opens the block
 * entity's menu, a held bed item is inserted as a bed, and a server-only ticker hands each tick to
 * the block entity.
 */
package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.util.NbtUtil;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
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
import net.minecraft.class_7923;
import net.minecraft.world.ItemInteractionResult;

public class BreederPocketCubeBlock extends class_2383 implements class_2343 {
	/**
	 * Unit codec that builds a fresh instance from default properties; the constructor then chains
	 * this block's own settings onto them, so a decoded block gets the same settings as a
	 * registered one.
	 */
	private static final MapCodec<BreederPocketCubeBlock> CODEC = MapCodec.unit(() -> new BreederPocketCubeBlock(class_4970.class_2251.method_9637()));

	public MapCodec<BreederPocketCubeBlock> codec() {
		return CODEC;
	}

	public BreederPocketCubeBlock(class_4970.class_2251 properties) {
		// Each setting is chained onto the caller's properties: the light lambda returns 15 for
		// every state, and the three state predicates are fixed to true, true and false regardless
		// of state or position.
		super(properties
			.method_9626(class_2498.field_11533)
			.method_9629(1f, 10f)
			.method_9631(s -> 15)
			.method_22488()
			.method_50012(class_3619.field_15975)
			.method_26247((bs, br, bp) -> true)
			.method_26249((bs, br, bp) -> true)
			.method_26236((bs, br, bp) -> false));
		// Gives field_11177 a value in the default state, so a state that has not gone through
		// placement still carries a defined value.
		this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// field_11177 must be declared here, because the default state set in the constructor and
		// the placement state set in method_9605 both assign it, and a state can only take values
		// for the properties its builder declares.
		builder.method_11667(new class_2769[]{field_11177});
	}

	public class_2680 method_9605(class_1750 context) {
		// Each placement computes field_11177 from the placement context rather than keeping the
		// constructor's default value.
		return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
	}

	@Environment(EnvType.CLIENT)
	public static void registerRenderLayer() {
		// Marked client-only, so it must be called from client-side setup; calling it on a
		// dedicated server would fail to load the client classes it uses.
		BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.BREEDER_POCKET_CUBE, class_1921.method_23583());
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

	/**
	 * Coordinates are in sixteenths of a block: a 14x14x14 box that is inset 1/16 on each
	 * horizontal side, starts 2/16 above the bottom and reaches the top face.
	 */
	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// Slightly smaller than a full block
		return method_9541(1, 2, 1, 15, 16, 15);
	}

	@Override
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		super.method_9567(level, pos, state, placer, stack);
		if (level.field_9236) return;
		class_2586 be = level.method_8321(pos);
		if (be instanceof BreederPocketCubeBlockEntity bpce) {
			// Restore data saved into the item's custom data when the block was broken
			boolean restoredBabiesFromCustomData = false;
			try {
				class_2487 savedData = Compat.getCustomDataFromItemStack(stack);
				if (savedData != null) {
					// Works on a copy, so nothing in this pass changes the item's own custom data.
					savedData = savedData.method_10553();
					if (savedData.method_10545("Villager1Data")) {
						bpce.setVillagerData(1, savedData.method_10562("Villager1Data").method_10553());
					}
					if (savedData.method_10545("Villager2Data")) {
						bpce.setVillagerData(2, savedData.method_10562("Villager2Data").method_10553());
					}
					// Restore babies. Prefer an explicit remaining ticks value if present
					for (int bi = 0; bi < 3; bi++) {
						if (savedData.method_10545("Baby" + bi)) {
							class_2487 babyTag = savedData.method_10562("Baby" + bi).method_10553();
							int remaining = 0;
							if (savedData.method_10545("BabyRemainingTicks" + bi)) {
								// An explicit tick count wins. Without it, the percent is turned
								// into ticks; with neither key, the baby is restored with 0
								// remaining ticks.
								remaining = savedData.method_10550("BabyRemainingTicks" + bi);
							} else if (savedData.method_10545("BabyGrowthPercent" + bi)) {
								int pct = savedData.method_10550("BabyGrowthPercent" + bi);
								int totalTicks = BreederPocketCubeBlockEntity.getBabyGrowTicks();
								// Example: if getBabyGrowTicks() returned 24000 and the percent
								// were 25, remaining = round(24000 * 0.75) = 18000.
								remaining = (int) Math.round(totalTicks * (1.0 - (pct / 100.0)));
							}
							bpce.setBabyDataWithRemaining(bi, babyTag, remaining);
							restoredBabiesFromCustomData = true;
						}
					}
					if (savedData.method_10545("Items")) {
						// Reads the list with element type 10 (compound tags); entries of any
						// other type are not returned.
						class_2499 items = savedData.method_10554("Items", 10);
						for (int i = 0; i < items.size(); i++) {
							class_2487 itemTag = items.method_10602(i);
							int slot = itemTag.method_10571("Slot");
							// method_9576 writes bed entries with Slot i+1, so the accepted range
							// 1..3 maps back to bed index 0..2 through slot-1.
							if (slot >= 1 && slot <= 3) {
								String id = itemTag.method_10558("id");
								// A missing count defaults to a single item.
								int count = itemTag.method_10545("count") ? itemTag.method_10550("count") : 1;
								try {
									class_2960 rl = Compat.parseResourceLocation(id);
									class_1792 item = class_7923.field_41178.method_10223(rl);
									// Ids that are unknown to the registry, or that resolve to
									// class_1802.field_8162, are skipped rather than stored as a
									// bed.
									if (item != null && item != class_1802.field_8162) {
										bpce.setBedItem(slot - 1, new class_1799(item, count));
									}
								} catch (Throwable ignored) {
								}
							}
						}
					}
				}
			} catch (Throwable ignored) {}

			// Try to also restore BlockEntity NBT stored in the item (BlockEntityTag). This code uses
			// reflection and multiple fallbacks to be robust across mapping/compat differences.
			try {
				// Stays null unless one of the three sources below yields a compound; the
				// remaining steps run only when it is non-null.
				class_2487 beTag = null;
				try {
					// 1) Prefer reflective getOrCreateTag()
					try {
						// Looked up by runtime name. If getOrCreateTag is missing, control goes to
						// the getTag fallback. If getOrCreateTag exists but the getCompound lookup
						// fails, beTag stays null and getTag is not tried.
						Method m = class_1799.class.getMethod("getOrCreateTag");
						class_2487 root = (class_2487) m.invoke(stack);
						try {
							Method getCompound = class_2487.class.getMethod("getCompound", String.class);
							Object maybe = getCompound.invoke(root, "BlockEntityTag");
							if (maybe instanceof class_2487) beTag = (class_2487) maybe;
						} catch (Throwable ignored) {}
					} catch (Throwable ignoredGet) {
						// 2) Fallback: try getTag() reflection
						try {
							Method m2 = class_1799.class.getMethod("getTag");
							Object rootObj = m2.invoke(stack);
							if (rootObj instanceof class_2487) {
								class_2487 root = (class_2487) rootObj;
								try {
									Method getCompound = class_2487.class.getMethod("getCompound", String.class);
									Object maybe = getCompound.invoke(root, "BlockEntityTag");
									if (maybe instanceof class_2487) beTag = (class_2487) maybe;
								} catch (Throwable ignored) {}
							}
						} catch (Throwable ignored) {}
					}
				} catch (Throwable ignored) {}

				// 3) Final fallback: use a copy of the item's whole custom data
				if (beTag == null) {
					try {
						class_2487 cd = Compat.getCustomDataFromItemStack(stack);
						if (cd != null) beTag = cd.method_10553();
					} catch (Throwable ignored) {}
				}

				// If we have a BlockEntityTag, restore items and baby data defensively
				if (beTag != null) {
					try {
						Object itemsObj = null;
						// Read as a raw element, so a value stored under Items with a non-list
						// type is ignored instead of throwing.
						try { itemsObj = beTag.method_10580("Items"); } catch (Throwable ignored) {}
						if (itemsObj instanceof class_2499) {
							class_2499 items = (class_2499) itemsObj;
							boolean added = false;
							for (int i = 0; i < items.size(); i++) {
								try {
									Object maybeElem = items.method_10534(i);
									if (!(maybeElem instanceof class_2487)) continue;
									class_2487 elem = (class_2487) maybeElem;
									// A missing Slot reads as 0, so such an entry goes to input
									// slot 0.
									int slot = NbtUtil.getByteSafe(elem, "Slot", 0);
									// Slots 0/1 are villager input slots, slots 2..4 map to bed slots
									if (slot < 0 || slot > 4) continue;

									class_1799 item = class_1799.field_8037;
									try {
										String id = NbtUtil.getStringSafe(elem, "id", "");
										// Reads Count as a byte and defaults to 1 when it is
										// absent.
										int count = NbtUtil.getByteSafe(elem, "Count", 1);
										if (!id.isEmpty()) {
											try {
												class_2960 rl = Compat.parseResourceLocation(id);
												class_1792 itemRef = class_7923.field_41178.method_10223(rl);
												if (itemRef != null) {
													try {
														// Holder-style registries expose `.get()` on Holder objects
														Object un = null;
														try {
															// The item is only set when the registry result
															// exposes a public get() that returns a class_1792;
															// otherwise item stays empty and the entry is
															// skipped at the placement step.
															Method gm = itemRef.getClass().getMethod("get");
															un = gm.invoke(itemRef);
														} catch (Throwable ignored) {}
														if (un instanceof class_1792) {
															item = new class_1799((class_1792) un, count);
														}
													} catch (Throwable ignored) {
														// if we can't unwrap the holder safely, leave item empty
													}
												}
											} catch (Throwable ignored) {}
										}
									} catch (Throwable ignored) {}

									// Attempt to copy any nested tag into item reflectively
									try {
										if (elem.method_10545("tag")) {
											class_2487 t = NbtUtil.getCompoundSafe(elem, "tag");
											if (t != null && !t.method_33133() && item != null && !item.method_7960()) {
												boolean attached = false;
												try {
													// A nested tag is attached through a reflective
													// setTag when that method exists, otherwise through
													// Compat custom data; failures leave the item
													// without it.
													Method setTag = class_1799.class.getMethod("setTag", class_2487.class);
													setTag.invoke(item, t.method_10553());
													attached = true;
												} catch (Throwable ignored) {}
												if (!attached) {
													try {
														Compat.setCustomDataOnItemStack(item, t.method_10553());
													} catch (Throwable ignored2) {}
												}
											}
										}
									} catch (Throwable ignored) {}

									// Finally place into appropriate slot container using defensive indexing
									if (item != null && !item.method_7960()) {
										try {
											// Slots 0 and 1 go to the block entity's own
											// container. Slots 2..4 become bed indexes 0..2, for
											// example Slot 3 gives bed index 1.
											if (slot >= 0 && slot < 2) {
												// villager input slots 0/1
												bpce.method_5447(slot, item);
											} else {
												// treat as bed slot: convert to internal bed index (slot-2)
												int bedIndex = slot - 2;
												bpce.setBedItem(bedIndex, item);
											}
											added = true;
										} catch (Throwable ignored) {}
									}
								} catch (Throwable ignored) {
								}
							}
							// The block is marked changed and updated with flag 3 only when at
							// least one entry was placed.
							if (added) {
								bpce.method_5431();
								try { level.method_8413(pos, state, state, 3); } catch (Throwable ignored) {}
							}
							// Restore baby ticks / percents from beTag only if we didn't already restore babies
							if (!restoredBabiesFromCustomData) {
								for (int bi = 0; bi < 3; bi++) {
									try {
										if (beTag.method_10545("Baby" + bi)) {
											class_2487 babyTag = NbtUtil.getCompoundSafe(beTag, "Baby" + bi);
											int remaining = 0;
											try {
												// The remaining-tick value may be a compound with an
												// int key t or a plain int under the same key; the
												// compound form is tried first and the plain int is
												// used when it gives null or empty.
												class_2487 comp = NbtUtil.getCompoundSafe(beTag, "BabyRemainingGrowTicks" + bi);
												if (comp != null && !comp.method_33133()) {
													remaining = NbtUtil.getIntSafe(comp, "t", 0);
												} else {
													try {
														remaining = NbtUtil.getIntSafe(beTag, "BabyRemainingGrowTicks" + bi, 0);
													} catch (Throwable ignored) {}
												}
											} catch (Throwable ignored) {}
											// A remaining count of 0, whether stored or missing,
											// also falls back to the percent. A percent of -1
											// means the key was absent, and the count then stays
											// 0.
											if (remaining == 0) {
												try {
													int pct = NbtUtil.getIntSafe(beTag, "BabyGrowthPercent" + bi, -1);
													if (pct >= 0) {
														// Fixed at 24000 here instead of being read from the
														// block entity. For example, a percent of 40 gives
														// round(24000 * 0.6) = 14400 ticks.
														int BABY_GROW = 24000;
														remaining = (int) Math.round(BABY_GROW * (1.0 - pct / 100.0));
													}
												} catch (Throwable ignored) {}
											}
											try { bpce.setBabyDataWithRemaining(bi, babyTag, remaining); } catch (Throwable ignored) {}
										}
									} catch (Throwable ignored) {}
								}
							}
						}
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}

			// Check if the item has villager data
			if (!VillagerDataHandler.hasVillager(stack)) {
				return;
			}

			// Check if we have villager data in item's custom data (from serialized item)
			boolean transferredAny = false;
			try {
				class_2487 cd = Compat.getCustomDataFromItemStack(stack);
				if (cd != null) {
					// The copy is the one that gets edited: transferred keys are removed from it,
					// and it is written back to the stack at the end.
					class_2487 itemTag = cd.method_10553();
					PocketVillagersMod.LOGGER.debug("BreederCube placement: itemTag keys={}", String.join(",", itemTag.method_10541()));
					// Handle multiple villagers from combined items
					// Check for Villager0 and Villager1
					for (int i = 0; i < 2; i++) {
						// Carried villagers use 0-based keys Villager0 and Villager1, while the
						// block entity slots used by getFirstEmptySlot/setVillagerData are
						// separate from these names.
						String key = "Villager" + i;
						if (itemTag.method_10545(key)) {
							PocketVillagersMod.LOGGER.debug("BreederCube placement: Found {} in item", key);
							class_2487 vtag = itemTag.method_10562(key);
							// mark as captured
							try { vtag.method_10556("PocketVillagers.Captured", true); } catch (Throwable ignored) {}
							PocketVillagersMod.LOGGER.debug("BreederCube placement: vtag for {} - isEmpty={}, size={}, keys={}", key, vtag.method_33133(), vtag.method_10546(), vtag.method_10541());
							// defensive: ensure only profession-less villagers are accepted
							try {
								// A missing profession defaults to minecraft:none and is accepted.
								// Only none, minecraft:none and minecraft:nitwit pass; any other
								// value sends the message and leaves that villager in the item's
								// data.
								String prof = NbtUtil.getStringSafe(vtag, "VillagerData.profession", "minecraft:none");
								PocketVillagersMod.LOGGER.debug("BreederCube placement: {} has profession={}", key, prof);
								// A failure while reading the profession is swallowed and the
								// villager is still transferred.
								if (!("minecraft:none".equals(prof) || "none".equals(prof) || "minecraft:nitwit".equals(prof))) {
									// not allowed into breeder
									if (placer instanceof class_3222 sp) {
										sp.method_7353(class_2561.method_43470("Breeder pocket cube can only store unemployed villagers!"), true);
									}
									PocketVillagersMod.LOGGER.debug("BreederCube placement: Skipping {} - has profession {}", key, prof);
									continue;
								}
							} catch (Throwable ignored) {}

							// Store in first available slot
							int emptySlot = bpce.getFirstEmptySlot();
							PocketVillagersMod.LOGGER.debug("BreederCube placement: emptySlot={}, will transfer {}", emptySlot, key);
							if (emptySlot != -1) {
								bpce.setVillagerData(emptySlot, vtag);
								transferredAny = true;
								// Removing the key keeps the write-back below from handing the
								// same villager out again.
								itemTag.method_10551(key);
								PocketVillagersMod.LOGGER.debug("BreederCube placement: Transferred {} to slot {}, calling setChanged", key, emptySlot);
							}
						}
					}
					// If we didn't transfer any Villager0/Villager1 entries, check for a legacy single
					// stored villager and import that as one villager.
					if (!transferredAny) {
						class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
						if (villagerData != null && !villagerData.method_33133()) {
							try { villagerData.method_10556("PocketVillagers.Captured", true); } catch (Throwable ignored) {}
							int emptySlot = bpce.getFirstEmptySlot();
							if (emptySlot != -1) {
								bpce.setVillagerData(emptySlot, villagerData);
								transferredAny = true;
								// clear legacy villager data from the ItemStack
								try { VillagerDataHandler.clearVillagerData(stack); } catch (Throwable ignored) {}
							}
						}
					}
					// Update the item's custom data to remove the transferred villager
					try { Compat.setCustomDataOnItemStack(stack, itemTag); } catch (Throwable ignored) {}
				}
			} catch (Throwable t) {
				// If compat handlers not present or fail, fall back to the legacy villager data
				class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
				if (villagerData != null && !villagerData.method_33133()) {
					int emptySlot = bpce.getFirstEmptySlot();
					if (emptySlot != -1) {
						bpce.setVillagerData(emptySlot, villagerData);
						try { VillagerDataHandler.clearVillagerData(stack); } catch (Throwable ignored) {}
					}
				}
			}
			// Marks the block entity changed and sends a block update with flag 3 once, after
			// every villager transfer is done.
			if (transferredAny) {
				PocketVillagersMod.LOGGER.debug("BreederCube placement: Calling final setChanged and sendBlockUpdated at pos={}", pos);
				bpce.method_5431();
				try { level.method_8413(pos, state, state, 3); } catch (Throwable ignored) {}
				PocketVillagersMod.LOGGER.debug("BreederCube placement: Completed setPlacedBy at pos={}", pos);
			}
		}
	}

	/**
	 * Use without an item: the client side returns field_5812 at once. On the server, a cube with
	 * a villager opens the menu, and an empty cube only sends the hint from handleVillagerCapture.
	 */
	public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (level.field_9236) {
			return class_1269.field_5812;
		}

		class_2586 blockEntity = level.method_8321(pos);
		if (blockEntity instanceof BreederPocketCubeBlockEntity bpce) {
			// If the breeder already has villagers, open the GUI
			if (bpce.hasVillager(1) || bpce.hasVillager(2)) {
				class_3908 menuProvider = state.method_26196(level, pos);
				// With no provider, nothing opens and the result is field_5811.
				if (menuProvider != null) {
					// Diagnostic logging: inspect menuProvider and registered menu type
					try {
						PocketVillagersMod.LOGGER.debug("Breeder: performing pre-open diagnostics");
						// field type of PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI
						class_3917<BreederPocketCubeGUIMenu> mtField = PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI;
						PocketVillagersMod.LOGGER.debug("Breeder: BREEDER_POCKET_CUBE_GUI field -> {}", mtField == null ? "<null>" : mtField.getClass().getName());
						// inspect registry entry by runtime id
						try {
							class_2960 key = Compat.fromNamespaceAndPath("pocket_villagers", "breeder_pocket_cube_gui");
							class_3917<?> regVal = class_7923.field_41187.method_10223(key);
							PocketVillagersMod.LOGGER.debug("Breeder: BuiltInRegistries.MENU.get({}) -> {}", key, regVal == null ? "<null>" : regVal.getClass().getName());
						} catch (Throwable t2) {
							// ignore
						}
						// Try to create the menu via the provider to see what type it returns
						try {
							// Builds an extra menu with container id 0 only to log its class, then
							// discards it. Whatever constructing a menu does therefore happens
							// once more on every open.
							class_1703 created = menuProvider.createMenu(0, player.method_31548(), player);
							if (created == null) {
								PocketVillagersMod.LOGGER.debug("Breeder: menuProvider.createMenu returned null");
							} else {
								PocketVillagersMod.LOGGER.debug("Breeder: created menu instance class={}", created.getClass().getName());
								try {
									class_3917<?> t = created.method_17358();
									PocketVillagersMod.LOGGER.debug("Breeder: created.getType() -> {}", t == null ? "<null>" : t.getClass().getName());
								} catch (Throwable tt) {
									PocketVillagersMod.LOGGER.debug("Breeder: created.getType() threw", tt);
								}
							}
						} catch (Throwable tcreate) {
							PocketVillagersMod.LOGGER.debug("Breeder: menuProvider.createMenu() threw", tcreate);
						}
					} catch (Throwable t) {
						PocketVillagersMod.LOGGER.debug("Breeder: diagnostics failed", t);
					}
					MenuOpener.openMenu(player, menuProvider);
					return class_1269.field_21466;
				}
				return class_1269.field_5811;
			}

			// No villagers in the breeder
			if (!(player instanceof class_3222 serverPlayer)) {
				return class_1269.field_5812;
			}

			return handleVillagerCapture(level, pos, serverPlayer, bpce);
		}
		return class_1269.field_5811;
	}

	/**
	 * Item use on the block: a bed block item is inserted as a bed. Any other item opens the menu
	 * whether or not villagers are present, and that path is server-only.
	 */
	protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 result) {
		if (level.field_9236) return ItemInteractionResult.SUCCESS;
		class_2586 blockEntity = level.method_8321(pos);
		if (blockEntity instanceof BreederPocketCubeBlockEntity bpce) {
			if (player instanceof class_3222 serverPlayer) {
				try {
					// A held item counts as a bed only when it is a class_1747 whose block is a
					// class_2244.
					boolean heldBed = stack.method_7909() instanceof class_1747 bi && bi.method_7711() instanceof class_2244;
					if (heldBed) {
						// -1 means all three bed slots are full.
						int slot = bpce.insertBedItem(stack);
						if (slot != -1) {
							// One item is taken from the stack unless player.method_7337() holds.
							if (!serverPlayer.method_7337()) stack.method_7934(1);
							bpce.method_5431();
							// Reads the current state twice from the level, so the update carries
							// whatever state is now at pos.
							level.method_8413(pos, level.method_8320(pos), level.method_8320(pos), 3);
							int beds = bpce.getBedCount();
							// The count in the message comes from the block entity after
							// insertion, for example Bed Placed 2/3.
							serverPlayer.method_7353(class_2561.method_43470("Bed Placed " + beds + "/3"), true);
						} else {
							serverPlayer.method_7353(class_2561.method_43470("Breeder already has 3 beds."), true);
						}
						return ItemInteractionResult.CONSUME;
					}
					class_3908 menuProvider = state.method_26196(level, pos);
					if (menuProvider != null) {
						// Diagnostic logging
						try {
							PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): performing pre-open diagnostics");
							class_3917<BreederPocketCubeGUIMenu> mtField = PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI;
							PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): BREEDER_POCKET_CUBE_GUI field -> {}", mtField == null ? "<null>" : mtField.getClass().getName());
							try {
								class_2960 key = Compat.fromNamespaceAndPath("pocket_villagers", "breeder_pocket_cube_gui");
								class_3917<?> regVal = class_7923.field_41187.method_10223(key);
								PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): BuiltInRegistries.MENU.get({}) -> {}", key, regVal == null ? "<null>" : regVal.getClass().getName());
							} catch (Throwable t2) {
								// ignore
							}
							// Try to call createMenu on the provider for diagnostics
							try {
								class_1703 created = menuProvider.createMenu(0, player.method_31548(), player);
								if (created == null) {
									PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): menuProvider.createMenu returned null");
								} else {
									PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): created menu instance class={}", created.getClass().getName());
									try { PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): created.getType() -> {}", created.method_17358()); } catch (Throwable tt) { PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): created.getType() threw", tt); }
								}
							} catch (Throwable tcreate) {
								PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): menuProvider.createMenu() threw", tcreate);
							}
						} catch (Throwable t) {
							PocketVillagersMod.LOGGER.debug("Breeder(useItemOn): diagnostics failed", t);
						}
						MenuOpener.openMenu(player, menuProvider);
						return ItemInteractionResult.CONSUME;
					}
				} catch (Throwable t) {
					// Any throw in the bed or menu path is logged and ends in FAIL, after the
					// return below.
					PocketVillagersMod.LOGGER.warn("Breeder: useItemOn failed", t);
				}
				return ItemInteractionResult.FAIL;
			}
			return ItemInteractionResult.SUCCESS;
		}
		return ItemInteractionResult.FAIL;
	}

	/**
	 * Only sends the hint message and reports field_5812; the cube's contents are not changed
	 * here.
	 */
	private class_1269 handleVillagerCapture(class_1937 level, class_2338 pos, class_3222 player, BreederPocketCubeBlockEntity bpce) {
		// The villager itself needs to be right-clicked with a Pocket Cube item
		player.method_7353(class_2561.method_43470("Use a Pocket Cube item with a villager to insert into the breeder."), true);
		return class_1269.field_5812;
	}

	/**
	 * Each placed cube gets its own block entity, which holds every slot the other methods read
	 * and write.
	 */
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new BreederPocketCubeBlockEntity(pos, state);
	}

	/**
	 * No ticker on the client side. On the server, each tick goes to serverTick when the block
	 * entity at that position is a BreederPocketCubeBlockEntity.
	 */
	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		if (level.field_9236) {
			return null;
		}
		// Server-side ticker
		return (level1, pos, state1, blockEntity) -> {
			if (blockEntity instanceof BreederPocketCubeBlockEntity bpbe) {
				bpbe.serverTick(level1);
			}
		};
	}

	@Override
	public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int eventID, int eventParam) {
		super.method_9592(state, world, pos, eventID, eventParam);
		class_2586 blockEntity = world.method_8321(pos);
		return blockEntity != null && blockEntity.method_11004(eventID, eventParam);
	}

	@Override
	public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
		if (!level.field_9236) {
			class_2586 be = level.method_8321(pos);
			if (be instanceof BreederPocketCubeBlockEntity bpce) {
				// Drop held food item
				class_1799 foodStack = bpce.method_5438(0);
				// Only slot 0 of the container is dropped, as a copy, and only when
				// player.method_7337() does not hold and the slot is not empty.
				if (!player.method_7337() && foodStack != null && !foodStack.method_7960()) {
					class_2248.method_9577(level, pos, foodStack.method_7972());
				}

				// Drop the Pocket Cube item with villager data
				class_1799 drop = new class_1799(PocketVillagersModBlocks.BREEDER_POCKET_CUBE.method_8389());
				class_2487 beTag = new class_2487();

				// Save villager data if present
				if (bpce.hasVillager(1)) {
					// Copies are stored, so later changes to the block entity do not reach the
					// dropped item's data.
					beTag.method_10566("Villager1Data", bpce.getVillagerData(1).method_10553());
				}
				if (bpce.hasVillager(2)) {
					beTag.method_10566("Villager2Data", bpce.getVillagerData(2).method_10553());
				}

				// Save any baby villagers currently growing
				for (int i = 0; i < 3; i++) {
					if (bpce.hasBaby(i)) {
						beTag.method_10566("Baby" + i, bpce.getBabyData(i).method_10553());
							int remainingTicks = bpce.getBabyRemainingGrowTicks(i);
							int percent = bpce.getBabyGrowthPercent(i);
							// Save both remaining ticks and percentage to make restoration robust
							beTag.method_10569("BabyRemainingTicks" + i, remainingTicks);
							beTag.method_10569("BabyRemainingGrowTicks" + i, remainingTicks);
							beTag.method_10569("BabyGrowthPercent" + i, percent);
					}
				}

				// Save bed items
				class_2499 itemList = new class_2499();
				for (int i = 0; i < 3; i++) {
					class_1799 bedStack = bpce.getBedItem(i);
					if (bedStack != null && !bedStack.method_7960()) {
						class_2487 itemTag = new class_2487();
						// Bed index i is stored as Slot i+1, which the first restore pass turns
						// back into i through slot-1.
						itemTag.method_10567("Slot", (byte) (i + 1));
						itemTag.method_10582("id", class_7923.field_41178.method_10221(bedStack.method_7909()).toString());
						// The count is written as an int under lower-case count, the key the first
						// restore pass reads.
						itemTag.method_10569("count", bedStack.method_7947());
						itemList.add(itemTag);
					}
				}
				if (!itemList.isEmpty()) {
					beTag.method_10566("Items", itemList);
				}

				// Set the HasVillager flag if breeder has villagers
				boolean hasVillager = bpce.hasVillager(1) || bpce.hasVillager(2);

				// Add metadata
				beTag.method_10556("HasVillager", hasVillager);

				try { Compat.setCustomDataOnItemStack(drop, beTag); } catch (Throwable ignored) {}

				// When player.method_7337() holds, nothing is dropped and the stored contents are
				// lost with the block.
				if (!player.method_7337()) {
					class_2248.method_9577(level, pos, drop);
				}
				// Removes the block here, since the early return skips the superclass handler.
				level.method_8650(pos, false);
				return;
			}
		}
		super.method_9576(level, pos, state, player);
	}

	/**
	 * The block entity is the menu provider when it implements class_3908; otherwise the result is
	 * null and both use paths open nothing.
	 */
	public class_3908 method_17454(class_2680 state, class_1937 level, class_2338 pos) {
		class_2586 blockEntity = level.method_8321(pos);
		return blockEntity instanceof class_3908 menuProvider ? menuProvider : null;
	}
}
