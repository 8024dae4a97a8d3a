package net.mcreator.pocketvillagers.client.gui;

import net.minecraft.class_4587;

import java.util.Map;

import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.client.VillagerRendererManager;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.world.inventory.FarmingPocketCubeGUIMenu;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class FarmingPocketCubeScreen extends class_465<FarmingPocketCubeGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {
	private final static class_2960 texture = new class_2960("pocket_villagers:textures/screens/farming_pocket_cube_gui.png");
	private final class_1937 world;
	private final int x, y, z;
	private FarmingPocketCubeBlockEntity blockEntity;
	// progress interpolation to smooth server updates (effective visual ticks)
	private int clientProgressTimer = 0;
	private int clientProgressInterval = 0;
	private long clientProgressLastUpdateMs = 0L;

	// Synced flag indicating whether the input slot and its required tool
	// (hoe for seeds, axe for saplings) allow automation.
	private boolean clientCanAutomate = false;

	// Track previous local automatable state to detect when we become active; used to
	// reset the interpolation timer to 0 when automation becomes possible.
	private boolean prevLocalCanAutomate = false;

	// Release button rendered inside the GUI
	private class_4185 releaseButton;
	private int releaseX, releaseY, releaseW, releaseH;

	public FarmingPocketCubeScreen(FarmingPocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		// These sizes are also passed as the texture dimensions in method_2389. The texture must
		// match 176x211 or it will be scaled.
		this.field_2792 = 176;
		this.field_2779 = 211;

		if (world != null) {
			var be = world.method_8321(new class_2338(x, y, z));
			if (be instanceof FarmingPocketCubeBlockEntity veBe) {
				this.blockEntity = veBe;
			}
		}

		// Prefer authoritative update tag as soon as possible so the progress bar
		// is initialized even if the menu's dataslot sync arrives a moment later
		try {
			if (this.blockEntity != null) {
				net.minecraft.class_2487 tag = this.blockEntity.method_16887();
				try {
					// read both progressTicks and progressNeeded atomically
						int ticks = tag.method_10550("ProgressTicks");
						int needed = tag.method_10550("ProgressNeeded");
					// A zero or missing ProgressNeeded leaves all three interpolation fields at
					// their defaults.
					if (needed > 0) {
						this.clientProgressInterval = needed;
						this.clientProgressTimer = Math.max(0, ticks);
						this.clientProgressLastUpdateMs = System.currentTimeMillis();
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}

		// Seed interpolation values from the menu's synced data
		try {
			// The 2:/1: key prefixes match the elementType values handled in updateMenuState.
			if (((Object) container) instanceof PocketVillagersModMenus.MenuAccessor ma) {
				Map<String, Object> state = ma.getMenuState();
				if (state != null) {
					Object intervalObj = state.get("2:progressInterval");
					if (intervalObj instanceof Number num) {
						clientProgressInterval = num.intValue();
					}
					Object timerObj = state.get("2:progressTimer");
					if (timerObj instanceof Number tn) {
						clientProgressTimer = tn.intValue();
						clientProgressLastUpdateMs = System.currentTimeMillis();
					}
					Object canAutomateObj = state.get("1:canAutomate");
					if (canAutomateObj instanceof Boolean) {
						clientCanAutomate = (Boolean) canAutomateObj;
					}
				}
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void updateMenuState(int elementType, String name, Object state) {
		try {
			// The numeric branches take doubles and round them, so a synced 149.6 becomes 150.
			// Keys here carry the same 1:/2: prefixes the constructor reads from getMenuState.
			if (elementType == 2 && "progressTimer".equals(name) && state instanceof Number n) {
				clientProgressTimer = (int) Math.round(n.doubleValue());
				clientProgressLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 2 && "progressInterval".equals(name) && state instanceof Number n) {
				clientProgressInterval = (int) Math.round(n.doubleValue());
				// If we didn't have a stored start time, initialize it so elapsed-based
				// predictions have a sane base and progress doesn't snap immediately.
				if (clientProgressLastUpdateMs == 0L) {
					clientProgressLastUpdateMs = System.currentTimeMillis();
				}
			} else if (elementType == 2 && "remainingTicks".equals(name) && state instanceof Number n) {
				try {
					// server synced remaining ticks; convert to timer for internal interpolation
					int rem = (int) Math.round(n.doubleValue());
					// A remainingTicks update is turned into elapsed ticks only once the interval
					// is known. With interval 200 and rem 50 the timer becomes 150. If it arrives
					// before progressInterval, only the timestamp is reset.
					if (clientProgressInterval > 0) {
						clientProgressTimer = Math.max(0, clientProgressInterval - rem);
					}
					// reset last update times to align elapsed-based prediction
					clientProgressLastUpdateMs = System.currentTimeMillis();
				} catch (Throwable ignored) {
				}
			} else if (elementType == 1 && "canAutomate".equals(name)) {
				try {
					// Anything that is not Boolean.TRUE, including null or a Number, sets the flag
					// to false.
					this.clientCanAutomate = Boolean.TRUE.equals(state) || ((state instanceof Boolean) && (Boolean) state);
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		TerminalTabHelper.renderTerminalTab(guiGraphics, this.field_2776, this.field_2800, mouseX, mouseY);

		// Render villager 3D model directly onto the GUI graphics
		try {
			// Model center in GUI coords
			int modelCenterX = this.field_2776 + 34;
			int modelCenterY = this.field_2800 + 80;

			// read stored villager NBT directly from block entity
			net.minecraft.class_2487 villagerCompound = blockEntity == null ? null : blockEntity.getVillagerData();

			if (villagerCompound != null && !villagerCompound.method_33133()) {
				renderVillagerModel(guiGraphics, villagerCompound, modelCenterX, modelCenterY, 32.0F, 1, partialTicks);
			}
		} catch (Throwable ignored) {
			// swallow render errors so GUI remains usable
		}

		// Draw tooltips last
		this.method_2380(guiGraphics, mouseX, mouseY);

		// Custom hover tooltips for slots: only show when slot is empty and mouse is over it
		try {
			// Use 16x16 (inner slot) hitboxes for hover detection to match slot area
			final int bw = 16;
			final int bh = 16;
			// Slot indices 0, 1 and 2 hold the hoe, axe and seed/sapling input, matching the
			// fallback positions and tooltip texts below.
			for (int si = 0; si <= 2; si++) {
				var slot = this.field_2797.method_7611(si);
				if (slot != null) {
					int sx = -1;
					int sy = -1;
					// try to read private position fields if present (x/y or xPos/yPos)
					try {
						// getDeclaredField looks only at the slot's own runtime class. A field
						// inherited from a superclass is not found here.
						java.lang.reflect.Field fx = slot.getClass().getDeclaredField("x");
						fx.setAccessible(true);
						sx = fx.getInt(slot);
					} catch (Throwable t) {
						try {
							java.lang.reflect.Field fx = slot.getClass().getDeclaredField("xPos");
							fx.setAccessible(true);
							sx = fx.getInt(slot);
						} catch (Throwable ignored) {
						}
					}
					try {
						java.lang.reflect.Field fy = slot.getClass().getDeclaredField("y");
						fy.setAccessible(true);
						sy = fy.getInt(slot);
					} catch (Throwable t) {
						try {
							java.lang.reflect.Field fy = slot.getClass().getDeclaredField("yPos");
							fy.setAccessible(true);
							sy = fy.getInt(slot);
						} catch (Throwable ignored) {
						}
					}
					// fallback to known GUI coordinates if reflection failed
					if (!(sx >= 0 && sy >= 0)) {
						if (si == 0) {
							sx = 63;
							sy = 71;
						} else if (si == 1) {
							sx = 82;
							sy = 71;
						} else {
							sx = 72;
							sy = 51;
						}
					}
					int absX = this.field_2776 + sx;
					int absY = this.field_2800 + sy;
					// The hitbox is half-open, so a 16x16 slot at absX covers absX..absX+15.
					if (mouseX >= absX && mouseX < absX + bw && mouseY >= absY && mouseY < absY + bh) {
						// only show tooltip when empty
						var s = slot;
						if (s == null || s.method_7677().method_7960()) {
							if (si == 0) {
								drawCyanTooltip(guiGraphics, "Insert Hoe", mouseX, mouseY);
							} else if (si == 1) {
								drawCyanTooltip(guiGraphics, "Insert Axe", mouseX, mouseY);
							} else {
								drawCyanTooltip(guiGraphics, "Insert Seeds/Saplings", mouseX, mouseY);
							}
						}
					}
				}
			}
		} catch (Throwable ignored) {
		}

		// Release button hover tooltip (cyber styled)
		try {
			if (this.releaseButton != null) {
				String tooltip = "Release Villager";
				// Use stored button bounds for reliable hit testing
				int bx = this.releaseX;
				int by = this.releaseY;
				int bw = this.releaseW;
				int bh = this.releaseH;
				if (mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh) {
					drawCyanTooltip(guiGraphics, tooltip, mouseX, mouseY);
				}
			}
		} catch (Throwable ignored) {
		}
	}

	// 3D villager rendering helper drawing directly with the provided class_332.
	private void renderVillagerModel(class_332 guiGraphics, net.minecraft.class_2487 tag, int x, int y, float scale, int villagerSlot, float partialTicks) {
		try {
			if (tag == null || tag.method_33133())
				return;
			class_310 client = class_310.method_1551();
			class_1937 world = client.field_1687;
			if (world == null)
				return;

			class_2338 pos = this.blockEntity != null ? this.blockEntity.method_11016() : new class_2338(this.x, this.y, this.z);
			class_1297 target = VillagerRendererManager.getOrCreate(world, pos, villagerSlot, tag == null ? new net.minecraft.class_2487() : tag);
			if (target == null)
				return;

			// Ensure visible
			try {
				target.method_5648(false);
			} catch (Throwable ignored) {
			}

			class_4587 pose = new class_4587();
			pose.method_22903();

			float zOffset = 100.0f;
			pose.method_22904(x, y, zOffset);
			// fixed small scale to avoid huge models
			float scaleFactor = 0.22f;
			pose.method_22905(scaleFactor, scaleFactor, scaleFactor);

			// Use a fixed 45° rotation to avoid jitter when not hovering
			float dragXDegrees = 45.0f;
			// Apply manual rotation to entity
			try {
				if (target instanceof CubeVillager cube) {
					try { cube.reloadDataFromNBT(tag); } catch (Throwable ignored) {}
						try { cube.setPocketCubePos(pos); } catch (Throwable ignored) {}
				}
				// Force view yaw/head to the fixed facing so inventory renderer draws straight/front
				if (target instanceof class_1309 le) {
					le.method_36456(dragXDegrees);
					le.method_5847(dragXDegrees);
				}
			} catch (Throwable ignored) {
			}

			// Flush any pending batches before we render the entity through guiGraphics
			try {
				// Pending buffered geometry is drawn out before the entity so it is not mixed into
				// the entity pass.
				client.method_22940().method_23000().method_37104();

				// GUI-space bounds centered on the model (32x80)
				if (target instanceof class_1309 living) {
					int x1 = x - 16;
					int y1 = y - 40;
					int x2 = x + 16;
					int y2 = y + 40;
					// With the caller's scale of 32, the entity size is 32. Smaller scales are
					// raised to 16.
					int size = Math.max(16, Math.round(scale));
					float modelHeight = living.method_17682();
					float offsetY = modelHeight < 1.5f ? 0.05f : 0.0625f;

					try {
						// Try quaternion-based helper first
						boolean used = net.mcreator.pocketvillagers.client.EntityGuiRenderHelper.tryRenderWithQuaternion(guiGraphics, (x1 + x2) / 2, (y1 + y2) / 2, size, (float) Math.toRadians(dragXDegrees), living);
						if (!used) {
							// Fall back to the inventory follows-mouse renderer
							class_490.method_2486(guiGraphics, x1, y1, x2, y2, size, offsetY, x + 40, y, living);
						}
					} catch (Throwable ignored) {
					}

					// Flush entity draws into GUI immediately so overlays and following geometry appear on top
					client.method_22940().method_23000().method_37104();

					// Draw a cyber scan plane (global translucent wash + small shimmer) on the GUI layer when hologram enabled
					try {
						boolean holo = true;
						try { holo = net.mcreator.pocketvillagers.client.HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
						if (holo) {
							long now = System.currentTimeMillis();
							// Soft global wash across the model area (cyan tint)
							int washAlpha = 40 + (int) ((Math.sin(now * 0.006) + 1.0) * 20.0); // heavier baseline intensity
							int washColor = (washAlpha << 24) | 0x00D0FF;
							// wash area roughly over the entity silhouette (but not large GUI background)
							int areaX1 = Math.max(x1, x - 20);
							int areaX2 = Math.min(x2, x + 20);
							int areaY1 = Math.max(y1, y - 36) - 1;
							int areaY2 = Math.min(y2, y + 36) - 2;
							guiGraphics.method_25294(areaX1, areaY1, areaX2, areaY2, washColor);

							// Small shimmer lines for texture
							for (int yy = areaY1; yy < areaY2; yy += 3) {
								double wave = Math.sin(now * 0.01 + yy * 0.2);
								// Shimmer alpha ranges from 8 to 32, and a line is drawn on every
								// third row.
								int alpha = (int) (8 + (wave + 1.0) * 12.0);
								int lineColor = (alpha << 24) | 0x00D0FF;
								guiGraphics.method_25294(areaX1, yy, areaX2, yy + 1, lineColor);
							}
						}
					} catch (Throwable ignored) {
					}
				}
			} catch (Throwable ignored) {
			}

			pose.method_22909();
		} catch (Throwable ignored) {
		}
	}

	// Draw a small styled tooltip at the mouse position with a subtle cyan border
	private void drawCyanTooltip(class_332 guiGraphics, String text, int mouseX, int mouseY) {
		try {
			int padding = 6;
			int textWidth = this.field_22793.method_1727(text);
			int w = textWidth + padding * 2;
			// The height is the font height plus 8, since padding is 6 on each side minus 4.
			int h = this.field_22793.field_2000 + padding * 2 - 4;
			int tx = mouseX + 6;
			int ty = mouseY - h - 6;
			// keep inside screen bounds
			if (tx + w > this.field_22789 - 4)
				tx = this.field_22789 - w - 4;
			if (ty < 4)
				ty = mouseY + 12;

			int bg = 0xCC0A2F3F; // semi-translucent dark teal
			int border = 0xFF00FFFF; // cyan
			int shadow = 0x80004050; // subtle shadow

			// Draw shadow/box
			guiGraphics.method_25294(tx + 2, ty + 2, tx + w + 2, ty + h + 2, shadow);
			guiGraphics.method_25294(tx, ty, tx + w, ty + h, bg);
			// Border (top and bottom)
			guiGraphics.method_25294(tx, ty, tx + w, ty + 1, border);
			guiGraphics.method_25294(tx, ty + h - 1, tx + w, ty + h, border);

			// Draw text slightly inset
			int textX = tx + padding;
			int textY = ty + padding - 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(text), textX, textY, 0xFFFFFFFF, false);
		} catch (Throwable ignored) {
		}
	}

	@Override
	protected void method_2389(class_332 guiGraphics, float partialTicks, int gx, int gy) {
		guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0, 0, field_2792, field_2779, field_2792, field_2779);
	}

	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		// Ensure block entity reference is current
		try {
			if (world != null) {
				// The block entity is looked up again on every frame. If it has a different type,
				// the cast throws, the catch keeps the previous reference, and drawing continues
				// with it.
				this.blockEntity = (FarmingPocketCubeBlockEntity) world.method_8321(new class_2338(x, y, z));
			}
		} catch (Throwable ignored) { }
		// Without a block entity, the title, progress bar and status text are all skipped.
		if (this.blockEntity == null) {
			guiGraphics.method_51433(this.field_22793, "No villager stored", 8, 8, -12829636, false);
			return;
		}
		// Title
		try {
			String title = "Farming Pocket Cube";
			int tx = (this.field_2792 - this.field_22793.method_1727(title)) / 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(title), tx, 8, -12829636, false);
		} catch (Throwable ignored) {}

		// Draw a progress bar above the Release button. Progress is derived from the
		// synced progressTimer (ticks since cycle start) and progressInterval (total visual ticks).
		try {
			final int cx = this.field_2792 / 2;
			final int progressW = 52;
			final int progressH = 6;
			// Shift the bar slightly left to avoid touching the button rim
			final int progressX = cx - progressW / 2 - 8;
			// Place the progress bar at a fixed GUI Y just above the button area
			final int progressY = 102;

			final int cyan = 0xAA00FFFF;
			final int bgCol = 0x66000000;
			final int borderCol = 0x88FFFFFF;

			double ratio = 0.0;
			if (this.clientProgressInterval > 0) {
				// base timer from last server sync
				int predicted = (int) this.clientProgressTimer;
				// predict using elapsed realtime (ms) since last update for smoother interpolation
				try {
					// A zero timestamp means there is no base to predict from, so the bar shows
					// the last synced timer as is.
					if (this.clientProgressLastUpdateMs > 0) {
						long elapsedMs = Math.max(0L, System.currentTimeMillis() - this.clientProgressLastUpdateMs);
						int elapsedTicks = (int) (elapsedMs / 50L); // ms -> ticks (20 TPS)
						predicted = Math.min(this.clientProgressInterval, this.clientProgressTimer + elapsedTicks);
					}
				} catch (Throwable ignored) {
				}

				ratio = Math.max(0.0, Math.min(1.0, (double) predicted / (double) Math.max(1, this.clientProgressInterval)));
			}
			// Prefer a local, client-side determination of whether automation can run for
			// the inventory and input currently in the GUI. This prevents the progress
			// timer or bar from advancing while the GUI shows no valid tool for the input.
			boolean guiCanAutomate = this.clientCanAutomate;
			// Read the actual slot contents from the opened menu so the GUI reflects
			// what's visible to the player immediately.
			try {
				var menuScreen = this.field_2797; // FarmingPocketCubeGUIMenu
				var s0 = menuScreen.method_7611(0);
				var s1 = menuScreen.method_7611(1);
				net.minecraft.class_1799 inputStack = class_1799.field_8037;
				var s2 = menuScreen.method_7611(2);
				if (s2 != null && !s2.method_7677().method_7960()) {
					inputStack = s2.method_7677();
				}
				if (inputStack.method_7960()) {
					guiCanAutomate = false;
				} else {
					boolean isSapling = false;
					try {
						net.minecraft.class_1799 inputCopy = inputStack;
						var it = inputCopy == null ? null : inputCopy.method_7909();
						// A BlockItem whose block is a class_2473 counts as a sapling and needs
						// the axe in slot 1. Every other input needs the hoe in slot 0, which
						// matches the slot tooltips.
						if (it instanceof net.minecraft.class_1747 bi && bi.method_7711() instanceof net.minecraft.class_2473) {
							isSapling = true;
						}
					} catch (Throwable ignored) {
					}
					if (isSapling) {
						if (s1 == null || s1.method_7677().method_7960())
							guiCanAutomate = false;
					} else {
						if (s0 == null || s0.method_7677().method_7960())
							guiCanAutomate = false;
					}
				}
			} catch (Throwable ignored) {
				// if anything goes wrong reading slots from the opened menu, fall back to
				// the synced clientCanAutomate flag (do not alter guiCanAutomate).
			}

			// If the GUI has just become automatable (rising edge), reset the
			// client interpolation timer to 0 so the progress bar starts empty.
			try {
				// prevLocalCanAutomate starts false, so the first automatable frame after opening
				// also resets the timer. Values seeded in the constructor are then replaced until
				// the next sync.
				boolean justBecameAutomatable = (!this.prevLocalCanAutomate) && guiCanAutomate;
				if (justBecameAutomatable) {
					this.clientProgressTimer = 0;
					this.clientProgressLastUpdateMs = System.currentTimeMillis();
				}
			} catch (Throwable ignored) {}

			// When the GUI determines automation cannot run, clear prediction data so
			// the displayed timer and percentage don't advance even if the server
			// synced earlier non-zero values.
			if (!guiCanAutomate) {
				ratio = 0.0;
				// also clear local interpolation timer so subsequent predictions start fresh
				// once automation becomes possible again
				try {
					this.clientProgressTimer = 0;
					// A zero timestamp turns off prediction and lets the next progressInterval
					// update set a new base.
					this.clientProgressLastUpdateMs = 0L;
				} catch (Throwable ignored) {}
			}
			guiGraphics.method_25294(progressX, progressY, progressX + progressW, progressY + progressH, bgCol);
			int fillW = (int) Math.round(progressW * ratio);
			if (fillW > 0)
				guiGraphics.method_25294(progressX, progressY, progressX + fillW, progressY + progressH, cyan);
			// Outline
			guiGraphics.method_25294(progressX, progressY - 1, progressX + progressW, progressY, borderCol);
			guiGraphics.method_25294(progressX, progressY + progressH, progressX + progressW, progressY + progressH + 1, borderCol);
			guiGraphics.method_25294(progressX - 1, progressY, progressX, progressY + progressH, borderCol);
			guiGraphics.method_25294(progressX + progressW, progressY, progressX + progressW + 1, progressY + progressH, borderCol);

			// Status text above the progress box: "Status: N/A" or "Farming... Ns"
			String pctText;
			// Prefer local GUI determination of whether we can run the automation so
			// the text can't read out a running state if the client knows the GUI
			// input/tool isn't valid.
			if (!guiCanAutomate) {
				pctText = "Status: N/A";
			} else {
				// remaining seconds from the interpolated ratio, rounded up to the
				// nearest whole second
				int remainingTicks = this.clientProgressInterval <= 0 ? 0 : Math.max(0, (int) Math.round(this.clientProgressInterval - (ratio * this.clientProgressInterval)));
				int remainingSeconds = (int) Math.ceil(remainingTicks / 20.0);
				pctText = "Farming... " + remainingSeconds + "s";
			}
			// Position the label above the progress bar and center it. If it would overflow
			// to the left, clamp to a small margin.
			int tx = cx - 8 - (this.field_22793.method_1727(pctText) / 2);
			if (tx < 4) tx = 4;
			// The label sits one font height plus 2 pixels above the bar's top edge at y 102.
			int ty = progressY - this.field_22793.field_2000 - 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(pctText), tx, ty, 0xFFFFFFFF, false);

			// remember state for rising-edge detection on the next frame
			try {
				this.prevLocalCanAutomate = guiCanAutomate;
			} catch (Throwable ignored) {
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void method_25432() {
		super.method_25432();
		// Clear the terminal flag once the screen has closed, deferred by two client tasks
		final net.minecraft.class_310 minecraft = this.field_22787;
		// The check is deferred by two queued tasks so it runs after any screen opened during the
		// same client tick. The flag is cleared only when no screen is open by then.
		field_22787.execute(() -> {
			field_22787.execute(() -> {
				if (field_22787.field_1755 == null && TerminalTabHelper.isViewingFromTerminal()) {
					TerminalTabHelper.clearViewingFromTerminal();
				}
			});
		});
	}

	@Override
	public void method_25426() {
		super.method_25426();
		net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.debug("FarmingPocketCubeScreen.init() - terminal flag is: {}", 
			TerminalTabHelper.isViewingFromTerminal() ? TerminalTabHelper.getTerminalPosition() : "not set");
		// Add Release button below the villager model.
		try {
			final int btnW = 56;
			final int btnH = 13;
			// Match the 3D model center used in renderVillagerModel()
			int modelCenterX = this.field_2776 + 34;
			int modelCenterY = this.field_2800 + 80;
			// Center horizontally on the model and place slightly below
			// Apply subtle right/down nudges so the button sits aesthetically under the model
			final int offsetX = 1;  // nudge right by 1 GUI pixel
			final int offsetY = 35;
			// Here modelCenterX is the left edge plus 34, so the button's left edge is at left +
			// 34 - 28 + 1 = left + 7, and its top is at top + 115.
			int bx = modelCenterX - (btnW / 2) + offsetX;
			int by = modelCenterY + offsetY;

			String label = "Release";
			this.releaseButton = class_4185.method_46430(net.minecraft.class_2561.method_43470(label), btn -> {
				try {
					// Ask the server to release the villager in storage slot 1
					net.minecraft.class_2338 p = new net.minecraft.class_2338(this.x, this.y, this.z);
					// Slot 1 is the same storage slot that renderVillagerModel is asked to draw.
					net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload.send(p, 1);
					btn.method_25350(0.8f);
					try {
						// Clear all cached renderers/placeholders for this pocket cube and slot so UI shows empty immediately
							if (this.world != null) VillagerRendererManager.remove(this.world, new class_2338(this.x, this.y, this.z), 1);
					} catch (Throwable ignored) {
					}
					try {
						// The local block entity data is emptied so the model stops drawing before
						// the server update arrives.
						if (this.blockEntity != null) this.blockEntity.setVillagerData(new net.minecraft.class_2487());
					} catch (Throwable ignored) {
					}
				} catch (Throwable ignored) {
				}
			}).method_46434(bx, by, btnW, btnH).method_46431();
			// store bounds so tooltip hit test can reuse them
			this.releaseX = bx;
			this.releaseY = by;
			this.releaseW = btnW;
			this.releaseH = btnH;
			// Grey out the button when there's no villager stored in the cube.
			try {
				boolean hasVillagerInit = this.blockEntity != null && this.blockEntity.hasVillager();
				// The active state is set only when the screen initializes and is not updated
				// while the screen stays open.
				this.releaseButton.field_22763 = hasVillagerInit;
				// draw at full alpha for active clarity
				try {
					this.releaseButton.method_25350(1.0f);
				} catch (Throwable ignored) {}
			} catch (Throwable ignored) {
			}
			this.method_37063(this.releaseButton);
		} catch (Throwable ignored) {
		}
	}

	@Override
	public boolean method_25404(int key, int b, int c) {
		// Escape (GLFW key 256) closes the menu through the player and is not passed on to super.
		if (key == 256) {
			this.field_22787.field_1724.method_7346();
			return true;
		}

		return super.method_25404(key, b, c);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Check for terminal tab click first
		if (TerminalTabHelper.handleTerminalTabClick(
				this.field_22787, this.field_2776, this.field_2800, (int)mouseX, (int)mouseY)) {
			return true;
		}
		return super.method_25402(mouseX, mouseY, button);
	}
}
