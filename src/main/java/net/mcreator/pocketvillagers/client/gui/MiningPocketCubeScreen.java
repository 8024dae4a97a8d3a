package net.mcreator.pocketvillagers.client.gui;

import net.minecraft.class_4587;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.client.EntityGuiRenderHelper;
import net.mcreator.pocketvillagers.client.HologramToggle;
import net.mcreator.pocketvillagers.client.VillagerRendererManager;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.network.ReleaseStorageVillagerPacket;
import net.mcreator.pocketvillagers.world.inventory.MiningPocketCubeGUIMenu;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1937;
import net.minecraft.class_2586;

public class MiningPocketCubeScreen extends class_465<MiningPocketCubeGUIMenu>
		implements PocketVillagersModScreens.FabricScreenAccessor {
	private final class_1937 world;
	private final int x, y, z;
	private MiningPocketCubeBlockEntity blockEntity;
	// Client-side mining progress cache
	private int clientProgressTimer = 0;
	private int clientProgressInterval = 0;
	// predictable smoothing: timestamp (ms) of last authoritative progress update
	private long clientProgressLastUpdateMs = 0;
	private boolean clientCanAutomate = false;
	private boolean prevLocalCanAutomate = false;
	private class_4185 releaseButton;
	private int releaseX, releaseY, releaseW, releaseH;

	private final static class_2960 texture = new class_2960
			("pocket_villagers:textures/screens/mining_pocket_cube_gui.png");

	public MiningPocketCubeScreen(MiningPocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;

		// The 176 x 211 size is also used as the full texture size when drawing the background, so
		// the two must match the image.
		this.field_2792 = 176;
		this.field_2779 = 211;

		// resolve block entity if possible on client
		if (world != null) {
			class_2586 be = world.method_8321(new class_2338(x, y, z));
			if (be instanceof MiningPocketCubeBlockEntity) {
				this.blockEntity = (MiningPocketCubeBlockEntity) be;
			}
		}

		// Try to read update tag for immediate client progress snapshot
		try {
			if (this.blockEntity != null) {
				class_2487 tag = this.blockEntity.method_16887();
				try {
					int ticks = tag.method_10550("ProgressTicks");
					int needed = tag.method_10550("ProgressNeeded");
					// The snapshot is used only when a positive interval is present, and negative
					// ticks are clamped to 0.
					if (needed > 0) {
						clientProgressInterval = needed;
						clientProgressTimer = Math.max(0, ticks);
						clientProgressLastUpdateMs = System.currentTimeMillis();
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}

		// Try reading synced menu fields provided by MenuAccessor
		try {
			// Menu state keys carry the element type as a prefix ("2:" for progress, "1:" for
			// canAutomate), matching the type codes in updateMenuState. Values found here override
			// the block entity snapshot read above.
			if (((Object) container) instanceof PocketVillagersModMenus.MenuAccessor ma) {
				Map<String, Object> menuState = ma.getMenuState();
				if (menuState != null) {
					Object intervalObj = menuState.get("2:progressInterval");
					if (intervalObj instanceof Number n)
						clientProgressInterval = n.intValue();

					// menu sync supplies the authoritative progressTimer as the 2:progressTimer field
					Object timerObj = menuState.get("2:progressTimer");
					if (timerObj instanceof Number n) {
						clientProgressTimer = n.intValue();
						// record authoritative timestamp when we got/refreshed progress
						clientProgressLastUpdateMs = System.currentTimeMillis();
					}

					Object canAutomateObj = menuState.get("1:canAutomate");
					if (canAutomateObj instanceof Boolean b)
						clientCanAutomate = b;
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Render the villager model inside the GUI area using a client-side temporary entity.
	 */
	private void renderVillagerModel(class_332 guiGraphics, class_2487 villagerData, int centerX, int centerY,
			float scale, int slot, float partialTicks) {
		try {
			if (villagerData == null || villagerData.method_33133()) {
				return;
			}

			class_310 mc = class_310.method_1551();
			class_1937 level = mc.field_1687;
			if (level == null) {
				return;
			}

			// Without a block entity, the menu's coordinates key the renderer cache.
			class_2338 pos = (this.blockEntity != null) ? this.blockEntity.method_11016()
					: new class_2338(x, y, z);

			// Get or create cached renderer entity
			class_1297 entity = VillagerRendererManager.getOrCreate(level, pos, slot,
					villagerData == null ? new class_2487() : villagerData);

			if (entity == null)
				return;

			try {
				entity.method_5648(false);
			} catch (Throwable ignored) {
			}

			class_4587 pose = new class_4587();
			pose.method_22903();

			double zDepth = 100.0;
			pose.method_22904(centerX, centerY, zDepth);

			float scaleFactor = 0.22f;
			pose.method_22905(scaleFactor, scaleFactor, scaleFactor);

			// Fixed yaw for the displayed model
			float yaw = 45.0f;

			try {
				if (entity instanceof CubeVillager cv) {
					try {
						// Data is reloaded every frame so the cached entity matches the current
						// NBT.
						cv.reloadDataFromNBT(villagerData);
					} catch (Throwable ignored) {
					}
					try {
						cv.setPocketCubePos(pos);
					} catch (Throwable ignored) {
					}
				}

				if (entity instanceof class_1309 le) {
					le.method_36456(yaw);
					le.method_5847(yaw);
				}
			} catch (Throwable ignored) {
			}

			try {
				// flush any previous GUI buffered work so the entity renderer starts from a known state
				mc.method_22940().method_23000().method_37104();
				if (entity instanceof class_1309 living) {
					int areaLeft = centerX - 16;
					int areaTop = centerY - 40;
					int areaRight = centerX + 16;
					int areaBottom = centerY + 40;
					// The entity size is never below 16. The caller passes 32.
					int scaledSize = Math.max(16, Math.round(scale));

					float entityHeight = living.method_17682();
					float yOffset = entityHeight < 1.5f ? 0.05f : 0.0625f;

					try {
						// The fallback renderer runs only when the helper reports that it did not
						// draw.
						boolean drawn = EntityGuiRenderHelper.tryRenderWithQuaternion(
								guiGraphics, (areaLeft + areaRight) / 2, (areaTop + areaBottom) / 2, scaledSize,
								(float) Math.toRadians(45.0), living);
						if (!drawn) {
							class_490.method_2486(guiGraphics, areaLeft, areaTop,
									areaRight, areaBottom, scaledSize, yOffset, (float) (centerX) + 40,
									(float) (centerY), living);
						}
					} catch (Throwable ignored) {
					}

					// flush tasks issued by the entity renderer so subsequent overlay visuals aren't affected
					mc.method_22940().method_23000().method_37104();

					// semi-transparent hologram overlay toggle
					boolean holoOn = true;
					try {
						try {
							holoOn = HologramToggle.isHologramEnabled();
						} catch (Throwable ignored) {
						}
						if (holoOn) {
							long t = System.currentTimeMillis();
							// Base alpha oscillates between 40 and 80 over time. Only the top byte
							// changes, and the low 24 bits stay fixed.
							int baseAlpha = 40 + (int) ((Math.sin(t * 0.006) + 1.0) * 20);
							int baseColor = (baseAlpha << 24) | 0xD0FF;
							int halfW = 20, halfH = 36;
							// The horizontal extent is clamped to the 32-px render area, because
							// halfW 20 exceeds the area's 16-px half width. The vertical extent
							// uses halfH 36, which stays inside the 40-px half height.
							int leftOv = Math.max(areaLeft, centerX - halfW);
							int rightOv = Math.min(areaRight, centerX + halfW);
							int topOv = Math.max(areaTop, centerY - halfH) - 1;
							int bottomOv = Math.min(areaBottom, centerY + halfH) - 2;
							guiGraphics.method_25294(leftOv, topOv, rightOv, bottomOv, baseColor);
							// Every third row gets a one-pixel scanline whose alpha moves between
							// 8 and 32 in a wave that shifts with time and row.
							for (int yy = topOv; yy < bottomOv; yy += 3) {
								double phase = Math.sin(t * 0.01 + yy * 0.2);
								int alpha = (int) (8 + (phase + 1.0) * 12);
								int col = (alpha << 24) | 0xD0FF;
								guiGraphics.method_25294(leftOv, yy, rightOv, yy + 1, col);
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

	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		try {
			if (elementType == 2 && "progressTimer".equals(name) && elementState instanceof Number n) {
				// Rounding through double accepts any Number subtype, including fractional values.
				clientProgressTimer = (int) Math.round(n.doubleValue());
				clientProgressLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 2 && "progressInterval".equals(name) && elementState instanceof Number n) {
				clientProgressInterval = (int) Math.round(n.doubleValue());
				// if we didn't have an authoritative timestamp yet, set it to now so smoothing has a base
				if (clientProgressLastUpdateMs == 0) clientProgressLastUpdateMs = System.currentTimeMillis();
			} else if (elementType == 2 && "remainingTicks".equals(name) && elementState instanceof Number n) {
				// remaining ticks are converted to elapsed progress
				try {
					int rem = (int) Math.round(n.doubleValue());
					if (clientProgressInterval > 0) {
						// A remaining-ticks value can only become elapsed progress once an
						// interval is known. Without one, the timer stays as it was, but the
						// timestamp is still refreshed.
						clientProgressTimer = Math.max(0, clientProgressInterval - rem);
					}
					clientProgressLastUpdateMs = System.currentTimeMillis();
				} catch (Throwable ignored) {
				}
			} else if (elementType == 1 && "canAutomate".equals(name)) {
				try {
					// Only a Boolean true enables automation. Any other type, or null, gives
					// false.
					clientCanAutomate = Boolean.TRUE.equals(elementState)
							|| (elementState instanceof Boolean b && b);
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

		// Render the villager model in the display area
		try {
			int modelX = this.field_2776 + 34;
			int modelY = this.field_2800 + 80;

			// The model is drawn only when the block entity holds non-empty villager data.
			class_2487 vd = (this.blockEntity == null) ? null : this.blockEntity.getVillagerData();
			if (vd != null && !vd.method_33133()) {
				renderVillagerModel(guiGraphics, vd, modelX, modelY, 32, 1, partialTicks);
			}
		} catch (Throwable ignored) {
		}

		this.method_2380(guiGraphics, mouseX, mouseY);

		// Tooltip for pickaxe slot when empty
		try {
			int toolX = this.field_2776 + 72;
			int toolY = this.field_2800 + 71;
			int slotW = 16; int slotH = 16;
			// The hit test is half-open, covering the 16 x 16 slot at offset (72, 71).
			if (mouseX >= toolX && mouseX < toolX + slotW && mouseY >= toolY && mouseY < toolY + slotH) {
				class_1735 slot = this.field_2797.method_7611(0);
				if (slot == null || slot.method_7677().method_7960()) {
					drawCyanTooltip(guiGraphics, "Insert Pickaxe", mouseX, mouseY);
				}
			}
		} catch (Throwable ignored) {}

		// Tooltip for Release button (hover)
		try {
			if (this.releaseButton != null) {
				String tooltipText = "Release Villager";
				// use stored bounds
				int rx = this.releaseX; int ry = this.releaseY; int rw = this.releaseW; int rh = this.releaseH;
				if (mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh) {
					drawCyanTooltip(guiGraphics, tooltipText, mouseX, mouseY);
				}
			}
		} catch (Throwable ignored) {}
	}

	private void drawCyanTooltip(class_332 guiGraphics, String text, int mouseX, int mouseY) {
		try {
			int pad = 6;
			int lineW = this.field_22793.method_1727(text);
			int boxW = lineW + pad * 2;
			int lineHeight = this.field_22793.field_2000;
			int boxH = lineHeight + pad * 2 - 4; // smaller vertical padding for tighter look
			int x = mouseX + 6;
			int y = mouseY - boxH - 6;

			// Keep tooltip on-screen
			if (x + boxW > this.field_22789 - 4) x = this.field_22789 - boxW - 4;
			// If the box would rise above the top margin, it goes below the cursor instead.
			if (y < 4) y = mouseY + 12;

			int bg = 0xCC0A2F3F; // cyan-tinted
			int border = 0xFF00FFFF; // cyan
			int shadow = 0x80004050;

			// shadow
			guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
			// background
			guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
			// border
			guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
			guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
			// text
			int textX = x + pad;
			int textY = y + pad - 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(text), textX, textY, 0xFFFFFFFF, false);
		} catch (Throwable ignored) {}
	}

	@Override
	protected void method_2389(class_332 guiGraphics, float partialTicks, int mouseX, int mouseY) {
		guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0, 0, this.field_2792,
				this.field_2779, this.field_2792, this.field_2779);
	}

	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		// re-resolve block entity on client
		try {
			if (this.world != null) {
				// If the block entity has another type, the failed cast is caught and the previous
				// reference is kept. A null lookup result clears it.
				this.blockEntity = (MiningPocketCubeBlockEntity) this.world.method_8321(new class_2338(x, y, z));
			}
		} catch (Throwable ignored) {
		}

		// If there is no block entity, show a hint and skip progress rendering
		if (this.blockEntity == null) {
			guiGraphics.method_51433(this.field_22793, "No villager stored", 8, 8, 0xFF3C3C3C, false);
			return;
		}

		// Render title near the top like other GUIs
		try {
			String title = "Mining Pocket Cube";
			int titleW = this.field_22793.method_1727(title);
			int titleX = (this.field_2792 - titleW) / 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(title), titleX, 8, 0xFF3C3C3C, false);
		} catch (Throwable ignored) {}

		// Render mining progress shifted to the left
		try {
			int centerX = this.field_2792 / 2;
			int barWidth = 52;
			int barHeight = 6;
			// Shift left by 8 pixels
			int barX = centerX - (barWidth / 2) - 8;
			int barBase = 102;
			int barY = barBase;

			int cyan = 0xAA00FFFF;
			int bg = 0x66000000;
			int outline = 0x88FFFFFF;

			// compute predicted timer using last authoritative update and local duration
			double pct = 0.0;
			if (clientProgressInterval > 0) {
				int predicted = clientProgressTimer;
				try {
					if (clientProgressLastUpdateMs > 0) {
						long elapsedMs = Math.max(0, System.currentTimeMillis() - clientProgressLastUpdateMs);
						// One tick is taken as 50 ms (20 ticks per second), and the prediction is
						// capped at the interval. For example, timer 10, interval 100 and 1200 ms
						// since the last update give 24 extra ticks, a prediction of 34 and 34%
						// fill.
						int elapsedTicks = (int) (elapsedMs / 50L);
						predicted = Math.min(clientProgressInterval, clientProgressTimer + elapsedTicks);
					}
				} catch (Throwable ignored) {}
				// The Math.max(1, ...) avoids division by zero, and the result is clamped to the
				// range 0 to 1, so a timer ahead of the interval still shows a full bar.
				pct = Math.max(0.0, Math.min(1.0, predicted / (double) Math.max(1, clientProgressInterval)));
			}

			// determine up-to-date automation state: prefer local menu slot check (pickaxe present)
			boolean localCanAutomate = clientCanAutomate;
			try {
				// Slot 0 is the pickaxe slot, which is also used by the empty-slot tooltip.
				class_1735 s = this.field_2797.method_7611(0);
				// An empty slot 0 forces automation off at once. A filled slot defers to the last
				// synced clientCanAutomate.
				if (s == null || s.method_7677().method_7960()) localCanAutomate = false;
			} catch (Throwable ignored) {}
			// If automation just transitioned from false->true, restart the progress display
			try {
				// This relies on prevLocalCanAutomate being written at the end of each frame, so
				// the reset fires only on the first frame after the state flips to true.
				boolean justBecameAutomatable = (prevLocalCanAutomate == false) && (localCanAutomate == true);
				if (justBecameAutomatable) {
					// reset client-side timer
					clientProgressTimer = 0;
					clientProgressLastUpdateMs = System.currentTimeMillis();
				}
			} catch (Throwable ignored) {}
			// If automation is disabled, force visuals to 0% and clear smoothing baseline
			if (!localCanAutomate) {
				pct = 0.0;
				// A zero timestamp turns off prediction until the next authoritative update. It
				// also lets a later progressInterval update set a fresh baseline.
				try { clientProgressTimer = 0; clientProgressLastUpdateMs = 0; } catch (Throwable ignored) {}
			}

			// background
			guiGraphics.method_25294(barX, barY, barX + barWidth, barY + barHeight, bg);
			// filled part
			int filled = (int) Math.round(barWidth * pct);
			if (filled > 0)
				guiGraphics.method_25294(barX, barY, barX + filled, barY + barHeight, cyan);
			// outline
			guiGraphics.method_25294(barX, barY - 1, barX + barWidth, barY, outline);
			guiGraphics.method_25294(barX, barY + barHeight, barX + barWidth, barY + barHeight + 1, outline);
			guiGraphics.method_25294(barX - 1, barY, barX, barY + barHeight, outline);
			guiGraphics.method_25294(barX + barWidth, barY, barX + barWidth + 1, barY + barHeight, outline);

			// status text above bar; use localCanAutomate so pickaxe insertion updates text immediately
			String label;
			if (!localCanAutomate) {
				label = "Status: N/A";
			} else {
				int remainingTicks;
				if (clientProgressInterval <= 0) {
					remainingTicks = 0;
				} else {
					// Remaining time comes from the smoothed pct, not the raw timer, so the
					// countdown moves with the bar. With interval 100 and pct 0.34, 66 ticks
					// remain, which shows as ceil(3.3) = 4s.
					remainingTicks = Math.max(0, (int) Math.round((clientProgressInterval) - (pct * clientProgressInterval)));
				}
				int seconds = (int) Math.ceil(remainingTicks / 20.0);
				label = "Mining... " + seconds + "s";
			}
			// The label is centred on centerX - 8, the same shift as the bar, and is kept at least
			// 4 px from the left edge.
			int lblX = centerX - 8 - (this.field_22793.method_1727(label) / 2);
			if (lblX < 4)
				lblX = 4;
			int lblY = barY - this.field_22793.field_2000 - 2;
			guiGraphics.method_51439(this.field_22793, class_2561.method_43470(label), lblX, lblY, 0xFFFFFFFF, false);
			// remember this transition state for next render
			try { this.prevLocalCanAutomate = localCanAutomate; } catch (Throwable ignored) {}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void method_25432() {
		super.method_25432();
		// Keep the TerminalTabHelper state for a dual tick delay before clearing it
		field_22787.execute(() -> {
			field_22787.execute(() -> {
				// Only clear if no screen is opening and we're actually closing to the game
				if (field_22787.field_1755 == null && TerminalTabHelper.isViewingFromTerminal()) {
					TerminalTabHelper.clearViewingFromTerminal();
				}
			});
		});
	}

	@Override
	public void method_25426() {
		super.method_25426();
		
		PocketVillagersMod.LOGGER.debug("MiningPocketCubeScreen.init() - terminal flag is: {}", TerminalTabHelper.isViewingFromTerminal() ? TerminalTabHelper.getTerminalPosition() : "not set");
		
		// Initialize a small release button in the left panel
		try {
			int btnW = 56;
			int btnH = 13;
			int modelX = this.field_2776 + 34;
			int modelY = this.field_2800 + 80;

			// Position button below the villager model
			int btnX = modelX - (btnW / 2) + 1; // shift 1px right
			int btnY = modelY + 35;

			String buttonLabel = "Release";
			// Slot index 1 is the same index used for the renderer cache in the model render and
			// in the remove call below. These must stay in step.
			this.releaseButton = class_4185.method_46430(class_2561.method_43470(buttonLabel), btn -> {
				try {
					class_2338 p = new class_2338(x, y, z);
					// Send release to server for pocket cube (stored)
					net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload.send(p, 1);
					// Keep button active but add visual feedback - reduce opacity
					btn.method_25350(0.8f);
					// Immediately clear local renderer cache and block entity data so the UI updates
					try { if (this.world != null) VillagerRendererManager.remove(this.world, new class_2338(x, y, z), 1); } catch (Throwable ignored) {}
					// Empty villager data makes the render check skip the model at once, before
					// the server responds.
					try { if (this.blockEntity != null) this.blockEntity.setVillagerData(new class_2487()); } catch (Throwable ignored) {}
				} catch (Throwable ignored) {}
			}).method_46434(btnX, btnY, btnW, btnH).method_46431();
			
			// Store button bounds for tooltip hit-testing and set initial active state
			this.releaseX = btnX; this.releaseY = btnY; this.releaseW = btnW; this.releaseH = btnH;
			try {
				// The button is active only if a block entity exists and holds a villager. This is
				// evaluated once, at init.
				boolean hasVillagerInit = this.blockEntity != null && this.blockEntity.hasVillager();
				this.releaseButton.field_22763 = hasVillagerInit;
				// Ensure full opacity for clean look
				try { this.releaseButton.method_25350(1.0f); } catch (Throwable ignored) {}
			} catch (Throwable ignored) {}
			
			this.method_37063(this.releaseButton);
		} catch (Throwable ignored) {}
	}

	@Override
	public boolean method_25404(int key, int b, int c) {
		// 256 is the GLFW Escape key code. It is handled here and returns true, so super never
		// sees it.
		if (key == 256) {
			this.field_22787.field_1724.method_7346();
			return true;
		}
		return super.method_25404(key, b, c);
	}
	
	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Check for terminal tab clicks
		if (TerminalTabHelper.handleTerminalTabClick(field_22787, field_2776, field_2800, (int)mouseX, (int)mouseY)) {
			return true;
		}
		// Slots and the release button are handled by the default processing
		return super.method_25402(mouseX, mouseY, button);
	}
}
