package net.mcreator.pocketvillagers.client.gui;

import java.util.Map;
import java.util.Objects;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.client.HologramToggle;
import net.mcreator.pocketvillagers.client.VillagerRendererManager;
import net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_465;

/**
 * Breeder GUI. It mirrors server state from menu-state pushes, the per-frame menu snapshot and the
 * client BE, in that rough order of freshness. Release actions update the local view before the
 * server confirms.
 */
public class BreederPocketCubeScreen extends class_465<BreederPocketCubeGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {
	private final class_1937 world;
	private final int x, y, z;
	private BreederPocketCubeBlockEntity blockEntity;
	/**
	 * Baby growth percents, cached from "babyNGrowth" updates; 0 also means unknown or cleared.
	 */
	private int babyGrowth0 = 0;
	private int babyGrowth1 = 0;
	private int babyGrowth2 = 0;
	private boolean hasBaby0 = false;
	private boolean hasBaby1 = false;
	private boolean hasBaby2 = false;
	// store last server-synced bed count for bed gating
	private int bedCount = 0;
	// client-side mirror of server foodPoints (menu-synced)
	private int clientFoodPoints = 0;
	// client-side mirrors of breed timer/interval (in ticks)
	private int clientBreedTimer = 0;
	private int clientBreedInterval = 0;
	// client-side interpolation timestamps for breedTimer (ms)
	private long clientBreedTimerLastUpdateMs = 0L;
	/**
	 * Last pushed timer and its arrival time, used to interpolate when the BE gives no timer.
	 */
	private int clientBreedTimerRaw = 0;
	// client-side authoritative remaining ticks (server-provided) and timestamp
	private int clientRemainingTicksRaw = 0;
	/**
	 * Last pushed or derived remaining ticks and when it was set. Only positive values are
	 * interpolated in method_25394.
	 */
	private long clientRemainingLastUpdateMs = 0L;

	protected float guiMouseX, guiMouseY;

	// track previous baby flags to detect server-side changes to baby slots
	private boolean prevHasBaby0 = false;
	private boolean prevHasBaby1 = false;
	private boolean prevHasBaby2 = false;

	private class_4185 release1Button;
	private class_4185 release2Button;
	// Release buttons for babies (index 0..2)
	private class_4185[] releaseBabyButtons = new class_4185[3];
	// button bounds for snapshotting in render()
	private int release1X, release1Y, release1W, release1H;
	private int release2X, release2Y, release2W, release2H;

	private static final net.minecraft.class_2960 texture = new net.minecraft.class_2960("pocket_villagers", "textures/screens/breeder_pocket_cube_gui.png");
	// Debug toggle; currently unused
	private static final boolean DEBUG_DRAW_FALLBACK = false;

	public BreederPocketCubeScreen(BreederPocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		try {
			// Dimensions
			// Set dynamic GUI size: keep width at 176 but increase height to 211 for baby slots
			this.field_2792 = 176;
			this.field_2779 = 211;

			// If a world is present, set up initial baby presence flags from the BE
			if (this.world != null) {
				// The BE is looked up once here. Later code re-fetches it when it is still null or
				// when a parent flag changes.
				class_2586 be = this.world.method_8321(new class_2338(x, y, z));
				if (be instanceof BreederPocketCubeBlockEntity) {
					this.blockEntity = (BreederPocketCubeBlockEntity) be;
				}
			}
			// copy presence flags
			try {
				if (this.blockEntity != null) {
					this.prevHasBaby0 = this.blockEntity.hasBaby(0);
					this.prevHasBaby1 = this.blockEntity.hasBaby(1);
					this.prevHasBaby2 = this.blockEntity.hasBaby(2);
					// Also update the screen's runtime baby presence flags immediately so rendering
					// and tooltips work before the first server update arrives.
					this.hasBaby0 = this.prevHasBaby0;
					this.hasBaby1 = this.prevHasBaby1;
					this.hasBaby2 = this.prevHasBaby2;
				}
			} catch (Throwable ignored) {
			}

			// Parse any villager data that the menu factory captured into the menu state so the screen can
			// render immediately even if the BE isn't accessible on the client.
			try {
				// Menu-state keys are "<elementType>:<name>", the same pairs updateMenuState
				// receives. Type 0 carries villager data as SNBT strings, 1 carries Booleans and 2
				// carries numbers.
				if (((Object) this.field_2797) instanceof PocketVillagersModMenus.MenuAccessor menuAccessor) {
					java.util.Map<String, Object> map = menuAccessor.getMenuState();
					// slot 1
					if (map.containsKey("0:villager1Data") && map.get("0:villager1Data") instanceof String s1) {
						try {
							net.minecraft.class_2487 parsed = net.minecraft.class_2522.method_10718(s1);
							// The BE is fetched again here in case the earlier lookup found
							// nothing. The parsed data is applied only when a BE exists.
							if (this.blockEntity == null && this.world != null) {
								this.blockEntity = (BreederPocketCubeBlockEntity) this.world.method_8321(new class_2338(x, y, z));
							}
							if (this.blockEntity != null) {
								this.blockEntity.setVillagerData(1, parsed);
							}
						} catch (Throwable ignored) {
						}
					}
					// slot 2
					if (map.containsKey("0:villager2Data") && map.get("0:villager2Data") instanceof String s2) {
						try {
							net.minecraft.class_2487 parsed = net.minecraft.class_2522.method_10718(s2);
							if (this.blockEntity == null && this.world != null) {
								this.blockEntity = (BreederPocketCubeBlockEntity) this.world.method_8321(new class_2338(x, y, z));
							}
							if (this.blockEntity != null) {
								this.blockEntity.setVillagerData(2, parsed);
							}
						} catch (Throwable ignored) {
						}
					}
				}
			} catch (Throwable ignored) {
			}
		} catch (Throwable t) {
			try {
				PocketVillagersMod.LOGGER.error("Exception constructing BreederPocketCubeScreen for menu={} at pos={}", container == null ? "<null>" : container.method_17358(), new class_2338(container == null ? 0 : container.x, container == null ? 0 : container.y, container == null ? 0 : container.z), t);
			} catch (Throwable ignored) {
			}
			// The exception is rethrown after logging so construction still fails visibly. The
			// logging has its own catch so a failure there cannot replace the original exception.
			throw t;
		}
	}

	/**
	 * Builds two parent release buttons and three baby release buttons. Every step is isolated in
	 * its own catch so one failure does not stop the rest; button state is synced at the end.
	 */
	@Override
	protected void method_25426() {
		super.method_25426();
		PocketVillagersMod.LOGGER.debug("BreederPocketCubeScreen.init() called");
		// Create two "Release" buttons under the two villager positions (inactive until needed)
		try {
			String buttonLabel = "Release";
			// Force explicit button size (56x13) so it's easy to align under models
			int btnW = 56;
			int btnH = 13;
			// Compute model centers (match renderer positions) so buttons can be centered under them
			int leftModelX = this.field_2776 + 34; // approx center of first model
			int rightModelX = this.field_2776 + this.field_2792 - 35; // approx center of second model
			int modelY = this.field_2800 + 84;
			// Center buttons under models, left one shifted 1px right
			int leftX = (leftModelX - 28) + 1;
			int rightX = rightModelX - 28;
			// Move buttons down by 30 pixels relative to model Y
			int btnY = modelY + 30;
			this.release1Button = class_4185.method_46430(class_2561.method_43470(buttonLabel), button -> {
				try {
					class_2338 p = new class_2338(x, y, z);
					ReleaseStorageVillagerPayload.send(p, 1);
					// dim the button after it was pressed
					button.method_25350(0.8f);
					// Reset renderer state so the manager can recreate the entity cleanly
					try {
						if (this.world != null) {
							VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 1);
						}
					} catch (Throwable ignored) {
					}
					// Clear the locally stored data for an immediate visual update
					try {
						if (this.blockEntity != null) {
							this.blockEntity.setVillagerData(1, new net.minecraft.class_2487());
						}
					} catch (Throwable ignored) {
					}
					// Update local buttons immediately so UI doesn't re-show old villager
					try {
						updateButtons();
					} catch (Throwable ignored) {
					}
				} catch (Throwable ignored) {
				}
			}).method_46434(leftX, btnY, 56, 13).method_46431();
			// snapshot bounds for manual drawing later
			this.release1X = leftX;
			this.release1Y = btnY;
			this.release1W = 56;
			this.release1H = 13;

			this.release2Button = class_4185.method_46430(class_2561.method_43470(buttonLabel), button -> {
				try {
					class_2338 p = new class_2338(x, y, z);
					ReleaseStorageVillagerPayload.send(p, 2);
					// dim the button after it was pressed
					button.method_25350(0.8f);
					// Reset renderer state so the manager will recreate visuals
					try {
						if (this.world != null) {
							VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 2);
						}
					} catch (Throwable ignored) {
					}
					try {
						if (this.blockEntity != null) {
							this.blockEntity.setVillagerData(2, new net.minecraft.class_2487());
						}
					} catch (Throwable ignored) {
					}
					// immediately update buttons so they deactivate
					try {
						updateButtons();
					} catch (Throwable ignored) {
					}
				} catch (Throwable ignored) {
				}
			}).method_46434(rightX, btnY, 56, 13).method_46431();
			// snapshot bounds for manual drawing later
			this.release2X = rightX;
			this.release2Y = btnY;
			this.release2W = 56;
			this.release2H = 13;

			method_37063(this.release1Button);
			method_37063(this.release2Button);
		} catch (Throwable ignored) {
		}

		// Create three small baby release buttons centered under the bed slots
		try {
			int babyBtnW = 14;
			int babyBtnH = 12;
			// With a width of 176, bedStartX = field_2776 + 88 - 21 = field_2776 + 67. The buttons
			// land at field_2776 + 62, + 81 and + 100, each 14 px wide at field_2800 + 74.
			int bedStartX = field_2776 + field_2792 / 2 - 21;
			int bedY = field_2800 + 71; // bed row y
			// place baby buttons just below the bed row
			int btnY = bedY + 12 - 9;
			// Per-slot additional tweaks to visually center buttons beneath each bed (slot 2 right, slot0 left, slot1 middle fine)
			int[] slotXOffsets = new int[] { -1, 0, +1 };
			for (int i = 0; i < 3; i++) {
				int btnX = bedStartX + i * 18 - 1 - 3 + slotXOffsets[i]; // 1px left adjust + per-slot tuning
				final int idx = i;
				releaseBabyButtons[i] = class_4185.method_46430(class_2561.method_43470("⬆"), button -> {
					try {
						// Reuse ReleaseStorageVillagerPayload with sentinel slot = 100 + idx to release a baby
						class_2338 p = new class_2338(x, y, z);
						// Slots 100..102 keep baby releases apart from the parent slots 1 and 2
						// that the same payload carries.
						ReleaseStorageVillagerPayload.send(p, 100 + idx);
						// dim the button after it was pressed
						button.method_25350(0.8f);
						// Also remove client-side visual baby model immediately for responsiveness
						try {
							if (this.world != null) {
								// Baby renderer cached at slot 3 + idx
								VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 3 + idx);
							}
						} catch (Throwable ignored) {
						}
						// Hide this button immediately and clear the cached growth so
						// the UI doesn't keep showing the old progress percentage while the
						// server performs the authoritative release.
						try {
							// Hiding and disabling the button at once keeps a second press from
							// sending another release before the server answers.
							button.field_22764 = false;
							button.field_22763 = false;
							// Clear local cached growth so rendering stops showing percent
							if (idx == 0) babyGrowth0 = 0;
							if (idx == 1) babyGrowth1 = 0;
							if (idx == 2) babyGrowth2 = 0;
						} catch (Throwable ignored) {
						}
						// clear BE-stored babyData so the rendered baby does not come back before the server confirms the release
						try {
							if (this.blockEntity != null) {
								this.blockEntity.setBabyData(idx, new net.minecraft.class_2487());
							}
						} catch (Throwable ignored) {
						}
					} catch (Throwable ignored) {
					}
				}).method_46434(btnX, btnY, babyBtnW, babyBtnH).method_46431();
				method_37063(releaseBabyButtons[i]);
			}
		} catch (Throwable ignored) {
		}

		// Sync button state with the stored villagers and babies
		try {
			updateButtons();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Parent release buttons stay visible and only toggle active, based on whether the BE holds
	 * that parent. Baby buttons are shown and enabled together, and only when growth is at least
	 * 100 and the local hasBaby flag is set. With no BE, both parent buttons are inactive.
	 */
	private void updateButtons() {
		try {
			// Parent release buttons are only active when the BlockEntity holds a villager in that slot
			boolean has1 = this.blockEntity != null && this.blockEntity.hasVillager(1);
			boolean has2 = this.blockEntity != null && this.blockEntity.hasVillager(2);
			if (release1Button != null) {
				release1Button.field_22763 = has1;
				release1Button.field_22764 = true;
			}
			if (release2Button != null) {
				release2Button.field_22763 = has2;
				release2Button.field_22764 = true;
			}
			// Update baby release button visibility: only visible when baby growth reached 100%
			try {
				if (this.releaseBabyButtons != null) {
					for (int i = 0; i < this.releaseBabyButtons.length; i++) {
						class_4185 b = this.releaseBabyButtons[i];
						if (b == null)
							continue;
						boolean visible = false;
						try {
							int growth = 0;
							if (i == 0)
								growth = babyGrowth0;
							if (i == 1)
								growth = babyGrowth1;
							if (i == 2)
								growth = babyGrowth2;
							// If the cached growth isn't complete yet, ask the BE helper
							if (growth < 100 && this.blockEntity != null) {
								try {
									growth = this.blockEntity.getBabyGrowthPercent(i);
								} catch (Throwable ignored) {
								}
							}
							if (growth >= 100)
								visible = true;
							// Also require the client-side hasBabyN flag to be true before showing
							boolean hasBaby = false;
							if (i == 0)
								hasBaby = this.hasBaby0;
							else if (i == 1)
								hasBaby = this.hasBaby1;
							else if (i == 2)
								hasBaby = this.hasBaby2;
							if (!hasBaby)
								visible = false;
						} catch (Throwable ignored) {
						}
						b.field_22764 = visible;
						b.field_22763 = visible;
					}
				}
			} catch (Throwable ignored) {
			}
		} catch (Throwable ignored) {
		}
	}

	// Live update listener for server-side field changes (FabricScreenAccessor)
	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		// Handles live menu-state pushes. Each branch returns or falls through to its own else-if,
		// so one call updates at most one value. Any exception, including a malformed name or
		// SNBT, is swallowed and the update is dropped.
		try {
			// If growth value for an active baby updates, cache it so rendering can show it.
			if (elementType == 2 && name != null && name.startsWith("baby") && name.endsWith("Growth")) {
				if (elementState instanceof Number n) {
					// The digit after "baby" is the slot index, e.g. "baby2Growth" gives 2. Only
					// single-digit names parse as intended; a non-digit there throws, and the
					// outer catch drops the whole update. An index outside 0..2 is parsed but
					// changes nothing.
					int idx = Integer.parseInt(name.substring(4, 5));
					int val = (int) Math.round(n.doubleValue());
					if (idx == 0) babyGrowth0 = val;
					if (idx == 1) babyGrowth1 = val;
					if (idx == 2) babyGrowth2 = val;
					// update button visibility immediately
					try { updateButtons(); } catch (Throwable ignored) {}
				}
				return;
			}
			// If a hasBaby flag changes, update local flag and hide/reset baby renderer on removal
			if (elementType == 1 && name != null && name.startsWith("hasBaby") && name.length() == 8) {
				// "hasBaby" is 7 characters, so the length-8 check leaves exactly one trailing
				// character, e.g. "hasBaby1" gives 1. The parse happens before the Boolean check,
				// so a bad name is discarded by the outer catch even when the value is not a
				// Boolean.
				int idx = Integer.parseInt(name.substring(7, 8));
				if (elementState instanceof Boolean b) {
					if (idx == 0) hasBaby0 = b;
					if (idx == 1) hasBaby1 = b;
					if (idx == 2) hasBaby2 = b;
					if (!b) {
						// If a baby was removed server-side, ensure client renderer and BE are cleaned up
						try {
							if (this.world != null) {
								// Renderer slots are numbered 1 and 2 for the parents and 3 +
								// index (3..5) for the babies. renderVillagerModel treats any slot
								// of 3 or more as a baby, so these numbers must stay in step with
								// it.
								VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 3 + idx);
								// If we have a BE reference, clear its babyData as well so future renders do not use stale data
								if (this.blockEntity != null) {
									this.blockEntity.setBabyData(idx, new net.minecraft.class_2487());
								}
							}
						} catch (Throwable ignored) {}
					}
					// refresh UI buttons
					try { updateButtons(); } catch (Throwable ignored) {}
				}
				return;
			}
			// If a parent flag changes for slot 1, remove that slot's client-side visual immediately
			if (elementType == 1 && "hasVillager1".equals(name)) {
				try {
					if (this.world != null) {
						VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 1);
					}
				} catch (Throwable ignored) {}
				// Refresh the local BE reference from the world so button state uses current data
				try { if (this.world != null) { class_2586 be = this.world.method_8321(new class_2338(x, y, z)); if (be instanceof BreederPocketCubeBlockEntity) this.blockEntity = (BreederPocketCubeBlockEntity) be; } } catch (Throwable ignored) {}
				try { updateButtons(); } catch (Throwable ignored) {}
				return;
			}
			if (elementType == 1 && "hasVillager2".equals(name)) {
				try {
					if (this.world != null) {
						VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 2);
					}
				} catch (Throwable ignored) {}
				// Refresh the local BE reference from the world so button state uses current data
				try { if (this.world != null) { class_2586 be = this.world.method_8321(new class_2338(x, y, z)); if (be instanceof BreederPocketCubeBlockEntity) this.blockEntity = (BreederPocketCubeBlockEntity) be; } } catch (Throwable ignored) {}
				try { updateButtons(); } catch (Throwable ignored) {}
				return;
			}
			// numeric updates
			if (elementType == 2 && "bedCount".equals(name) && elementState instanceof Number n) {
				bedCount = (int) Math.round(n.doubleValue());
			} else if (elementType == 2 && "foodPoints".equals(name) && elementState instanceof Number n2) {
				clientFoodPoints = (int) Math.round(n2.doubleValue());
			} else if (elementType == 2 && "breedTimer".equals(name) && elementState instanceof Number n3) {
				clientBreedTimer = (int) Math.round(n3.doubleValue());
				// record raw timer and timestamp for simple client-side interpolation
				clientBreedTimerRaw = clientBreedTimer;
				clientBreedTimerLastUpdateMs = System.currentTimeMillis();
				// If interval exists, compute remaining ticks locally and record timestamp
				if (clientBreedInterval > 0) {
					clientRemainingTicksRaw = Math.max(0, clientBreedInterval - clientBreedTimerRaw);
					clientRemainingLastUpdateMs = clientBreedTimerLastUpdateMs;
				}
			} else if (elementType == 2 && "breedInterval".equals(name) && elementState instanceof Number n4) {
				clientBreedInterval = (int) Math.round(n4.doubleValue());
				// If there is no last-update timestamp yet, set one to avoid large extrapolation
				if (clientBreedTimerLastUpdateMs == 0L) clientBreedTimerLastUpdateMs = System.currentTimeMillis();
				// Recompute remaining ticks if possible
				if (clientBreedTimerRaw > 0) {
					clientRemainingTicksRaw = Math.max(0, clientBreedInterval - clientBreedTimerRaw);
					clientRemainingLastUpdateMs = clientBreedTimerLastUpdateMs == 0L ? System.currentTimeMillis() : clientBreedTimerLastUpdateMs;
				}
			} else if (elementType == 2 && "remainingTicks".equals(name) && elementState instanceof Number n5) {
				// Authoritative remaining ticks from server
				clientRemainingTicksRaw = (int) Math.round(n5.doubleValue());
				clientRemainingLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 0 && "villager1Data".equals(name) && elementState instanceof String s) {
				try {
					net.minecraft.class_2487 parsed = net.minecraft.class_2522.method_10718(s);
					// fetch BE if needed
					if (this.blockEntity == null && this.world != null) {
						this.blockEntity = (BreederPocketCubeBlockEntity) this.world.method_8321(new class_2338(x, y, z));
					}
					if (this.blockEntity != null) {
						this.blockEntity.setVillagerData(1, parsed);
					}
				} catch (Throwable ignored) {}
			} else if (elementType == 0 && "villager2Data".equals(name) && elementState instanceof String s2) {
				try {
					net.minecraft.class_2487 parsed = net.minecraft.class_2522.method_10718(s2);
					if (this.blockEntity == null && this.world != null) {
						this.blockEntity = (BreederPocketCubeBlockEntity) this.world.method_8321(new class_2338(x, y, z));
					}
					if (this.blockEntity != null) {
						this.blockEntity.setVillagerData(2, parsed);
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		// If BE indicates babies changed (spawned / removed) since last frame, update local flags and UI
		try {
			if (this.blockEntity != null) {
				boolean currentHasBaby0 = this.blockEntity.hasBaby(0);
				boolean currentHasBaby1 = this.blockEntity.hasBaby(1);
				boolean currentHasBaby2 = this.blockEntity.hasBaby(2);
				if (currentHasBaby0 != prevHasBaby0 || currentHasBaby1 != prevHasBaby1 || currentHasBaby2 != prevHasBaby2) {
					// Update local presence flags
					prevHasBaby0 = currentHasBaby0;
					prevHasBaby1 = currentHasBaby1;
					prevHasBaby2 = currentHasBaby2;
					hasBaby0 = currentHasBaby0;
					hasBaby1 = currentHasBaby1;
					hasBaby2 = currentHasBaby2;
					// Refresh buttons / UI so release buttons and other widgets hide/show appropriately
					try { updateButtons(); } catch (Throwable ignored) {}
				}
			}
		} catch (Throwable ignored) {}

		// Render two villager models if data exists
		try {
			int modelY = this.field_2800 + 81;
			int leftModelX = this.field_2776 + 34;
			int rightModelX = this.field_2776 + this.field_2792 - 32;
			net.minecraft.class_2487 v1 = this.blockEntity == null ? null : this.blockEntity.getVillagerData(1);
			net.minecraft.class_2487 v2 = this.blockEntity == null ? null : this.blockEntity.getVillagerData(2);
			if (v1 != null && !v1.method_33133())
				renderVillagerModel(guiGraphics, v1, leftModelX, modelY, 32f, 1, partialTicks);
			if (v2 != null && !v2.method_33133())
				renderVillagerModel(guiGraphics, v2, rightModelX, modelY, 32f, 2, partialTicks);
			// Render three baby models in central slots
			try {
				int bedStartX = field_2776 + field_2792 / 2 - 21;
				int bedY = field_2800 + 64;
				int[] slotXOffsets = new int[] { -1, 0, +1 };
				for (int i = 0; i < 3; i++) {
					boolean hasBaby = false;
					if (i == 0) hasBaby = hasBaby0;
					else if (i == 1) hasBaby = hasBaby1;
					else if (i == 2) hasBaby = hasBaby2;
					if (hasBaby) {
						net.minecraft.class_2487 bd = null;
						// Baby data comes from the BlockEntity only
						bd = (this.blockEntity != null ? this.blockEntity.getBabyData(i) : null);
						// With a width of 176, bedStartX is field_2776 + 67 and beds are 18 px
						// apart. Baby model centers land at field_2776 + 66, + 85 and + 104.
						int centerX = bedStartX + i * 18 + 8 + slotXOffsets[i];
						// above the bed
						int centerY = bedY - 21;
						int xShift = 0;
						renderVillagerModel(guiGraphics, bd, centerX + xShift, centerY, 16f, 3 + i, partialTicks);
						// Draw small percentage text above the baby model
						try {
							int growth = 0;
							if (i == 0) growth = babyGrowth0;
							if (i == 1) growth = babyGrowth1;
							if (i == 2) growth = babyGrowth2;
							// If cached growth missing, try authoritative BE helper
							if (growth <= 0) {
								try { growth = this.blockEntity.getBabyGrowthPercent(i); } catch (Throwable ignored) {}
							}
							String pct = Integer.toString(Math.max(0, Math.min(100, growth))) + "%";
							// Per-slot tiny adjustments to visually center percentage text: slot0 slightly left, slot2 slightly right
							int textXAdjust = 0;
							if (i == 0) textXAdjust = -3;
							else if (i == 2) textXAdjust = 3;
							// Text is centered on the model, then nudged by slot index and a
							// per-slot adjust (-3, 0, +3).
							int textX = centerX + xShift - this.field_22793.method_1727(pct) / 2 - 4 + i + textXAdjust;
							int textY = bedY - 31;
							guiGraphics.method_51439(this.field_22793, class_2561.method_43470(pct), textX, textY, -1, false);
						} catch (Throwable ignored) {
						}
					}
				}
			} catch (Throwable ignored) {
			}
		} catch (Throwable ignored) {
		}
		// Draw the hovered slot tooltip
		method_2380(guiGraphics, mouseX, mouseY);
		// Centered display: next breed timer or next breed N/A
		// Prefer live BE values when available, and fall back to cached values
		int bt = 0;
		int bi = 0;
		try {
			// With no BE, these calls throw, the catches leave bt and bi at 0, and the cached
			// client values below take over.
			try {
				bt = this.blockEntity.getBreedTimer();
			} catch (Throwable ignored) {
			}
			try {
				bi = this.blockEntity.getBreedIntervalTicks();
			} catch (Throwable ignored) {
			}
			// If BE didn't have interval, use cached client value
			if (bi <= 0 && clientBreedInterval > 0)
				bi = clientBreedInterval;
			// Prefer the client-side raw timer value (updated when sync packets arrive).
			if (clientBreedTimerRaw > 0) {
				bt = clientBreedTimerRaw;
			} else if (bt <= 0 && clientBreedTimer > 0) {
				bt = clientBreedTimer;
			}
			// Now consult the current menu state for flags (merge them in case BE
			// wasn't loaded client-side).
			boolean hasParents = false;
			boolean hasBeds = false;
			boolean hasFood = false;
			try {
				// Read values from the menu state snapshot.
				try {
					// The menu-state snapshot is read every frame and overwrites bedCount,
					// clientFoodPoints, clientBreedTimer and clientBreedInterval. Values set
					// earlier by updateMenuState last only until the next frame if the snapshot
					// holds these keys.
					if (((Object) this.field_2797) instanceof PocketVillagersModMenus.MenuAccessor maa) {
						java.util.Map<String, Object> ms = maa.getMenuState();
						// Both parent flags
						Object hv1 = ms.get("1:hasVillager1");
						Object hv2 = ms.get("1:hasVillager2");
						// Parents count only when both flags are present as Booleans and both are
						// true. The BE check below can still turn this on, but never off.
						if (hv1 instanceof Boolean && hv2 instanceof Boolean)
							hasParents = ((Boolean) hv1) && ((Boolean) hv2);
						Object bc = ms.get("2:bedCount");
						if (bc instanceof Number)
							bedCount = (int) Math.round(((Number) bc).doubleValue());
						// server-synced food points
						Object fpObj = ms.get("2:foodPoints");
						if (fpObj instanceof Number)
							clientFoodPoints = (int) Math.round(((Number) fpObj).doubleValue());
						// Also sync client timer/interval states
						Object btObj = ms.get("2:breedTimer");
						Object biObj = ms.get("2:breedInterval");
						if (btObj instanceof Number)
							clientBreedTimer = (int) Math.round(((Number) btObj).doubleValue());
						if (biObj instanceof Number)
							clientBreedInterval = (int) Math.round(((Number) biObj).doubleValue());
					}
				} catch (Throwable ignored) {
				}
				// If BE present, use it to compute flags as a fallback or to detect local updates
				try {
					boolean beParents = this.blockEntity != null && this.blockEntity.hasVillager(1) && this.blockEntity.hasVillager(2);
					hasParents = hasParents || beParents;
				} catch (Throwable ignored) {
				}
			} catch (Throwable ignored) {
			}
			// Beds are gated on the bedCount synced to the client
			try {
				// Breeding shows a timer only when at least 3 beds are counted.
				hasBeds = (bedCount >= 3);
			} catch (Throwable ignored) {
			}
			// food availability: server-synced foodPoints (clientFoodPoints), live BE and the menu slot contents.
			int menuFoodValue = 0;
			try {
				// Food value here is the table value of slot 0's item times its stack count, with
				// 0 for items not in the table. For example, an item mapped to 4 needs a stack of
				// 6 to reach 24. Any one of menu slot, BE or server-synced points meeting 24 is
				// enough.
				class_1799 s0 = ((BreederPocketCubeGUIMenu) this.field_2797).method_7611(0).method_7677();
				if (s0 != null && !s0.method_7960())
					menuFoodValue += class_1646.field_18526.getOrDefault(((class_1799) s0).method_7909(), 0) * ((class_1799) s0).method_7947();
			} catch (Throwable ignored) {menuFoodValue = 0;}
			boolean beHas = false;
			try {beHas = (this.blockEntity != null && this.blockEntity.hasEnoughFoodForBreeding());} catch (Throwable ignored) {beHas = false;}
			boolean serverHas = (clientFoodPoints >= 24);
			hasFood = (menuFoodValue >= 24) || beHas || serverHas;
			// If all 3 baby slots are filled, hide the breeding timer (show N/A)
			boolean allBabySlotsFull = hasBaby0 && hasBaby1 && hasBaby2;
			String label;
			// The displayed percentage is computed in-line alongside the label.
			int displayPct = 0;
			int precomputedRemainingTicks = -1; // ensure available across try/catch for rendering fallback
			// Any missing parent, bed or food, or three occupied baby slots, forces "N/A" before
			// the interval is even looked at.
			if (!hasParents || !hasBeds || !hasFood || allBabySlotsFull) {
				label = "Next Breed: N/A";
			} else if (bi > 0) {
				// Show remaining ticks from the server when available; otherwise fall back to interval - timer (with interpolation if needed)
				precomputedRemainingTicks = -1;
				try {
					// If the server pushed a remaining value, interpolate locally for a smooth UI.
					if (clientRemainingTicksRaw > 0) {
						long now = System.currentTimeMillis();
						long elapsedMs = Math.max(0L, now - clientRemainingLastUpdateMs);
						int elapsedTicks = (int) (elapsedMs / 50L); // convert ms -> ticks (20 TPS)
						precomputedRemainingTicks = Math.max(0, clientRemainingTicksRaw - elapsedTicks);
					}
				} catch (Throwable ignored) {
				}
				// This is reached only when no positive remainingTicks has been pushed. The
				// interpolated timer is capped at clientBreedInterval, so the remaining value
				// never goes below bi minus that cap.
				if (precomputedRemainingTicks < 0) {
					// fallback to breedTimer-based calculation, but prefer a cached raw timer with interpolation for smoothness
					int effectiveBt = bt;
					if (effectiveBt <= 0 && clientBreedTimerRaw > 0) {
						// linear interpolation using elapsed client time since last push
						long now = System.currentTimeMillis();
						long elapsedMs = Math.max(0L, now - clientBreedTimerLastUpdateMs);
						int elapsedTicks = (int) (elapsedMs / 50L); // convert ms -> ticks (20 TPS)
						effectiveBt = Math.min(clientBreedTimerRaw + elapsedTicks, clientBreedInterval);
					}
					precomputedRemainingTicks = Math.max(0, bi - effectiveBt);
				}
				// Ticks become m:ss at 20 per second. For example, 4500 ticks is 225 s, shown as
				// "3:45". The seconds get a zero pad so 65 s shows as "1:05".
				int secs = precomputedRemainingTicks / 20;
				int mins = secs / 60;
				int sec = secs % 60;
				String time = mins + ":" + (sec < 10 ? ("0" + sec) : Integer.toString(sec));
				// compute percent from precomputedRemainingTicks
				int pct = 0;
				try {
					// The percent is elapsed over interval. For example, 4500 remaining of a 6000
					// interval gives round(100 * 0.25) = 25.
					pct = bi > 0 ? (int) Math.round(100.0 * (1.0 - (double) precomputedRemainingTicks / (double) bi)) : 0;
				} catch (Throwable ignored) {
				}
				displayPct = pct;
				label = "Next Breed: " + time + " (" + pct + "%)";
			} else {
				label = "Next Breed: N/A";
			}
			int leftModelX = this.field_2776 + 34;
			int rightModelX = this.field_2776 + this.field_2792 - 32;
			int centerX = (leftModelX + rightModelX) / 2;
			// Timer text below the models, with an 88x6 progress bar
			int modelY = this.field_2800 + 83;
			int textY = modelY + 8;
			// Shrink/truncate label if it doesn't fit within the area between the two villager models.
			try {
				// With a width of 176, the models sit at field_2776 + 34 and field_2776 + 144.
				// That leaves 110 - 12 = 98 px for the label, centered on field_2776 + 89.
				int renderArea = Math.abs(rightModelX - leftModelX) - 12; // padding
				String toDraw = label;
				// The label shrinks in two steps: first the percentage is dropped, then the "Next
				// Breed: " prefix, keeping only m:ss.
				if (this.field_22793.method_1727(toDraw) > renderArea) {
					// Try shorter form: drop the percentage
					int renderRemaining = precomputedRemainingTicks;
					// A negative value means the N/A branch ran. The remaining time is then read
					// straight from the BE, and with no BE both reads fail to 0 and the time shows
					// "0:00".
					if (renderRemaining < 0) {
						int btRem = 0;
						int biRem = 0;
						try { btRem = this.blockEntity.getBreedTimer(); } catch (Throwable ignored) {}
						try { biRem = this.blockEntity.getBreedIntervalTicks(); } catch (Throwable ignored) {}
						renderRemaining = Math.max(0, biRem - btRem);
					}
					int secs = renderRemaining / 20;
					int mins = secs / 60;
					int sec = secs % 60;
					String timeOnly = mins + ":" + (sec < 10 ? ("0" + sec) : Integer.toString(sec));
					toDraw = "Next Breed: " + timeOnly;
					if (this.field_22793.method_1727(toDraw) > renderArea) {
						// fall back to only time
						toDraw = timeOnly;
					}
				}
				int rawTextX = centerX - this.field_22793.method_1727(toDraw) / 2;
				try {
					// compute percent for bar using precomputed remaining ticks or fall back to the timer
					try {
						// The bar percent is recomputed here rather than reused, because in the
						// N/A branches precomputedRemainingTicks stays -1. In that case the bar
						// falls back to timer / interval and is still drawn whenever bi > 0. The
						// result is clamped to 0..100 so the filled width never exceeds the bar.
						if (bi > 0) {
							if (precomputedRemainingTicks >= 0) {
								displayPct = (int) Math.round(100.0 * (1.0 - (double) precomputedRemainingTicks / (double) bi));
							} else {
								// fallback
								int effectiveBt = bt;
								if (effectiveBt <= 0 && clientBreedTimerRaw > 0) {
									long now = System.currentTimeMillis();
									long elapsedMs = Math.max(0L, now - clientBreedTimerLastUpdateMs);
									int elapsedTicks = (int) (elapsedMs / 50L);
									effectiveBt = Math.min(clientBreedTimerRaw + elapsedTicks, clientBreedInterval);
								}
								displayPct = (int) Math.round(100.0 * ((double) effectiveBt / (double) bi));
							}
							if (displayPct < 0) displayPct = 0; if (displayPct > 100) displayPct = 100;
						}
					} catch (Throwable ignored) {}
					// bar: 88px wide and 6px tall
					int barWidth = 88;
					int barHeight = 6;
					int barX = centerX - barWidth / 2;
					// The bar is centered on the text line's mid-height. barX is centerX - 44.
					int barY = textY + this.field_22793.field_2000 / 2 - barHeight / 2; // center vertically relative to text line
					int bgColor = 0x66000000; // translucent black
					guiGraphics.method_25294(barX, barY, barX + barWidth, barY + barHeight, bgColor);
					// Filled portion according to the computed percentage so it aligns with text.
					int filled = (int) Math.round(barWidth * (displayPct / 100.0));
					int cyan = 0xAA00FFFF; // semi-opaque cyan
					if (filled > 0)
						guiGraphics.method_25294(barX, barY, barX + filled, barY + barHeight, cyan);
					// subtle border
					int border = 0x88FFFFFF;
					guiGraphics.method_25294(barX, barY - 1, barX + barWidth, barY, border);
					guiGraphics.method_25294(barX, barY + barHeight, barX + barWidth, barY + barHeight + 1, border);
					guiGraphics.method_25294(barX - 1, barY, barX, barY + barHeight, border);
					guiGraphics.method_25294(barX + barWidth, barY, barX + barWidth + 1, barY + barHeight, border);
					// Draw percentage text above the bar in white with a subtle shadow for readability
					String pctText = displayPct + "%";
					int pctX = centerX - this.field_22793.method_1727(pctText) / 2;
					int pctY = barY - this.field_22793.field_2000 / 2 + barHeight / 2 - 10; // place text 10px above the bar
					// shadow (black at +1) for readability
					guiGraphics.method_51439(this.field_22793, class_2561.method_43470(pctText), pctX + 1, pctY + 1, 0x000000, false);
					// white text
					guiGraphics.method_51439(this.field_22793, class_2561.method_43470(pctText), pctX, pctY, 0xFFFFFF, false);
				} catch (Throwable ignored) {
				}
				// Draw the timer text last so it renders in front of the progress bar
				guiGraphics.method_51439(this.field_22793, class_2561.method_43470(toDraw), rawTextX, textY, -1, false);
			} catch (Throwable ignored) {
			}
		} catch (Throwable ignored) {
		}

		method_2380(guiGraphics, mouseX, mouseY);
		// Tooltips: food slot UI hover and release button tooltip
		try {
			int foodStartX = 61;
			int bedY = 57;
			// The food slot hit box is 16x16 at field_2776 + 78, field_2800 + 100. The hint is
			// suppressed while the hovered slot holds an item.
			int slotY = this.field_2800 + bedY + 43;
			int slot0X = field_2776 + foodStartX + 17;
			String foodTip = "Insert Bread/Potato/Carrot/Beetroot to Breed";
			// Only show when no slot is hovered or the hovered slot is empty
			boolean slotEmptyOrNoHover = (this.field_2787 == null) || this.field_2787.method_7677().method_7960();
			if (mouseX >= slot0X && mouseX < slot0X + 16 && mouseY >= slotY && mouseY < slotY + 16 && slotEmptyOrNoHover) {
				drawCyanTooltip(guiGraphics, foodTip, mouseX, mouseY);
			}
			// Release buttons tooltip
			if (this.release1Button != null) {
				int rx = this.release1X;
				int ry = this.release1Y;
				int rw = this.release1W;
				int rh = this.release1H;
				if (mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh) {
					String tooltip = "Release Villager";
					drawCyanTooltip(guiGraphics, tooltip, mouseX, mouseY);
				}
			}
			if (this.release2Button != null) {
				int rx = this.release2X;
				int ry = this.release2Y;
				int rw = this.release2W;
				int rh = this.release2H;
				if (mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh) {
					String tooltip = "Release Villager";
					drawCyanTooltip(guiGraphics, tooltip, mouseX, mouseY);
				}
			}
			// Baby release buttons: no tooltip displayed for individual baby "⬆" buttons
		} catch (Throwable ignored) {
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	protected void method_2389(class_332 guiGraphics, float partialTicks, int mouseX, int mouseY) {
		try {
			// The last two arguments repeat the 176x211 GUI size set in the constructor; change
			// them together.
			guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779, 176, 211);
		} catch (Throwable ignored) {
		}
	}

	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		// Ensure blockEntity is set if possible
		try {
			if (this.world != null && this.blockEntity == null) {
				class_2586 be = this.world.method_8321(new class_2338(x, y, z));
				if (be instanceof BreederPocketCubeBlockEntity bpe)
					this.blockEntity = bpe;
				else if (be != null) {
					PocketVillagersMod.LOGGER.warn("BreederScreen: BE at {},{},{} is {} not BreederPocketCubeBlockEntity", x, y, z, be.getClass().getName());
				}
			}
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.warn("BreederScreen: Exception getting BE", t);
		}

		// Without a BE, only the placeholder text is drawn and the title is skipped.
		if (this.blockEntity == null) {
			guiGraphics.method_51433(this.field_22793, "No villagers stored", 8, 8, -12829636, false);
			return;
		}
		// Centered title
		String title = "Breeder Pocket Cube";
		// Coordinates here have no field_2776 or field_2800 added, unlike in method_25394, so the
		// title centers on field_2792 alone.
		int titleX = this.field_2792 / 2 - this.field_22793.method_1727(title) / 2;
		guiGraphics.method_51439(this.field_22793, class_2561.method_43470(title), titleX, 8, -12829636, false);
	}

	/**
	 * Draws one cached villager for a slot. It does nothing when the data is null or empty, when
	 * there is no client level, or when the manager returns no entity. The hologram overlay is
	 * drawn only for living entities and only while HologramToggle allows it, defaulting to on if
	 * that check fails.
	 */
	private void renderVillagerModel(class_332 guiGraphics, net.minecraft.class_2487 villagerData, int centerX, int centerY, float scale, int slot, float partialTicks) {
		try {
			if (villagerData == null || villagerData.method_33133()) {
				PocketVillagersMod.LOGGER.debug("BreederScreen renderVillager slot={}: villagerData is null or empty", slot);
				return;
			}

			try {
				PocketVillagersMod.LOGGER.debug("BreederScreen renderVillager slot={}: villagerData size={}, hasVillagerDataCompound={}", slot, villagerData.method_10546(), villagerData.method_10545("VillagerData"));
			} catch (Throwable ignored) {}

			// Check profession/type for debugging
			String profession = villagerData.method_10545("VillagerData.profession") ? villagerData.method_10558("VillagerData.profession") : "NONE";
			String type = villagerData.method_10545("VillagerData.type") ? villagerData.method_10558("VillagerData.type") : "NONE";
			int villagerLevel = villagerData.method_10545("VillagerData.level") ? villagerData.method_10550("VillagerData.level") : -1;
			PocketVillagersMod.LOGGER.debug("BreederScreen renderVillager slot={}: profession={}, type={}, level={}", slot, profession, type, villagerLevel);

			class_310 mc = class_310.method_1551();
			class_1937 level = mc.field_1687;
			if (level == null)
				return;
			class_1297 villager = null;
			try {
				// Fetch a cached renderer entity keyed by the block position so it updates live.
				class_2338 pos = this.blockEntity != null ? this.blockEntity.method_11016() : new class_2338(x, y, z);
				villager = VillagerRendererManager.getOrCreate(level, pos, slot, villagerData);
				if (villager != null) {
					try {
						villager.method_5648(false);
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}
			if (villager == null)
				return;

			// Babies (slots >= 3) use a slightly smaller scale
			float scaleFactor = 0.22f;
			if (slot >= 3) {
				scaleFactor = 0.2f;
			}

			class_4587 pose = new class_4587();
			pose.method_22903();
			double zDepth = 100.0;
			pose.method_22904(centerX, centerY, zDepth);
			pose.method_22905(scaleFactor, scaleFactor, scaleFactor);
			// Rotate 180 degrees
			float yaw = 180f;
			try {
				if (villager instanceof class_1309 le) {
					le.method_36456(yaw);
					le.method_5847(yaw);
				}
			} catch (Throwable ignored) {
			}
			net.minecraft.class_4597.class_4598 buffers = mc.method_22940().method_23000();
			try {
				if (villager instanceof class_1309 living) {
					int adjCenterX = centerX;
					int adjCenterY = centerY;
					// Babies are drawn 6 px left and 12 px lower than the given center. The draw
					// area is 32x80 around that point.
					if (slot >= 3) {
						// move babies 6px left and 12px down
						adjCenterX -= 6;
						adjCenterY += 12;
					}

					// 32x80 area centered at (adjCenterX, adjCenterY)
					int areaLeft = adjCenterX - 16;
					int areaTop = adjCenterY - 40;
					int areaRight = adjCenterX + 16;
					int areaBottom = adjCenterY + 40;
					// Parents use the passed scale but at least 16, so 32f gives 32. Babies always
					// use 8 regardless of the scale passed in.
					int scaledSize = Math.max(16, Math.round(scale));
					if (slot >= 3) {
						scaledSize = 8;
					}

					// hitbox height based feet offset
					float entityHeight = living.method_17682();
					// Entities shorter than 1.5 get a 0.05 offset and taller ones 0.0625.
					float yOffset = entityHeight < 1.5f ? 0.05f : 0.0625f;
					try {
						buffers.method_37104();
					} catch (Throwable ignored) {}

					// --- Live display region (Simple Translucent Cyan Tint)
					try {
						int centerRenderX = (areaLeft + areaRight) / 2;
						int centerRenderY = (areaTop + areaBottom) / 2;
						net.minecraft.class_490.method_2486(guiGraphics, areaLeft, areaTop, areaRight, areaBottom, scaledSize, yOffset, centerRenderX, centerRenderY, living);
						try { buffers.method_37104(); } catch (Throwable ignored) {}
						try { buffers.method_37104(); } catch (Throwable ignored) {}

						// --- Hologram overlay over the live display region
						try {
							boolean holoOn = true;
							try { holoOn = net.mcreator.pocketvillagers.client.HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
							if (holoOn) {
								long t = System.currentTimeMillis();
								// The sine term ranges over 0..2, so the alpha pulses between 40
								// and 80 in the top byte of the cyan color.
								int baseAlpha = 40 + (int)((Math.sin(t * 0.006) + 1.0) * 20.0); // 40..80
								int baseColor = (baseAlpha << 24) | 0x00D0FF; // mostly cyan
								// Dimensions depend on slot
								int halfW = slot >= 3 ? 6 : 20; // width 12 for babies, 40 for parents
								int halfH = slot >= 3 ? 10 : 36; // height 20 for babies, 72 for parents
								// Clamp the overlay to the model area
								int fillLeft = Math.max(areaLeft, centerRenderX - halfW);
								int fillRight = Math.min(areaRight, centerRenderX + halfW);
								int fillTop = Math.max(areaTop, centerRenderY - halfH - 2);
								int fillBottom = Math.min(areaBottom, centerRenderY + (halfH - (slot >= 3 ? 0 : 2)) - 1);
								guiGraphics.method_25294(fillLeft, fillTop, fillRight, fillBottom, baseColor);
								// Subtle scanlines for hologram effect (keeps villager visible)
								for (int yy = fillTop; yy < fillBottom; yy += 3) {
									double phase = Math.sin((t * 0.01) + yy * 0.2);
									int alpha = (int)(8 + (phase + 1.0) * 12); // 8..32
									int col = (alpha << 24) | 0x00D0FF;
									guiGraphics.method_25294(fillLeft, yy, fillRight, yy + 1, col);
								}
							}
						} catch (Throwable ignored) {}
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}
			pose.method_22909();
		} catch (Throwable ignored) {
		}
	}

	@Override
	public boolean method_25404(int key, int b, int c) {
		// Key 256 closes through the player's method_7346 instead of super and is reported as
		// handled.
		if (key == 256) {
			this.field_22787.field_1724.method_7346();
			return true;
		}
		return super.method_25404(key, b, c);
	}

	@Override
	public void method_25432() {
		super.method_25432();
	}

	private void drawCyanTooltip(class_332 guiGraphics, String text, int mouseX, int mouseY) {
		try {
			int pad = 6;
			int lineW = this.field_22793.method_1727(text);
			int boxW = lineW + pad * 2;
			int boxH = this.field_22793.field_2000 + pad * 2 - 4;
			// The box opens 6 px right of and above the cursor. It is pushed left to stay 4 px
			// inside the screen width and flips below the cursor (+12) when it would come within 4
			// px of the top.
			int x = mouseX + 6;
			int y = mouseY - boxH - 6;
			if (x + boxW > this.field_22789 - 4)
				x = this.field_22789 - boxW - 4;
			if (y < 4)
				y = mouseY + 12;
			int bg = 0xCC0A2F3F;
			int border = 0xFF00FFFF;
			int shadow = 0x80004050;
			guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
			guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
			guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
			guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
			int textX = x + pad;
			int textY = y + pad - 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(text), textX, textY, -1, false);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * VertexConsumer wrapper that blends every vertex's color toward a tint color,
	 * modulated by a moving scanline effect.
	 */
	private static class TintedVertexConsumer implements class_4588 {

		private final class_4588 delegate;
		private final float tintR, tintG, tintB, tintA;
		// track last vertex Y to provide per-vertex scanline modulation while rendering
		private float lastVertexY = 0.0f;

		public TintedVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
			this.delegate = delegate;
			this.tintR = r;
			this.tintG = g;
			this.tintB = b;
			this.tintA = a;
		}

		@Override
		public class_4588 method_22912(double x, double y, double z) {
			// store Y for later per-vertex color modulation
			this.lastVertexY = (float) y;
			return delegate.method_22912(x, y, z);
		}

		@Override
		public class_4588 method_1336(int r, int g, int b, int a) {
			// Input values are 0..255; convert to 0..1 for arithmetic
			float fr = r / 255.0f;
			float fg = g / 255.0f;
			float fb = b / 255.0f;
			// compute moving scanline intensity (0.0..1.0) based on system time and vertex Y
			float scanline = 0.0f;
			try {
				long t = System.currentTimeMillis();
				// use per-vertex Y to create vertical bands, lastVertexY is updated by method_22912
				scanline = (float) ((Math.sin((t * 0.012) + (this.lastVertexY * 8.0)) + 1.0) * 0.5);
			} catch (Throwable ignored) {}
			// Strong tint with a multiplier above 1.0, clamped below
			float tintStrength = 1.20f * (0.9f + 0.5f * scanline);
			if (tintStrength < 0.0f)
				tintStrength = 0.0f;
			if (tintStrength > 1.0f)
				tintStrength = 1.0f;
			// Blend source color toward tint color; use tintStrength to control tint influence per-vertex
			float nrf = fr * (1.0f - tintStrength) + tintR * tintStrength;
			float ngf = fg * (1.0f - tintStrength) + tintG * tintStrength;
			float nbf = fb * (1.0f - tintStrength) + tintB * tintStrength;
			// Slight brightness scaling: scanlines slightly brighten highlights
			float brightness = 0.95f + 0.20f * scanline;
			nrf *= brightness;
			ngf *= brightness;
			nbf *= brightness;
			// Alpha modulated by the scanline
			float finalA = tintA * (0.35f + 0.40f * scanline);
			// Clamp to 0..1 and convert back to 0..255 ints
			int nr = (int) (Math.max(0.0f, Math.min(1.0f, nrf)) * 255.0f);
			int ng = (int) (Math.max(0.0f, Math.min(1.0f, ngf)) * 255.0f);
			int nb = (int) (Math.max(0.0f, Math.min(1.0f, nbf)) * 255.0f);
			int na = (int) (Math.max(0.0f, Math.min(1.0f, finalA)) * 255.0f);
			return delegate.method_1336(nr, ng, nb, na);
		}

		// For other methods simply forward to delegate; they don't influence the tint color
		@Override
		public class_4588 method_22913(float u, float v) {
			return delegate.method_22913(u, v);
		}

		@Override
		public class_4588 method_22917(int u, int v) {
			return delegate.method_22917(u, v);
		}

		@Override
		public class_4588 method_22921(int u, int v) {
			return delegate.method_22921(u, v);
		}

		@Override
		public class_4588 method_22914(float x, float y, float z) {
			return delegate.method_22914(x, y, z);
		}

		@Override
		public void method_1344() {
			delegate.method_1344();
		}

		@Override
		public void method_22901(int r, int g, int b, int a) {
			delegate.method_22901(r, g, b, a);
		}

		@Override
		public void method_35666() {
			delegate.method_35666();
		}
	}
}
