/*
 * Client screen for a fishing cube block. It draws a stored villager model, a fishing-rod slot
 * tooltip, a Release button and an automation progress bar. The constructor seeds a local progress
 * mirror from the block entity's tag and then from the menu state map. updateMenuState refreshes
 * that mirror as synced values arrive. The foreground pass extrapolates progress from wall-clock
 * time between syncs. The Release button sends a release payload, then clears the local render
 * cache and the villager data, so later frames stop drawing the model.
 */
package net.mcreator.pocketvillagers.client.gui;

import net.minecraft.class_4587;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.world.inventory.FishingPocketCubeGUIMenu;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_2960;
import net.minecraft.class_1937;
import net.minecraft.class_2586;

public class FishingPocketCubeScreen extends class_465<FishingPocketCubeGUIMenu>
		implements PocketVillagersModScreens.FabricScreenAccessor {
	/**
	 * Background image, stretched over the full panel size set in the constructor.
	 */
	private final static class_2960 texture = new class_2960("pocket_villagers:textures/screens/fishing_pocket_cube_gui.png");
	private final class_1937 world;
	/**
	 * Block coordinates copied from the menu. They are used to look up the block entity and as the
	 * target of the release payload.
	 */
	private final int x, y, z;
	/**
	 * Null when the world is missing or the block at those coordinates is not a
	 * FishingPocketCubeBlockEntity. Many paths below test for null before using it.
	 */
	private FishingPocketCubeBlockEntity blockEntity;
	// Client-side progress mirror (from server block entity sync)
	private int clientProgressTimer = 0;
	/**
	 * Interval of zero means no progress is known yet. The foreground pass then leaves the bar
	 * empty.
	 */
	private int clientProgressInterval = 0;
	/**
	 * Zero means there is no sync time to extrapolate from, so the raw timer value is shown as is.
	 */
	private long clientProgressLastUpdateMs = 0L;
	private boolean clientCanAutomate = false;
	/**
	 * The previous frame's automation state. Comparing it with the current state detects an
	 * off-to-on change.
	 */
	private boolean prevLocalCanAutomate = false;
	// Release button references (Fabric)
	private class_4185 releaseButton;
	/**
	 * Button bounds, kept so the render pass can hit-test the tooltip with the same rectangle the
	 * button was placed at.
	 */
	private int releaseX, releaseY, releaseW, releaseH;

	public FishingPocketCubeScreen(FishingPocketCubeGUIMenu container, net.minecraft.class_1661 inventory,
			net.minecraft.class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.field_2792 = 176;
		this.field_2779 = 211;
		// The block entity is looked up once here. A block entity replaced later at the same
		// position is not picked up.
		if (this.world != null) {
			class_2586 be = this.world.method_8321(new net.minecraft.class_2338(this.x, this.y, this.z));
			if (be instanceof FishingPocketCubeBlockEntity) {
				this.blockEntity = (FishingPocketCubeBlockEntity) be;
			}
		}

		// Initialize client progress from server-provided data if available
		try {
			if (this.blockEntity != null) {
				net.minecraft.class_2487 tag = this.blockEntity.method_16887();
				try {
					int ticks = tag.method_10550("ProgressTicks");
					int needed = tag.method_10550("ProgressNeeded");
					// Tag values are only taken when a positive interval is present, so a tag
					// without these keys leaves the defaults at zero.
					if (needed > 0) {
						this.clientProgressInterval = needed;
						this.clientProgressTimer = Math.max(0, ticks);
						this.clientProgressLastUpdateMs = System.currentTimeMillis();
					}
				} catch (Throwable ignored) {
					// ignore tag read errors
				}
			}
		} catch (Throwable ignored) {
		}
		// Runs after the tag read, so menu-state values that are present override the tag values.
		// Keys carry the element type as a prefix, matching the types handled in updateMenuState.
		try {
			if (container instanceof PocketVillagersModMenus.MenuAccessor) {
				java.util.Map<String, Object> menuState = ((PocketVillagersModMenus.MenuAccessor) container).getMenuState();
				if (menuState != null) {
					// Provide defaults sourced from menu state if present
					Object pi = menuState.get("2:progressInterval");
					if (pi instanceof Number) this.clientProgressInterval = ((Number) pi).intValue();
					Object pt = menuState.get("2:progressTimer");
					if (pt instanceof Number) { this.clientProgressTimer = ((Number) pt).intValue(); this.clientProgressLastUpdateMs = System.currentTimeMillis(); }
					Object ca = menuState.get("1:canAutomate");
					if (ca instanceof Boolean) this.clientCanAutomate = (Boolean) ca;
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Draws the cached entity for this position and slot inside an 80-pixel-tall, 32-pixel-wide
	 * area centred on centerX, centerY. A cyan pulsing overlay can follow. Every failure is
	 * swallowed, so a bad entity simply draws nothing.
	 */
	private void renderVillagerModel(net.minecraft.class_332 guiGraphics, net.minecraft.class_2487 villagerData, int centerX, int centerY, float scale, int slot, float partialTicks) {
		try {
			if (villagerData == null || villagerData.method_33133()) return;
			net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
			net.minecraft.class_1937 level = mc.field_1687;
			if (level == null) return;
			net.minecraft.class_2338 pos = this.blockEntity != null ? this.blockEntity.method_11016() : new net.minecraft.class_2338(this.x, this.y, this.z);
			// The render entity is cached per level, position and slot. The release handler
			// removes slot 1 from this cache.
			net.minecraft.class_1297 entity = net.mcreator.pocketvillagers.client.VillagerRendererManager.getOrCreate(level, pos, slot, villagerData != null ? villagerData : new net.minecraft.class_2487());
			if (entity == null) return;
			try { entity.method_5648(false); } catch (Throwable ignored) {}
			class_4587 pose = new class_4587();
			pose.method_22903();
			double zDepth = 100.0;
			pose.method_22904(centerX, centerY, zDepth);
			float scaleFactor = 0.22f;
			pose.method_22905(scaleFactor, scaleFactor, scaleFactor);
			float yaw = 45f;
			try {
				// The NBT is reloaded into the entity every frame, so changes to the stored data
				// show up without recreating it.
				if (entity instanceof net.mcreator.pocketvillagers.entity.CubeVillager cv) {
					try { cv.reloadDataFromNBT(villagerData); } catch (Throwable ignored) {}
					try { cv.setPocketCubePos(pos); } catch (Throwable ignored) {}
				}
				if (entity instanceof net.minecraft.class_1309 le) {
					le.method_36456(yaw);
					le.method_5847(yaw);
				}
			} catch (Throwable ignored) {}
			try {
				mc.method_22940().method_23000().method_37104();
				if (entity instanceof net.minecraft.class_1309 living) {
					int areaLeft = centerX - 16;
					int areaTop = centerY - 40;
					int areaRight = centerX + 16;
					int areaBottom = centerY + 40;
					// With the caller's scale of 32, scaledSize is 32. Any scale below 16 is
					// raised to 16.
					int scaledSize = Math.max(16, Math.round(scale));
					float entityHeight = living.method_17682();
					float yOffset = (entityHeight < 1.5f) ? 0.05f : 0.0625f;
					try {
						// The quaternion helper is tried first. The two class_490 calls are
						// fallbacks used only when it reports false or throws. The first fallback
						// aims at a point 40 pixels right of centre, the second passes zero
						// coordinates.
						boolean drawn = net.mcreator.pocketvillagers.client.EntityGuiRenderHelper.tryRenderWithQuaternion(guiGraphics, ((areaLeft + areaRight) / 2), ((areaTop + areaBottom) / 2), scaledSize, (float)Math.toRadians(45.0), living);
						if (!drawn) {
							try {
								net.minecraft.class_490.method_2486(guiGraphics, areaLeft, areaTop, areaRight, areaBottom, scaledSize, yOffset, centerX + 40, centerY, living);
							} catch (Throwable exFollow) {
								try {
									net.minecraft.class_490.method_2486(guiGraphics, areaLeft, areaTop, areaRight, areaBottom, scaledSize, yOffset, 0, 0, living);
								} catch (Throwable ignored2) {}
							}
						}
					} catch (Throwable ignored) {}
					mc.method_22940().method_23000().method_37104();
					// Simple cyan hologram overlay (toggleable)
					boolean holoOn = true;
					try { holoOn = net.mcreator.pocketvillagers.client.HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
					if (holoOn) {
						long t = System.currentTimeMillis();
						// sin ranges over -1..1, so baseAlpha pulses between 40 and 80. Each
						// scanline's alpha below ranges between 8 and 32.
						int baseAlpha = 40 + (int)((Math.sin(t * 0.006) + 1.0) * 20.0);
						int baseColor = (baseAlpha << 24) | 0x00D0FF; // cyan
						int halfW = 20; int halfH = 36;
						int leftOv = Math.max(areaLeft, centerX - halfW);
						int rightOv = Math.min(areaRight, centerX + halfW);
						// halfW of 20 is wider than the 16-pixel half-area, so the overlay is
						// clamped to centerX-16..centerX+16. halfH of 36 fits inside 40, giving
						// rows centerY-37 to centerY+34.
						int topOv = Math.max(areaTop, centerY - halfH) - 1;
						int bottomOv = Math.min(areaBottom, centerY + halfH) - 2;
						guiGraphics.method_25294(leftOv, topOv, rightOv, bottomOv, baseColor);
						for (int yy = topOv; yy < bottomOv; yy += 3) {
							double phase = Math.sin(t * 0.01 + yy * 0.2);
							int alpha = (int)(8 + (phase + 1.0) * 12.0);
							int col = (alpha << 24) | 0x00D0FF;
							guiGraphics.method_25294(leftOv, yy, rightOv, yy + 1, col);
						}
					}
				}
			} catch (Throwable ignored) {}
			pose.method_22909();
		} catch (Throwable ignored) {}
	}

	// Client-side updater for synced menu state
	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		try {
			// Type 2 carries numbers and type 1 carries the automation flag. Values are rounded
			// from double, so 39.6 becomes 40. Each timer update restamps the sync time that the
			// extrapolation counts from.
			if (elementType == 2 && "progressTimer".equals(name) && elementState instanceof Number) {
				this.clientProgressTimer = (int) Math.round(((Number) elementState).doubleValue());
				this.clientProgressLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 2 && "progressInterval".equals(name) && elementState instanceof Number) {
				this.clientProgressInterval = (int) Math.round(((Number) elementState).doubleValue());
				// The sync time is only stamped if nothing has stamped it yet, so a later interval
				// change does not restart the extrapolation.
				if (this.clientProgressLastUpdateMs == 0L) this.clientProgressLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 2 && "remainingTicks".equals(name) && elementState instanceof Number) {
				// Convert remainingTicks into the equivalent elapsed timer value using the known interval.
				try {
					int rem = (int) Math.round(((Number) elementState).doubleValue());
					// Converts remaining ticks to elapsed ticks. With an interval of 100 and rem
					// 30, the timer becomes 70. Before any interval is known, only the timestamp
					// changes.
					if (this.clientProgressInterval > 0) {
						this.clientProgressTimer = Math.max(0, this.clientProgressInterval - rem);
					}
					this.clientProgressLastUpdateMs = System.currentTimeMillis();
				} catch (Throwable ignoredInner) {}
			} else if (elementType == 1 && "canAutomate".equals(name)) {
				// Only a boolean true counts as active
				try {
					// Any non-Boolean value, including null, sets the flag false.
					this.clientCanAutomate = Boolean.TRUE.equals(elementState) || (elementState instanceof Boolean && (Boolean) elementState);
				} catch (Throwable ignoredInner) {}
			}
		} catch (Throwable ignored) {}
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// The tab is drawn after the base screen render, and the model after that. The custom
		// tooltips come last, after method_2380, so they are drawn over everything earlier in this
		// method.
		super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		TerminalTabHelper.renderTerminalTab(guiGraphics, this.field_2776, this.field_2800, mouseX, mouseY);

		try {
			// Same anchor as the Release button in method_25426, which sits 35 pixels below this
			// point.
			final int modelX = this.field_2776 + 34;
			final int modelY = this.field_2800 + 80;
			net.minecraft.class_2487 vd = this.blockEntity == null ? null : this.blockEntity.getVillagerData();
			if (vd != null && !vd.method_33133()) {
				this.renderVillagerModel(guiGraphics, vd, modelX, modelY, 32f, 1, partialTicks);
			}
		} catch (Throwable ignored) {}

		this.method_2380(guiGraphics, mouseX, mouseY);
		try {
			// Tooltip for the fishing rod tool slot when empty (cyan style)
			int toolX = this.field_2776 + 72;
			// Slot index 0 of the menu is the rod slot. Its 16x16 box starts at panel offset (72,
			// 71).
			int toolY = this.field_2800 + 71;
			int slotW = 16; int slotH = 16;
			if (mouseX >= toolX && mouseX < toolX + slotW && mouseY >= toolY && mouseY < toolY + slotH) {
				net.minecraft.class_1735 s = this.field_2797.method_7611(0);
				if (s == null || s.method_7677().method_7960()) {
					drawCyanTooltip(guiGraphics, "Insert Fishing Rod", mouseX, mouseY);
				}
			}
		} catch (Throwable ignored) {}
		try {
			// The button is null only if method_25426 failed to build it. Its stored bounds are
			// reused here instead of querying the widget.
			if (this.releaseButton != null) {
				String tooltipText = "Release Villager";
				int rx = this.releaseX; int ry = this.releaseY; int rw = this.releaseW; int rh = this.releaseH;
				if (mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh) {
					drawCyanTooltip(guiGraphics, tooltipText, mouseX, mouseY);
				}
			}
		} catch (Throwable ignored) {}
	}

	private void drawCyanTooltip(net.minecraft.class_332 guiGraphics, String text, int mouseX, int mouseY) {
		try {
			// The box is placed 6 pixels right of the cursor and above it, sized to the text width
			// plus 6 pixels of padding on each side.
			int pad = 6; int lineW = this.field_22793.method_1727(text); int boxW = lineW + pad * 2; int boxH = this.field_22793.field_2000 + pad * 2 - 4; int x = mouseX + 6; int y = mouseY - boxH - 6;
			// The box shifts left when it would cross the field_22789 bound minus 4. It flips
			// below the cursor when its top would be above y 4.
			if (x + boxW > this.field_22789 - 4) x = this.field_22789 - boxW - 4; if (y < 4) y = mouseY + 12;
			int bg = 0xCC0A2F3F; int border = 0xFF00FFFF; int shadow = 0x80004050;
			guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
			guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
			guiGraphics.method_25294(x, y, x + boxW, y + 1, border); guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
			guiGraphics.method_51439(this.field_22793, net.minecraft.class_2561.method_43470(text), x + pad, y + pad - 2, 0xFFFFFFFF, false);
		} catch (Throwable ignored) {}
	}

	@Override
	protected void method_2389(net.minecraft.class_332 guiGraphics, float partialTicks, int mouseX,
			int mouseY) {
		guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0, 0, this.field_2792,
				this.field_2779, this.field_2792, this.field_2779);
	}

	@Override
	protected void method_2388(net.minecraft.class_332 guiGraphics, int mouseX, int mouseY) {
		// Without a block entity, only this message is drawn. The title and the progress bar are
		// skipped.
		if (this.blockEntity == null) {
			guiGraphics.method_51433(this.field_22793, "No villager stored", 8, 8, -12829636, false);
			return;
		}

		// Only show the title, centered
		try {
			String title = "Fishing Pocket Cube";
			int titleW = this.field_22793.method_1727(title);
			int titleX = (this.field_2792 - titleW) / 2;
			guiGraphics.method_51439(this.field_22793, net.minecraft.class_2561.method_43470(title), titleX, 8, -12829636, false);
		} catch (Throwable ignored) {}

		// Progress bar for autofish
		try {
			// With the 176-pixel panel, centerX is 88 and barX is 88-26-8 = 54. The bar's centre
			// at 80 matches the label centring at centerX - 8.
			int centerX = this.field_2792 / 2;
			int barWidth = 52;
			int barHeight = 6;
			int barX = centerX - barWidth/2 - 8; // shifted left
			int barBase = 102;
			int barY = barBase;

			// Colors
			int cyan = 0xAA00FFFF;
			int bg = 0x66000000;
			int outline = 0x88FFFFFF;

			// Determine progress fraction (count UP from 0 -> full). Show 0 if no interval yet
			double pct = 0.0;
			// Example: interval 100, timer 40, last sync 1000 ms ago. That gives 20 ticks at 50 ms
			// each, so predicted is 60, pct 0.6 and filled is round(31.2) = 31 pixels.
			if (this.clientProgressInterval > 0) {
				// Predict timer based on last update so the bar visually counts up between server syncs
				int predicted = this.clientProgressTimer;
				try {
					if (this.clientProgressLastUpdateMs > 0L) {
						long elapsedMs = Math.max(0L, System.currentTimeMillis() - this.clientProgressLastUpdateMs);
						// Ticks are counted as 50 ms each. The prediction is capped at the
						// interval, so the bar never overshoots full.
						int elapsedTicks = (int) (elapsedMs / 50L);
						predicted = Math.min(this.clientProgressInterval, this.clientProgressTimer + elapsedTicks);
					}
				} catch (Throwable ignored) {}
				pct = Math.max(0.0, Math.min(1.0, (double) predicted / (double) Math.max(1, this.clientProgressInterval)));
			}

			// Automation is only considered active locally when a fishing rod is present
			// in the tool slot, so the bar stops as soon as the rod is removed.
			boolean localCanAutomate = this.clientCanAutomate;
			try {
				net.minecraft.class_1735 s = this.field_2797.method_7611(0);
				// An empty rod slot overrides the synced flag, so the bar stops at once when the
				// rod is removed, before the server reports the change.
				if (s == null || s.method_7677().method_7960()) localCanAutomate = false;
			} catch (Throwable ignored) {}

			// If automation just started/restarted, reset the visual timer to zero so
			// the bar animates from empty -> full.
			try {
				// The reset happens after pct was computed, so the frame of the change still shows
				// the old fill. The next frame starts from zero.
				boolean justBecameAutomatable = (!this.prevLocalCanAutomate && localCanAutomate);
				if (justBecameAutomatable) {
					this.clientProgressTimer = 0;
					this.clientProgressLastUpdateMs = System.currentTimeMillis();
				}
			} catch (Throwable ignored) {}

			// If not actively automating, override visuals even if remote progress reported
			if (!localCanAutomate) {
				// The mirror is also cleared each inactive frame. A later timer sync then starts
				// fresh, without extrapolation from an old timestamp.
				pct = 0.0;
				// Clear local progress mirror so remote leftovers don't prime the animation
				try { this.clientProgressTimer = 0; this.clientProgressLastUpdateMs = 0L; } catch (Throwable ignored) {}
			}

			// Background
			guiGraphics.method_25294(barX, barY, barX + barWidth, barY + barHeight, bg);
			// Filled portion (count up)
			int filled = (int) Math.round(barWidth * pct);
			// At zero fill only the background and the outline are drawn.
			if (filled > 0) {
				guiGraphics.method_25294(barX, barY, barX + filled, barY + barHeight, cyan);
			}
			// Outline
			guiGraphics.method_25294(barX, barY - 1, barX + barWidth, barY, outline);
			guiGraphics.method_25294(barX, barY + barHeight, barX + barWidth, barY + barHeight + 1, outline);
			guiGraphics.method_25294(barX - 1, barY, barX, barY + barHeight, outline);
			guiGraphics.method_25294(barX + barWidth, barY, barX + barWidth + 1, barY + barHeight, outline);

			// Small label above bar
			String label;
			if (!localCanAutomate) {
				label = "Status: N/A";
			} else {
				// Compute a remaining seconds value using a ceiling so last partial tick shows a second
				int remainingTicks = this.clientProgressInterval <= 0 ? 0 : Math.max(0, (int) Math.round((double) this.clientProgressInterval - (pct * this.clientProgressInterval)));
				// Continuing the example: remaining = round(100 - 60) = 40 ticks. At 20 per
				// second, ceil gives 2, shown as "Fishing... 2s". A remainder of 1 tick still
				// shows 1s.
				int seconds = (int)Math.ceil(remainingTicks / 20.0);
				label = "Fishing... " + seconds + "s";
			}
			// The label is centred on the same x as the bar, clamped to at least 4 pixels from the
			// panel's left edge.
			int lblX = centerX - 8 - this.field_22793.method_1727(label)/2;
			if (lblX < 4) lblX = 4;
			int lblY = barY - this.field_22793.field_2000 - 2;
			guiGraphics.method_51439(this.field_22793, net.minecraft.class_2561.method_43470(label), lblX, lblY, 0xFFFFFFFF, false);
			// Track previous active state for next frame so we can detect transitions
			try { this.prevLocalCanAutomate = localCanAutomate; } catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}

	@Override
	public void method_25432() {
		super.method_25432();
		// The check is deferred through two nested execute calls. The terminal flag is cleared
		// only if field_1755 is null by then.
		class_310.method_1551().execute(() -> {
			class_310.method_1551().execute(() -> {
				if (class_310.method_1551().field_1755 == null) {
					if (TerminalTabHelper.isViewingFromTerminal()) {
						TerminalTabHelper.clearViewingFromTerminal();
					}
				}
			});
		});
	}

	@Override
	public void method_25426() {
		super.method_25426();
		PocketVillagersMod.LOGGER.debug("FishingPocketCubeScreen.init() - terminal flag is: {}", (TerminalTabHelper.isViewingFromTerminal() ? TerminalTabHelper.getTerminalPosition() : "not set"));

			// Install release button
			try {
				int btnW = 56;
				int btnH = 13;
				// Place below the model, centered under the left panel
				final int modelX = this.field_2776 + 34;
				final int modelY = this.field_2800 + 80;
				// modelX - 28 + 1 places the button at panel x 7, and modelY + 35 places it at
				// panel y 115.
				final int btnX = modelX - (btnW / 2) + 1; // shift right by 1 px
				final int btnY = modelY + 35; // slightly lower below the model
				String buttonLabel = "Release";
				// Slot 1 here matches the slot used to draw and cache the model in method_25394.
				this.releaseButton = net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43470(buttonLabel), btn -> {
					try {
						net.minecraft.class_2338 p = new net.minecraft.class_2338(this.x, this.y, this.z);
						net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload.send(p, 1);
						btn.method_25350(0.8f);
						// Clearing the render cache and the villager data locally makes the model
						// vanish at once, since method_25394 skips empty data.
						try { if (this.world != null) net.mcreator.pocketvillagers.client.VillagerRendererManager.remove(this.world, new net.minecraft.class_2338(this.x, this.y, this.z), 1); } catch (Throwable ignoredInner) {}
						try { if (this.blockEntity != null) this.blockEntity.setVillagerData(new net.minecraft.class_2487()); } catch (Throwable ignoredInner) {}
					} catch (Throwable ignored) {}
				}).method_46434(btnX, btnY, btnW, btnH).method_46431();
				// These must match the method_46434 arguments above for the hover tooltip to line
				// up with the button.
				this.releaseX = btnX; this.releaseY = btnY; this.releaseW = btnW; this.releaseH = btnH;
				try {
					boolean hasVillagerInit = this.blockEntity != null && this.blockEntity.hasVillager();
					// Whether the button can be used is decided once, when the screen is set up.
					this.releaseButton.field_22763 = hasVillagerInit;
					try { this.releaseButton.method_25350(hasVillagerInit ? 1.0f : 1.0f); } catch (Throwable ignored) {}
				} catch (Throwable ignored) {}
				this.method_37063(this.releaseButton);
			} catch (Throwable ignored) {}
	}

	@Override
	public boolean method_25404(int key, int b, int c) {
		// This key goes to method_7346 on the client player and is consumed. All other keys fall
		// through to the default handling.
		if (key == 256) {
			this.field_22787.field_1724.method_7346();
			return true;
		}
		return super.method_25404(key, b, c);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Handle tab clicks first
		if (net.mcreator.pocketvillagers.client.gui.TerminalTabHelper.handleTerminalTabClick(
				this.field_22787, this.field_2776, this.field_2800, (int) mouseX, (int) mouseY)) {
			// A click consumed by the terminal tab never reaches the slots or the button.
			return true;
		}
		return super.method_25402(mouseX, mouseY, button);
	}
}
