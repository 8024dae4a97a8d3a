package net.mcreator.pocketvillagers.client.gui;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.client.HologramToggle;
import net.mcreator.pocketvillagers.client.VillagerRendererManager;
import net.mcreator.pocketvillagers.config.PocketVillagersConfigCache;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1324;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_1661;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_490;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_465;

/**
 * Client screen for the Converter Pocket Cube.
 *
 * This screen acts as a thin view over the block entity managed by the server. It displays
 * the stored villager preview, current conversion stage, and progress, and offers a Release button to eject
 * the stored villager when allowed.
 */
public class ConverterPocketCubeScreen extends class_465<ConverterPocketCubeGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {

	private final class_1937 world;
	private final int x, y, z;
	private ConverterPocketCubeBlockEntity blockEntity = null;
	// Cached preview entity for the left/converting slot so we don't allocate/copy NBT every frame
	private class_1297 cachedLeftZombiePreview = null;
	// Last villager tag used to build the cached preview. Used to detect changes and avoid reconstructing the preview
	// when the underlying villager data hasn't actually changed.
	private String cachedLeftVillagerDataTag = null;

	// Client-side synced state for rendering per-phase visuals without server-side entity construction
	private int clientConversionStage = 0; // 0..3 -> None,Zombifying,Curing,Converted
	private int clientConversionProgress = 0; // 0..100
	private int clientDiscountCount = 0;
	// Timestamp (ms) of last client update so the screen can predictively interpolate progress smoothly
	private long clientConversionLastUpdateMs = 0L;

	// Release button instance
	private class_4185 releaseButton;
	private int releaseX, releaseY, releaseW, releaseH;
	private final static class_2960 texture = new class_2960("pocket_villagers", "textures/screens/converter_pocket_cube_gui.png");

	// Number of pixels to shift the cyan holographic box downwards while villager is curing (left preview)
	private static final int CURING_LEFT_HOLO_SHIFT = 45; // pixels to push down the left hologram box while curing

	/**
	 * Update client-side mirrored values from the server menu.
	 * 0 = villager data string, 1 = integer (conversionStage), 2 = numeric (conversionProgress/discountCount).
	 */
	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		// elementType picks the payload kind: 0 for a villager SNBT string, 1 for the Integer
		// stage, and 2 for a Number that is progress or discount count. Unknown combinations are
		// ignored.
		try {
			if (elementType == 2 && "conversionProgress".equals(name) && elementState instanceof Number) {
				this.clientConversionProgress = (int) Math.round(((Number) elementState).doubleValue());
				// Every progress or stage sync restarts the prediction clock, so the estimate in
				// rendering always counts from the last server value.
				this.clientConversionLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 1 && "conversionStage".equals(name)) {
				// A stage value that is not an Integer leaves the old stage in place, but the
				// timestamp is still reset.
				try { this.clientConversionStage = (Integer) elementState; } catch (Throwable ignored) {}
				this.clientConversionLastUpdateMs = System.currentTimeMillis();
				// Update release button state immediately when conversion stage changes
				updateReleaseButtonState();
			} else if (elementType == 2 && "discountCount".equals(name) && elementState instanceof Number) {
				this.clientDiscountCount = (int) Math.round(((Number) elementState).doubleValue());
			} else if (elementType == 0 && "villagerData".equals(name) && elementState instanceof String) {
				// villagerData sync: reset the block entity's villager tag for immediate UI use
				try {
					// If the SNBT fails to parse, the block entity keeps its previous villager
					// data.
					class_2487 parsed = class_2522.method_10718((String) elementState);
					// The block entity is resolved lazily here because sync can arrive before the
					// screen has found it. A block entity of another type ends in the swallowed
					// cast exception.
					if (blockEntity == null && this.world != null)
						blockEntity = (ConverterPocketCubeBlockEntity) this.world.method_8321(new class_2338(this.x, this.y, this.z));
					if (blockEntity != null) this.blockEntity.setVillagerData(parsed);
				} catch (Throwable ignored) {
				}
				// Update release button state immediately when villager data changes
				updateReleaseButtonState();
			}
		} catch (Throwable ignored) {
		}
	}
	
	/**
	 * Updates the release button state based on current conversion stage.
	 * The release button is enabled only when a villager is stored and it is not currently curing.
	 */
	private void updateReleaseButtonState() {
		try {
			// The stage and data syncs can arrive before method_25426 has created the button.
			if (releaseButton == null) return;
			
			boolean hasVillager = this.blockEntity != null && this.blockEntity.hasVillager();
			boolean isCuring = this.clientConversionStage == ConverterPocketCubeBlockEntity.ConversionStage.CURING.ordinal();
			
			if (!hasVillager) {
				// No villager present - disable button (can't release what doesn't exist)
				releaseButton.field_22763 = false;
				// Alpha is reset to 1.0 in every branch because a click leaves the button at 0.8.
				try { releaseButton.method_25350(1.0f); } catch (Throwable ignored) {}
			} else if (isCuring) {
				// Currently curing - disable button (must wait for conversion to complete)
				releaseButton.field_22763 = false;
				try { releaseButton.method_25350(1.0f); } catch (Throwable ignored) {}
			} else {
				// Not curing (NONE, ZOMBIFYING, or CONVERTED) - enable button
				releaseButton.field_22763 = true;
				try { releaseButton.method_25350(1.0f); } catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * POJO holding per-stage preview adjustments used by the renderer.
	 */
	private static class GuiPreviewAdjust {
		final int leftXOffset;
		final int leftYOffset;
		final int rightXOffset;
		final int rightYOffset;
		final boolean tintLeftRed;
		/**
		 * A scale of 0 means "use the default". Callers substitute 32f when the value is not
		 * positive.
		 */
		final float scale;
		final int holoTopShift;
		GuiPreviewAdjust(int lx, int ly, int rx, int ry, boolean tintLeftRed, float scale, int holoTopShift) {
			this.leftXOffset = lx; this.leftYOffset = ly; this.rightXOffset = rx; this.rightYOffset = ry; this.tintLeftRed = tintLeftRed; this.scale = scale; this.holoTopShift = holoTopShift;
		}
	}

	private GuiPreviewAdjust getGuiPreviewForStage(int stage, int zombifyPct, int curingPct) {
		switch (stage) {
			default:
			// Unknown stage numbers fall through to the NONE layout.
			case 0: return new GuiPreviewAdjust(0,  0, 0,0, false, 0f, 0);
			case 1: return new GuiPreviewAdjust(0, 65, 0,0,  true, 0f, 10);
			case 2: return new GuiPreviewAdjust(0, 36, 0,0,  true, 0f, 39);
			case 3: return new GuiPreviewAdjust(0, 65, 0,0, false, 0f, 10);
		}
	}

	public ConverterPocketCubeScreen(ConverterPocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		try {
			// The panel size matches the 192x152 texture region drawn in method_2389.
			this.field_2792 = 192;
			this.field_2779 = 152;
			// Initialize client-side mirror of stage/progress so GUI doesn't show zeros
			if (this.world != null) {
				class_2586 be = this.world.method_8321(new class_2338(this.x, this.y, this.z));
				if (be instanceof ConverterPocketCubeBlockEntity) {
					ConverterPocketCubeBlockEntity cbe = (ConverterPocketCubeBlockEntity) be;
					this.blockEntity = cbe;
					this.clientConversionStage = cbe.getConversionStage() == null ? 0 : cbe.getConversionStage().ordinal();
					this.clientConversionProgress = cbe.getConversionProgress();
					this.clientDiscountCount = cbe.getDiscountCount();
					this.clientConversionLastUpdateMs = System.currentTimeMillis();
				}
			}
		} catch (Throwable t) {
			try {
				PocketVillagersMod.LOGGER.error("Exception constructing ConverterPocketCubeScreen for menu={} at pos={}", (container == null ? "<null>" : container.method_17358()), new class_2338(container == null ? 0 : container.x, container == null ? 0 : container.y, container == null ? 0 : container.z), t);
			} catch (Throwable ignored) {}
			// The exception is rethrown after logging, so a failed construction still aborts
			// opening the screen.
			throw t;
		}
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// The vanilla screen is drawn first so the previews and the custom tooltip appear over
		// slots and background.
		super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		try {
			// Model anchors for the left (input) and right (result) previews.
			int modelY = this.field_2800 + 82;
			int leftModelX = this.field_2776 + 34;
			int rightModelX = this.field_2776 + this.field_2792 - 36;

			// Source of truth for what to show in the left slot: the villager data tag stored on the block entity.
			class_2487 vtag = this.blockEntity == null ? null : this.blockEntity.getVillagerData();

			// Prepare conversion values for stateless morph rendering. Use predicted progress for smooth
			// interpolation when server-side ticks are coarser than client frames. To avoid an abrupt
			// visual reset when progress completes (e.g., 99 -> 100), we allow the predicted value to
			// reach 100%.
			int stage = this.clientConversionStage;
			int predictedProgress = this.clientConversionProgress;
			try {
				if (this.clientConversionLastUpdateMs > 0L) {
					long now = System.currentTimeMillis();
					long dt = Math.max(0L, now - this.clientConversionLastUpdateMs);
					// Server progress is estimated from wall-clock time at 50 ms per tick. For
					// example, 600 ms since the last sync is 12 ticks, and with a zombify time of
					// 200 ticks that adds 6%, so a synced 40 is shown as 46.
					int ticksElapsed = (int) (dt / 50L); // approximate server ticks since last update
					int totalTicks = 1;
					if (stage == ConverterPocketCubeBlockEntity.ConversionStage.ZOMBIFYING.ordinal()) totalTicks = Math.max(1, PocketVillagersConfigCache.getConverterZombifyTime());
					else if (stage == ConverterPocketCubeBlockEntity.ConversionStage.CURING.ordinal()) totalTicks = Math.max(1, PocketVillagersConfigCache.getConverterCureTime());
					if (totalTicks > 0) {
						// Only ZOMBIFYING and CURING have a configured length. In NONE and
						// CONVERTED totalTicks stays 1, so the prediction reaches 100 almost at
						// once, but the stage switch below ignores it in those stages.
						double addPct = (double) ticksElapsed / (double) totalTicks * 100.0;
						// Allow predicted value to reach 100 so the UI can show full progress until the server applies it.
						predictedProgress = (int) Math.min(100L, Math.round((double) this.clientConversionProgress + addPct));
					}
				}
			} catch (Throwable ignored) {}

			// Compute zombie / curing percentages (0..100) based on stage and progress so we can always render
			int zombifyPct = 0;
			int curingPct = 0;
			// Use predictedProgress for smooth, client-side interpolation between server updates.
			int stageProgress = predictedProgress;
			switch (stage) {
				default:
				// The same stage-to-percent mapping as the progress bars in method_2388. Keep the
				// two switches in step.
				case 0: zombifyPct = 0; curingPct = 0; break;
				case 1: zombifyPct = stageProgress; curingPct = 0; break;
				case 2: zombifyPct = 100; curingPct = stageProgress; break;
				case 3: zombifyPct = 100; curingPct = 100; break;
			}

			// Decide whether the left model should show a zombie-style rendering, based on the synced conversion stage.
			boolean leftShouldBeZombie = (stage == 2); // CURING => zombie-shaped preview
			boolean leftRenderAsZombieVillager = leftShouldBeZombie;
			// If villager tag exists and isn't empty, render previews built from it.
			if (vtag != null && !vtag.method_33133()) {
				int leftY = modelY;
				// Only tint red during ZOMBIFYING stage on the left preview (or when the stage adjustment asks for it).
				boolean leftTintRed = (stage == ConverterPocketCubeBlockEntity.ConversionStage.ZOMBIFYING.ordinal());
				// Tweak these offsets to visually place the preview
				GuiPreviewAdjust adj = getGuiPreviewForStage(stage, zombifyPct, curingPct);

				int useLeftX = leftModelX + adj.leftXOffset;
				int useRightX = rightModelX + adj.rightXOffset;
				// The stage offset and the shift below combine so the left anchor ends at
				// modelY+37 in ZOMBIFYING (65-28), CURING (36+1) and CONVERTED (65-28). With no
				// conversion it sits at modelY-28.
				int useLeftY = leftY + adj.leftYOffset;
				// While curing the left preview sits 1px lower; otherwise move it up by 28px so it clears the release button.
				if (stage == ConverterPocketCubeBlockEntity.ConversionStage.CURING.ordinal()) {
					useLeftY += 1;
				} else {
					useLeftY -= 28;
				}
				int useRightY = modelY + adj.rightYOffset + 4;
				boolean useLeftTint = leftTintRed || adj.tintLeftRed;
				// A scale of 0 in the stage adjustment falls back to 32.
				float useScaleLeft = (adj.scale > 0f) ? adj.scale : 32f;
				float useScaleRight = (adj.scale > 0f) ? adj.scale : 32f;
				// The left preview goes through the zombie-entity path only while curing
				// (leftShouldBeZombie). In every other stage it uses the pooled villager from
				// VillagerRendererManager.
				renderEntityModel(guiGraphics, vtag, useLeftX, useLeftY, useScaleLeft, leftShouldBeZombie, leftRenderAsZombieVillager, useLeftTint, adj.holoTopShift, partialTicks);
				// Right slot: result preview.
				renderEntityModel(guiGraphics, vtag, useRightX, useRightY, useScaleRight, true, false, false, 0, partialTicks);
			} else {
				// No villager data: left slot empty; still render a small placeholder for left if zombie would be present
				if (leftShouldBeZombie) {
					boolean leftTintRed = (stage == ConverterPocketCubeBlockEntity.ConversionStage.ZOMBIFYING.ordinal());
					GuiPreviewAdjust adj = getGuiPreviewForStage(stage, zombifyPct, curingPct);
					int useLeftX = leftModelX + adj.leftXOffset;
					int useLeftY = modelY -1 + adj.leftYOffset;
					useLeftY -= 28;
					float useScale = (adj.scale > 0f) ? adj.scale : 32f;
					// Only reached while curing with no stored data, so this draws a bare zombie
					// villager with no villager data.
					renderEntityModel(guiGraphics, null, useLeftX, useLeftY, useScale, true, leftRenderAsZombieVillager, leftTintRed||adj.tintLeftRed, adj.holoTopShift, partialTicks);
				}
				// Always render a ghost on the right slot so user can see where results will appear
				GuiPreviewAdjust adjElse = getGuiPreviewForStage(stage, zombifyPct, curingPct);
				int useRightXElse = rightModelX + adjElse.rightXOffset;
				int useRightYElse = modelY -1 + adjElse.rightYOffset + 4;
				float useScaleElse = (adjElse.scale > 0f) ? adjElse.scale : 32f;
				// renderZombie=true with renderZombieVillager=false makes this slot a fresh
				// generic zombie, not a villager built from the stored data.
				renderEntityModel(guiGraphics, null, useRightXElse, useRightYElse, useScaleElse, true, false, false, 0, partialTicks);
			}

		} catch (Throwable ignored) {
		}

		// Render tooltips and other overlays
		this.method_2380(guiGraphics, mouseX, mouseY);

		// Simple tooltip: if mouse is over the release button, draw a small tooltip near it
		try {
			String tooltip = "Release Villager";
			if (this.releaseButton != null) {
				int rx = this.releaseX;
				int ry = this.releaseY;
				int rw = this.releaseW;
				int rh = this.releaseH;
				// The hit-test is half-open on both axes and uses the bounds saved in
				// method_25426, not the button's own geometry.
				if (mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh) {
					drawCyanTooltip(guiGraphics, tooltip, mouseX, mouseY);
				}
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * Draws a compact cyan tooltip box near the given mouse location. This is a lightweight stand-in
	 * for the vanilla tooltip to provide a consistent cyan aesthetic in this mod.
	 */
	private void drawCyanTooltip(class_332 guiGraphics, String text, int mouseX, int mouseY) {
		try {
			int pad = 6;
			int textW = this.field_22793.method_1727(text);
			int boxW = textW + pad * 2;
			// The box height is the font line height plus 8px (12px of padding minus 4). For
			// example, a 9px font gives 17px.
			int boxH = this.field_22793.field_2000 + pad * 2 - 4;
			// place tooltip offset from mouse, ensure on-screen
			int x = mouseX + 6;
			int y = mouseY - boxH - 6;
			// The box is pulled left to keep 4px from the screen's right edge.
			if (x + boxW > this.field_22789 - 4) x = this.field_22789 - boxW - 4;
			// If there is no room above the cursor, the box flips to 12px below it.
			if (y < 4) y = mouseY + 12;
			// Background and border (cyan)
			int bg = 0xCC0A2F3F;
			int border = 0xFF00FFFF;
			int shadow = 0x80004050;
			guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow); // simple shadow
			guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
			guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
			guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
			// text
			int tx = x + pad;
			int ty = y + pad - 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(text), tx, ty, 0xFFFFFFFF, false);
		} catch (Throwable ignored) {}
	}

	/**
	 * Helper method to prepare an entity preview and draw its holographic backdrop inside the GUI.
	 */
	// Uses either the villager nbt or a generic Zombie entity; leftPaint enables the red tint over the backdrop.
	private void renderEntityModel(class_332 guiGraphics, class_2487 villagerData, int centerX, int centerY, float scale, boolean renderZombie, boolean renderZombieVillager, boolean leftPaint, int holoTopShift, float partialTicks) {
		try {
			class_310 mc = class_310.method_1551();
			class_1937 level = mc.field_1687;
			// Without a client world no preview entity can be built, so nothing is drawn.
			if (level == null) return;

			class_1297 entity = null;
			if (renderZombie) {
				try {
					// If we've been asked to render a zombie-villager, prefer creating/update a native ZombieVillager preview
					if (renderZombieVillager && villagerData != null && !villagerData.method_33133()) {
						try {
							String tagString = villagerData.toString();
							// The cache is keyed by the full string form of the villager tag. A
							// changed tag rebuilds the zombie villager, and an identical tag
							// reuses it. Only this zombie-villager-with-data path is cached;
							// generic zombies are built anew on every call.
							if (this.cachedLeftZombiePreview != null && this.cachedLeftVillagerDataTag != null && this.cachedLeftVillagerDataTag.equals(tagString)) {
								entity = this.cachedLeftZombiePreview;
							} else {
								// Create a fresh ZombieVillager preview and copy only the villager subtree
								entity = new class_1641(class_1299.field_6054, level);
								if (entity != null) {
									try {
										// Use helper to convert storage snapshot into an entity-style NBT
										class_2487 entityNbt = VillagerDataHandler.toEntityNbt(villagerData);
										try {
											entity.method_5651(entityNbt);
										} catch (Throwable ignored) {
											// If load fails, we'll still keep the empty ZombieVillager instance but no villager data applied
										}
									} catch (Throwable ignored) {}
									try {
										// The cache is only written after the entity exists. If
										// any step fails, the catch below clears both fields, so a
										// stale preview is not reused.
										this.cachedLeftZombiePreview = entity;
										this.cachedLeftVillagerDataTag = tagString;
									} catch (Throwable ignored) {}
								}
							}
						} catch (Throwable ignored) {
							entity = null;
							this.cachedLeftZombiePreview = null;
							this.cachedLeftVillagerDataTag = null;
						}
					}
					// Fallback to generic Zombie preview if not zombie-villager
					if (entity == null) {
						if (renderZombieVillager) {
							try { entity = new class_1641(class_1299.field_6054, level); } catch (Throwable ignored) { entity = null; }
						} else {
							try { entity = new class_1642(class_1299.field_6051, level); } catch (Throwable ignored) { entity = null; }
						}
					}
					if (entity != null) {
						// Only the zombie previews built here are ticked each frame. The pooled
						// villager below is left to VillagerRendererManager.
						entity.method_5773();
						// Force the preview entity to the world origin so the renderer draws it at the intended GUI anchor.
						try {
							// The entity is placed at the origin with zero velocity, so ticking it
							// does not drift it or offset the render.
							entity.method_5814(0.0, 0.0, 0.0);
						} catch (Throwable ignored) {}
						try { entity.method_18799(class_243.field_1353); } catch (Throwable ignored) {}
						try { entity.field_5960 = true; } catch (Throwable ignored) {}
						if (entity instanceof class_1314) {
							try { ((class_1314) entity).method_5977(true); } catch (Throwable ignored) {}
							try { ((class_1314) entity).method_5803(true); } catch (Throwable ignored) {}
						}
					}
				} catch (Throwable ignored) {}
			} else {
				try {
					class_2338 pos = (this.blockEntity != null) ? this.blockEntity.method_11016() : new class_2338(this.x, this.y, this.z);
					// Pool key 1 is the same slot id that the Release button removes, so releasing
					// drops the cached renderer entity for this cube.
					entity = VillagerRendererManager.getOrCreate(level, pos, 1, (villagerData == null) ? new class_2487() : villagerData);
					if (entity != null) {
						// Ensure pooled villager entity is always drawn (not culled / fading)
						try { entity.method_5648(false); } catch (Throwable ignored) {}
						// Do NOT tick the manager-managed entity here — manager will advance visuals
					}
				} catch (Throwable ignored) {}
			}

			// If we still don't have an entity, return early
			if (entity == null) return;

			class_4587 pose = new class_4587();
			pose.method_22903();
			// Keep a constant Z offset; only adjust X/Y so the model looks vertically centered in the panel.
			double zDepth = 100.0;
			pose.method_22904(centerX, centerY, zDepth);

			// Apply scale transformation using the pose stack only; entity attributes are not touched.
			try {
				float s = 0.22f; // small visible factor for GUI
				pose.method_22905(s, s, s);
			} catch (Throwable ignored) {}

			//yaw: 180 = toward the screen (mirrored). yaw: 0 = facing world +X (to the left in GUI).
			float yaw = 180f;
			try {
				if (entity instanceof class_1309) {
					((class_1309) entity).method_36456(yaw);
					((class_1309) entity).method_5847(yaw);
				}
			} catch (Throwable ignored) {}
			try {
				// Buffered entity geometry is flushed before and after drawing the model, so the
				// translucent hologram fills drawn next are layered over it in order.
				mc.method_22940().method_23000().method_37104();
				if (entity instanceof class_1309 living) {
					// Reference area around the model; the left preview reaches higher than the right one.
					int refrBoxPad = 16;
					int refrBoxX1 = centerX - refrBoxPad;
					// Determine which side we're rendering by comparing centerX to the panel middle
					boolean isLeftPreview = centerX < (this.field_2776 + this.field_2792 / 2);
					// The left reference area reaches 112px above the anchor and the right one
					// only 48px, which matches their different vertical anchors.
					int refrBoxY1 = centerY - (isLeftPreview ? 112 : 48);
					int refrBoxX2 = centerX + refrBoxPad;
					int refrBoxY2 = centerY + 40; // reference bottom stays put
					Math.max(16, Math.round(scale));
					float yOffset = 0.0625f;
					class_1324 tmpScaleAttr = null;
					double tmpOldScale = 0.0;
					try {
						try {
							if (!living.getClass().getName().endsWith("CubeVillager") && living instanceof CubeVillager) {
							}
						} catch (Throwable ignored) {}
						int centerRenderX = (refrBoxX1 + refrBoxX2) / 2;
						int centerRenderY = (refrBoxY1 + refrBoxY2) / 2;
						// The entity size is the scale clamped to at least 16. With every stage
						// adjustment scale at 0 the caller passes 32, so the model is drawn at
						// size 32.
						class_490.method_2486(guiGraphics, refrBoxX1, refrBoxY1, refrBoxX2, refrBoxY2, Math.max(16, Math.round(scale)), yOffset, centerRenderX, centerRenderY, living);
					} finally {
						// Restore the scale attribute if it was changed for GUI rendering
						try {
							if (tmpScaleAttr != null) tmpScaleAttr.method_6192(tmpOldScale);
						} catch (Throwable ignored) {}
					}
					mc.method_22940().method_23000().method_37104();

					// Draw a simple holographic cyan backdrop around the villager so it looks stylized like the storage cube.
					boolean holoOn = true;
					try {
						// Fully disable the cyan holo backdrop when the global hologram toggle is off
						try { holoOn = HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
						if (holoOn) {
							// Time source for a subtle pulsing effect
							long now = System.currentTimeMillis();
							// Main fill alpha with gentle breathing
							int fillAlpha = 0x28 + (int)((Math.sin(now * 0.006) + 1.0) * 0x14); // ~0x28..0x50
							// fillAlpha swings between 0x28 and 0x50 because (sin+1) spans 0..2
							// times 0x14. At 0.006 rad/ms one breath lasts about 1.05 s.
							int holoColor = (fillAlpha << 24) | 0x00D0FF;
							// Padded hologram box that hugs the villager, clamped to the reference area
							int holoPadX = 20;
							int holoPadY = 36;
							// holoPadX (20) is wider than the 16px reference pad, so the fill is
							// always clamped to centerX±16.
							int fillX1 = Math.max(refrBoxX1, centerX - holoPadX);
							int fillX2 = Math.min(refrBoxX2, centerX + holoPadX);
							boolean isCuringPreview = false;
							try {
								isCuringPreview = renderZombieVillager && villagerData != null && !villagerData.method_33133();
							} catch (Throwable ignored) {}
							int topFillY1;
							int bottomFillY2;
							if (isLeftPreview) {
								// Left preview: the top edge follows the stage-specific shift
								if (isCuringPreview) {
									// With the curing shift of 39, the top is centerY-112-1+39 =
									// centerY-74. Other stages use holoTopShift 10, giving
									// centerY-112+27+10 = centerY-75.
									topFillY1 = refrBoxY1 - 1 + holoTopShift;
								} else {
									topFillY1 = refrBoxY1 + 27 + holoTopShift;
								}
								// Bottom limit from the release button top if available, otherwise the reference bottom
								int fallbackBottom = refrBoxY2 - 4;
								// releaseY is 0 until method_25426 has placed the button, so 0
								// means there is no button yet and the reference bottom is used
								// instead. With the left anchor at modelY+37, fallbackBottom is
								// modelY+73 and btnLimitY is modelY+27. The box therefore ends at
								// modelY+34, one pixel above the button top at modelY+35.
								int btnLimitY = (this.releaseY > 0) ? (this.releaseY - 8) : fallbackBottom;
								// Extend slightly so the box overlaps the release button by about 7px
								int desiredBottom = Math.min(fallbackBottom, btnLimitY) + 7;
								// Don't allow the box to grow beyond the available reference area (keep some padding)
								bottomFillY2 = Math.min(desiredBottom, refrBoxY2 - 2);
							} else {
								// Right side uses the holo pad, nudged up
								topFillY1 = Math.max(refrBoxY1, centerY - holoPadY) - 6;
								// For the right slot this gives top = centerY-42 and bottom =
								// centerY+31, because the 48/40 reference bounds are looser than
								// the 36px pad.
								bottomFillY2 = Math.min(refrBoxY2, centerY + holoPadY) - 5;
							}
							guiGraphics.method_25294(fillX1, topFillY1, fillX2, bottomFillY2, holoColor);
							// subtle scanlines to hint at holography (reduced contrast so models remain visible)
							for (int yy = topFillY1; yy < bottomFillY2; yy += 3) {
								// Scanlines are drawn every 3px. Their alpha varies by row and
								// time within 8..32, so they never cover the model more than the
								// base fill does.
								double wave = Math.sin(now * 0.01 + yy * 0.2);
								// lower alpha range so scanlines don't obscure the entity models
								int lineAlpha = (int)(8 + (wave + 1.0) * 12); // ~8..32
								int lineColor = (lineAlpha << 24) | 0x00D0FF;
								guiGraphics.method_25294(fillX1, yy, fillX2, yy + 1, lineColor);
							}

							// When the red tint is requested, draw a very subtle red fill over the box
							try {
								if (leftPaint) {
									int redAlpha = 0x44; // very subtle
									int redColor = (redAlpha << 24) | 0x00FF0000;
									try {
										isCuringPreview = renderZombieVillager && villagerData != null && !villagerData.method_33133();
									} catch (Throwable ignored) {}
									int redTopY = topFillY1;
									try {
										// Only the curing left preview moves the red top, to at
										// most one pixel above the box top, bounded by the
										// reference area.
										if (isLeftPreview && isCuringPreview) {
											// Keep the red fill's top flush with the box so it doesn't overlap the top border
											redTopY = Math.max(refrBoxY1, topFillY1 - 1);
										}
									} catch (Throwable ignored) {}
									if (redTopY < bottomFillY2) guiGraphics.method_25294(fillX1, redTopY, fillX2, bottomFillY2, redColor);
								}
							} catch (Throwable ignored) {}
						}
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}
			pose.method_22909();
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
			// The 192x152 region matches field_2792/field_2779 set in the constructor, so the
			// texture is drawn 1:1.
			guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0.0f, 0.0f, this.field_2792, this.field_2779, 192, 152);
		} catch (Throwable ignored) {}
	}

	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		// If block entity hasn't synced/been found, show a diagnostic and return early
		try {
			if (this.world != null) {
				class_2586 be = this.world.method_8321(new class_2338(this.x, this.y, this.z));
				if (be instanceof ConverterPocketCubeBlockEntity) {
					this.blockEntity = (ConverterPocketCubeBlockEntity) be;
				} else if (be != null) {
					PocketVillagersMod.LOGGER.warn("ConverterScreen: BE at {},{},{} is {} not ConverterPocketCubeBlockEntity", this.x, this.y, this.z, be.getClass().getName());
				}
			}
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.warn("ConverterScreen: Exception getting BE", t);
		}
		if (this.blockEntity == null) {
			// Foreground coordinates are relative to the panel origin. This fallback is drawn only
			// when no converter block entity has been found yet.
			guiGraphics.method_51433(this.field_22793, "No villager stored", 8, 8, 0xFF3C3C3C, false);
			return;
		}

		// Header title (center-top)
		String title = "Converter Pocket Cube";
		int titleX = (this.field_2792 / 2) - (this.field_22793.method_1727(title) / 2);
		guiGraphics.method_51439(this.field_22793, class_2561.method_43470(title), titleX, 8, 0xFF3C3C3C, false);

		// Profession & level (if available)
		class_2487 villagerData = this.blockEntity.getVillagerData();
		if (villagerData != null && !villagerData.method_33133()) {
			String professionLabel = "Unemployed";
			try {
				String profId = "minecraft:none";
				try {
					// The profession is read either from a nested VillagerData compound or from a
					// flat key literally named "VillagerData.profession". Missing values count as
					// "minecraft:none".
					if (villagerData.method_10545("VillagerData")) {
						class_2487 vd = villagerData.method_10562("VillagerData");
						profId = vd.method_10545("profession") ? vd.method_10558("profession") : profId;
					} else {
						profId = villagerData.method_10545("VillagerData.profession") ? villagerData.method_10558("VillagerData.profession") : profId;
					}
				} catch (Throwable ignored) {}
				if (profId != null) {
					String prof = profId;
					// The namespace is stripped and the first letter capitalised. For example,
					// "minecraft:farmer" becomes "Farmer", and "none" or a blank value becomes
					// Unemployed.
					if (prof.contains(":")) prof = prof.split(":")[1];
					if (prof == null || prof.isBlank() || prof.equalsIgnoreCase("none")) {
						professionLabel = "Unemployed";
					} else {
						professionLabel = prof.substring(0, 1).toUpperCase() + prof.substring(1);
					}
				}
			} catch (Throwable ignored) {}
			int level = 1;
			// Reads a flat key literally named "VillagerData.level". When it is absent the level
			// shows as 1.
			try { level = villagerData.method_10545("VillagerData.level") ? villagerData.method_10550("VillagerData.level") : 1; } catch (Throwable ignored) {}
			// Render profession + level in cyan.
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470("§b" + professionLabel + " Lv" + level), 8, 35, 0xFFFFFFFF, false);
		}

		// Progress bars, centered horizontally in the panel.
		try {
			// The bars are centred on the panel: leftX = 96 - 44 - 1 = 51, the top bar is at y=64,
			// the bottom bar at y=90, and each is 88x6.
			int centerX = this.field_2792 / 2;
			int barWidth = 88;
			int barHeight = 6;
			// derive discrete percentages
			int zombifyPct = 0; // top bar
			int curingPct = 0;  // bottom bar
			int stage = this.clientConversionStage;
			// Predict progress locally for smooth animation between server ticks. Allow predicted progress
			// to reach 100 so the UI can show full progress before the server applies the final state.
			int predictedProgress = this.clientConversionProgress;
			try {
				if (this.clientConversionLastUpdateMs > 0L) {
					long now = System.currentTimeMillis();
					long dt = Math.max(0L, now - this.clientConversionLastUpdateMs);
					int ticksElapsed = (int) (dt / 50L);
					int totalTicks = 1;
					if (stage == ConverterPocketCubeBlockEntity.ConversionStage.ZOMBIFYING.ordinal()) totalTicks = Math.max(1, PocketVillagersConfigCache.getConverterZombifyTime());
					else if (stage == ConverterPocketCubeBlockEntity.ConversionStage.CURING.ordinal()) totalTicks = Math.max(1, PocketVillagersConfigCache.getConverterCureTime());
					if (totalTicks > 0) {
						double addPct = (double) ticksElapsed / (double) totalTicks * 100.0;
						predictedProgress = (int) Math.min(100L, Math.round((double) this.clientConversionProgress + addPct));
					}
				}
			} catch (Throwable ignored) {}

			switch (stage) {
				default:
				case 0: // NONE
					zombifyPct = 0; curingPct = 0; break;
				case 1: // ZOMBIFYING
					zombifyPct = predictedProgress; curingPct = 0; break;
				case 2: // CURING (zombified -> curing)
					zombifyPct = 100; curingPct = predictedProgress; break;
				case 3: // CONVERTED
					zombifyPct = 100; curingPct = 100; break;
			}

			// Draw outline frame for two bars and thin cyan progress fills.
			int leftX = centerX - (barWidth / 2) - 1;
			int barBase = 78;
			int topBarY = barBase - 14;
			int botBarY = barBase + 12;

			int cyan = 0xAA00FFFF;
			int dark = 0x66000000;
			int frame = 0x88FFFFFF; // translucent white outline

			// Top bar (zombifying)
			// background
			guiGraphics.method_25294(leftX, topBarY, leftX + barWidth, topBarY + barHeight, dark);
			// The fill width is rounded. For example, 50% gives 44px and 1% gives 1px (0.88
			// rounded). 0% draws no fill.
			int fillWTop = (int) Math.round(barWidth * (zombifyPct / 100.0));
			if (fillWTop > 0) guiGraphics.method_25294(leftX, topBarY, leftX + fillWTop, topBarY + barHeight, cyan);
			// outline (1px)
			guiGraphics.method_25294(leftX, topBarY - 1, leftX + barWidth, topBarY, frame);
			guiGraphics.method_25294(leftX, topBarY + barHeight, leftX + barWidth, topBarY + barHeight + 1, frame);
			guiGraphics.method_25294(leftX - 1, topBarY, leftX, topBarY + barHeight, frame);
			guiGraphics.method_25294(leftX + barWidth, topBarY, leftX + barWidth + 1, topBarY + barHeight, frame);

			// Bottom bar (curing)
			guiGraphics.method_25294(leftX, botBarY, leftX + barWidth, botBarY + barHeight, dark);
			int fillWBot = (int) Math.round(barWidth * (curingPct / 100.0));
			if (fillWBot > 0) guiGraphics.method_25294(leftX, botBarY, leftX + fillWBot, botBarY + barHeight, cyan);
			guiGraphics.method_25294(leftX, botBarY - 1, leftX + barWidth, botBarY, frame);
			guiGraphics.method_25294(leftX, botBarY + barHeight, leftX + barWidth, botBarY + barHeight + 1, frame);
			guiGraphics.method_25294(leftX - 1, botBarY, leftX, botBarY + barHeight, frame);
			guiGraphics.method_25294(leftX + barWidth, botBarY, leftX + barWidth + 1, botBarY + barHeight, frame);

			// Labels: draw the status label above each bar and the percent string centered on the bar.
			// Top = zombifying, Bottom = curing. Percent strings get a shadow to improve readability over textures.
			String zLabel = "Status: Zombifying";
			String cLabel = "Status: Curing";
			String zPctStr = zombifyPct + "%";
			String cPctStr = curingPct + "%";

			// Top (zombifying): status label above the top bar, percent on the bar
			int topLabelX = leftX + (barWidth - this.field_22793.method_1727(zLabel)) / 2;
			int topLabelY = topBarY - this.field_22793.field_2000 - 2; // small gap above the bar
			int zPctX = leftX + (barWidth - this.field_22793.method_1727(zPctStr)) / 2;
			int zPctY = topBarY - (this.field_22793.field_2000 / 2) + (barHeight / 2);
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470("§b" + zLabel), topLabelX, topLabelY, 0xFFFFFFFF, false);
			// The percent text is drawn twice, offset by one pixel, to give it a shadow over the
			// bar.
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(zPctStr), zPctX + 1, zPctY + 1, 0, false);
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(zPctStr), zPctX, zPctY, 0xFFFFFFFF, false);

			// Bottom (curing): mirror layout for the bottom bar
			int botLabelX = leftX + (barWidth - this.field_22793.method_1727(cLabel)) / 2;
			int botLabelY = botBarY - this.field_22793.field_2000 - 2; // small gap above the bar
			int cPctX = leftX + (barWidth - this.field_22793.method_1727(cPctStr)) / 2;
			int cPctY = botBarY - (this.field_22793.field_2000 / 2) + (barHeight / 2);
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470("§b" + cLabel), botLabelX, botLabelY, 0xFFFFFFFF, false);
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(cPctStr), cPctX + 1, cPctY + 1, 0, false);
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(cPctStr), cPctX, cPctY, 0xFFFFFFFF, false);
		} catch (Throwable ignored) {}
	}

	@Override
	public boolean method_25404(int key, int b, int c) {
		// 256 is the GLFW Escape key. It closes through the player's menu-close call and reports
		// the key as handled.
		if (key == 256) {
			this.field_22787.field_1724.method_7346();
			return true;
		}
		return super.method_25404(key, b, c);
	}

	@Override
	public void method_25426() {
		super.method_25426();
		PocketVillagersMod.LOGGER.debug("ConverterPocketCubeScreen.init() called");
		try {
			// Release button is positioned beneath the left villager slot.
			String buttonLabel = "Release";
			int btnW = 56;
			int btnH = 13;
			// Align horizontally under the villager slot by using the same left model X used for rendering
			int leftModelX = this.field_2776 + 34; // same as leftModelX in render
			// Match modelY used in render
			int modelY = this.field_2800 + 82;
			// The button is centred under the left model anchor (56/2 = 28) and shifted 1px right.
			// btnY = guiTop + 117, which is also what the left hologram bottom is measured
			// against.
			int btnX = leftModelX - (56 / 2) + 1; // center under left model, shifted 1px right
			int btnY = modelY + 35;
			this.releaseButton = class_4185.method_46430(class_2561.method_43470(buttonLabel), btn -> {
				try {
					class_2338 p = new class_2338(this.x, this.y, this.z);
					// The release request goes to the server with slot id 1. The local changes
					// below only make the UI react before the server syncs.
					ReleaseStorageVillagerPayload.send(p, 1);
					// The 0.8 alpha marks the click. updateReleaseButtonState restores it to 1.0
					// on the next sync.
					btn.method_25350(0.8f);
					// Clean up pooled renderer entity for this side
					try {
						if (this.world != null) {
							VillagerRendererManager.remove(this.world, new class_2338(this.x, this.y, this.z), 1);
						}
					} catch (Throwable ignored) {}
					try {
						// Clearing the local tag makes the previews and the label switch to empty
						// right away.
						if (this.blockEntity != null)
							this.blockEntity.setVillagerData(new class_2487());
					} catch (Throwable ignored) {}
				} catch (Throwable ignored) {}
			}).method_46434(btnX, btnY, btnW, btnH).method_46431();
			// remember bounds for custom tooltip hit-testing
			this.releaseX = btnX;
			this.releaseY = btnY;
			this.releaseW = btnW;
			this.releaseH = btnH;
			// ensure initial visual state: active only when a villager is stored
			try {
				boolean hasVillagerInit = (this.blockEntity != null && this.blockEntity.hasVillager());
				// The initial state only checks whether a villager is stored. The curing check
				// applies once updateReleaseButtonState runs on a stage or data sync.
				this.releaseButton.field_22763 = hasVillagerInit;
				try { this.releaseButton.method_25350(1.0f); } catch (Throwable ignored) {}
			} catch (Throwable ignored) {}
			this.method_37063(this.releaseButton);
		} catch (Throwable ignored) {}
	}
}
