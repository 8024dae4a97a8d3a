package net.mcreator.pocketvillagers.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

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
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MiningPocketCubeScreen extends AbstractContainerScreen<MiningPocketCubeGUIMenu>
		implements PocketVillagersModScreens.FabricScreenAccessor {
	private final Level world;
	private final int x, y, z;
	private MiningPocketCubeBlockEntity blockEntity;
	// Client-side mining progress cache
	private int clientProgressTimer = 0;
	private int clientProgressInterval = 0;
	// predictable smoothing: timestamp (ms) of last authoritative progress update
	private long clientProgressLastUpdateMs = 0;
	private boolean clientCanAutomate = false;
	private boolean prevLocalCanAutomate = false;
	private Button releaseButton;
	private int releaseX, releaseY, releaseW, releaseH;

	private final static ResourceLocation texture = ResourceLocation
			.parse("pocket_villagers:textures/screens/mining_pocket_cube_gui.png");

	public MiningPocketCubeScreen(MiningPocketCubeGUIMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;

		this.imageWidth = 176;
		this.imageHeight = 211;

		// resolve block entity if possible on client
		if (world != null) {
			BlockEntity be = world.getBlockEntity(new BlockPos(x, y, z));
			if (be instanceof MiningPocketCubeBlockEntity) {
				this.blockEntity = (MiningPocketCubeBlockEntity) be;
			}
		}

		// Try to read update tag for immediate client progress snapshot
		try {
			if (this.blockEntity != null) {
				CompoundTag tag = this.blockEntity.getUpdateTag(null);
				try {
					int ticks = tag.getInt("ProgressTicks").orElse(0);
					int needed = tag.getInt("ProgressNeeded").orElse(0);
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
			if (container instanceof PocketVillagersModMenus.MenuAccessor ma) {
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
	private void renderVillagerModel(GuiGraphics guiGraphics, CompoundTag villagerData, int centerX, int centerY,
			float scale, int slot, float partialTicks) {
		try {
			if (villagerData == null || villagerData.isEmpty()) {
				return;
			}

			Minecraft mc = Minecraft.getInstance();
			Level level = mc.level;
			if (level == null) {
				return;
			}

			BlockPos pos = (this.blockEntity != null) ? this.blockEntity.getBlockPos()
					: new BlockPos(x, y, z);

			// Get or create cached renderer entity
			Entity entity = VillagerRendererManager.getOrCreate(level, pos, slot,
					villagerData == null ? new CompoundTag() : villagerData);

			if (entity == null)
				return;

			try {
				entity.setInvisible(false);
			} catch (Throwable ignored) {
			}

			PoseStack pose = new PoseStack();
			pose.pushPose();

			double zDepth = 100.0;
			pose.translate(centerX, centerY, zDepth);

			float scaleFactor = 0.22f;
			pose.scale(scaleFactor, scaleFactor, scaleFactor);

			// Fixed yaw for the displayed model
			float yaw = 45.0f;

			try {
				if (entity instanceof CubeVillager cv) {
					try {
						cv.reloadDataFromNBT(villagerData);
					} catch (Throwable ignored) {
					}
					try {
						cv.setPocketCubePos(pos);
					} catch (Throwable ignored) {
					}
				}

				if (entity instanceof LivingEntity le) {
					le.setYRot(yaw);
					le.setYHeadRot(yaw);
				}
			} catch (Throwable ignored) {
			}

			try {
				// flush any previous GUI buffered work so the entity renderer starts from a known state
				mc.renderBuffers().bufferSource().endLastBatch();
				if (entity instanceof LivingEntity living) {
					int areaLeft = centerX - 16;
					int areaTop = centerY - 40;
					int areaRight = centerX + 16;
					int areaBottom = centerY + 40;
					int scaledSize = Math.max(16, Math.round(scale));

					float entityHeight = living.getBbHeight();
					float yOffset = entityHeight < 1.5f ? 0.05f : 0.0625f;

					try {
						boolean drawn = EntityGuiRenderHelper.tryRenderWithQuaternion(
								guiGraphics, (areaLeft + areaRight) / 2, (areaTop + areaBottom) / 2, scaledSize,
								(float) Math.toRadians(45.0), living);
						if (!drawn) {
							InventoryScreen.renderEntityInInventoryFollowsMouse(guiGraphics, areaLeft, areaTop,
									areaRight, areaBottom, scaledSize, yOffset, (float) (centerX) + 40,
									(float) (centerY), living);
						}
					} catch (Throwable ignored) {
					}

					// flush tasks issued by the entity renderer so subsequent overlay visuals aren't affected
					mc.renderBuffers().bufferSource().endLastBatch();

					// semi-transparent hologram overlay toggle
					boolean holoOn = true;
					try {
						try {
							holoOn = HologramToggle.HOLOGRAM_ENABLED;
						} catch (Throwable ignored) {
						}
						if (holoOn) {
							long t = System.currentTimeMillis();
							int baseAlpha = 40 + (int) ((Math.sin(t * 0.006) + 1.0) * 20);
							int baseColor = (baseAlpha << 24) | 0xD0FF;
							int halfW = 20, halfH = 36;
							int leftOv = Math.max(areaLeft, centerX - halfW);
							int rightOv = Math.min(areaRight, centerX + halfW);
							int topOv = Math.max(areaTop, centerY - halfH) - 1;
							int bottomOv = Math.min(areaBottom, centerY + halfH) - 2;
							guiGraphics.fill(leftOv, topOv, rightOv, bottomOv, baseColor);
							for (int yy = topOv; yy < bottomOv; yy += 3) {
								double phase = Math.sin(t * 0.01 + yy * 0.2);
								int alpha = (int) (8 + (phase + 1.0) * 12);
								int col = (alpha << 24) | 0xD0FF;
								guiGraphics.fill(leftOv, yy, rightOv, yy + 1, col);
							}
						}
					} catch (Throwable ignored) {
					}
				}
			} catch (Throwable ignored) {
			}

			pose.popPose();
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		try {
			if (elementType == 2 && "progressTimer".equals(name) && elementState instanceof Number n) {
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
						clientProgressTimer = Math.max(0, clientProgressInterval - rem);
					}
					clientProgressLastUpdateMs = System.currentTimeMillis();
				} catch (Throwable ignored) {
				}
			} else if (elementType == 1 && "canAutomate".equals(name)) {
				try {
					clientCanAutomate = Boolean.TRUE.equals(elementState)
							|| (elementState instanceof Boolean b && b);
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.render(guiGraphics, mouseX, mouseY, partialTicks);

		// Render the villager model in the display area
		try {
			int modelX = this.leftPos + 34;
			int modelY = this.topPos + 80;

			CompoundTag vd = (this.blockEntity == null) ? null : this.blockEntity.getVillagerData();
			if (vd != null && !vd.isEmpty()) {
				renderVillagerModel(guiGraphics, vd, modelX, modelY, 32, 1, partialTicks);
			}
		} catch (Throwable ignored) {
		}

		this.renderTooltip(guiGraphics, mouseX, mouseY);

		// Tooltip for pickaxe slot when empty
		try {
			int toolX = this.leftPos + 72;
			int toolY = this.topPos + 71;
			int slotW = 16; int slotH = 16;
			if (mouseX >= toolX && mouseX < toolX + slotW && mouseY >= toolY && mouseY < toolY + slotH) {
				Slot slot = this.menu.getSlot(0);
				if (slot == null || slot.getItem().isEmpty()) {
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

	private void drawCyanTooltip(GuiGraphics guiGraphics, String text, int mouseX, int mouseY) {
		try {
			int pad = 6;
			int lineW = this.font.width(text);
			int boxW = lineW + pad * 2;
			int lineHeight = this.font.lineHeight;
			int boxH = lineHeight + pad * 2 - 4; // smaller vertical padding for tighter look
			int x = mouseX + 6;
			int y = mouseY - boxH - 6;

			// Keep tooltip on-screen
			if (x + boxW > this.width - 4) x = this.width - boxW - 4;
			if (y < 4) y = mouseY + 12;

			int bg = 0xCC0A2F3F; // cyan-tinted
			int border = 0xFF00FFFF; // cyan
			int shadow = 0x80004050;

			// shadow
			guiGraphics.fill(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
			// background
			guiGraphics.fill(x, y, x + boxW, y + boxH, bg);
			// border
			guiGraphics.fill(x, y, x + boxW, y + 1, border);
			guiGraphics.fill(x, y + boxH - 1, x + boxW, y + boxH, border);
			// text
			int textX = x + pad;
			int textY = y + pad - 2;
			guiGraphics.drawString(this.font, Component.literal(text), textX, textY, 0xFFFFFFFF, false);
		} catch (Throwable ignored) {}
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, this.leftPos, this.topPos, 0, 0, this.imageWidth,
				this.imageHeight, this.imageWidth, this.imageHeight);
	}

	@Override
	protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// re-resolve block entity on client
		try {
			if (this.world != null) {
				this.blockEntity = (MiningPocketCubeBlockEntity) this.world.getBlockEntity(new BlockPos(x, y, z));
			}
		} catch (Throwable ignored) {
		}

		// If there is no block entity, show a hint and skip progress rendering
		if (this.blockEntity == null) {
			guiGraphics.drawString(this.font, "No villager stored", 8, 8, 0xFF3C3C3C, false);
			return;
		}

		// Render title near the top like other GUIs
		try {
			String title = "Mining Pocket Cube";
			int titleW = this.font.width(title);
			int titleX = (this.imageWidth - titleW) / 2;
			guiGraphics.drawString(this.font, Component.literal(title), titleX, 8, 0xFF3C3C3C, false);
		} catch (Throwable ignored) {}

		// Render mining progress shifted to the left
		try {
			int centerX = this.imageWidth / 2;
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
						int elapsedTicks = (int) (elapsedMs / 50L);
						predicted = Math.min(clientProgressInterval, clientProgressTimer + elapsedTicks);
					}
				} catch (Throwable ignored) {}
				pct = Math.max(0.0, Math.min(1.0, predicted / (double) Math.max(1, clientProgressInterval)));
			}

			// determine up-to-date automation state: prefer local menu slot check (pickaxe present)
			boolean localCanAutomate = clientCanAutomate;
			try {
				Slot s = this.menu.getSlot(0);
				if (s == null || s.getItem().isEmpty()) localCanAutomate = false;
			} catch (Throwable ignored) {}
			// If automation just transitioned from false->true, restart the progress display
			try {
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
				try { clientProgressTimer = 0; clientProgressLastUpdateMs = 0; } catch (Throwable ignored) {}
			}

			// background
			guiGraphics.fill(barX, barY, barX + barWidth, barY + barHeight, bg);
			// filled part
			int filled = (int) Math.round(barWidth * pct);
			if (filled > 0)
				guiGraphics.fill(barX, barY, barX + filled, barY + barHeight, cyan);
			// outline
			guiGraphics.fill(barX, barY - 1, barX + barWidth, barY, outline);
			guiGraphics.fill(barX, barY + barHeight, barX + barWidth, barY + barHeight + 1, outline);
			guiGraphics.fill(barX - 1, barY, barX, barY + barHeight, outline);
			guiGraphics.fill(barX + barWidth, barY, barX + barWidth + 1, barY + barHeight, outline);

			// status text above bar; use localCanAutomate so pickaxe insertion updates text immediately
			String label;
			if (!localCanAutomate) {
				label = "Status: N/A";
			} else {
				int remainingTicks;
				if (clientProgressInterval <= 0) {
					remainingTicks = 0;
				} else {
					remainingTicks = Math.max(0, (int) Math.round((clientProgressInterval) - (pct * clientProgressInterval)));
				}
				int seconds = (int) Math.ceil(remainingTicks / 20.0);
				label = "Mining... " + seconds + "s";
			}
			int lblX = centerX - 8 - (this.font.width(label) / 2);
			if (lblX < 4)
				lblX = 4;
			int lblY = barY - this.font.lineHeight - 2;
			guiGraphics.drawString(this.font, Component.literal(label), lblX, lblY, 0xFFFFFFFF, false);
			// remember this transition state for next render
			try { this.prevLocalCanAutomate = localCanAutomate; } catch (Throwable ignored) {}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void removed() {
		super.removed();
		// Keep the TerminalTabHelper state for a dual tick delay before clearing it
		minecraft.execute(() -> {
			minecraft.execute(() -> {
				// Only clear if no screen is opening and we're actually closing to the game
				if (minecraft.screen == null && TerminalTabHelper.isViewingFromTerminal()) {
					TerminalTabHelper.clearViewingFromTerminal();
				}
			});
		});
	}

	@Override
	public void init() {
		super.init();
		
		PocketVillagersMod.LOGGER.debug("MiningPocketCubeScreen.init() - terminal flag is: {}", TerminalTabHelper.isViewingFromTerminal() ? TerminalTabHelper.getTerminalPosition() : "not set");
		
		// Initialize a small release button in the left panel
		try {
			int btnW = 56;
			int btnH = 13;
			int modelX = this.leftPos + 34;
			int modelY = this.topPos + 80;

			// Position button below the villager model
			int btnX = modelX - (btnW / 2) + 1; // shift 1px right
			int btnY = modelY + 35;

			String buttonLabel = "Release";
			this.releaseButton = Button.builder(Component.literal(buttonLabel), btn -> {
				try {
					BlockPos p = new BlockPos(x, y, z);
					// Send release to server for pocket cube (stored)
					ClientPlayNetworking.send(new ReleaseStorageVillagerPacket(p, 1));
					// Keep button active but add visual feedback - reduce opacity
					btn.setAlpha(0.8f);
					// Immediately clear local renderer cache and block entity data so the UI updates
					try { if (this.world != null) VillagerRendererManager.remove(this.world, new BlockPos(x, y, z), 1); } catch (Throwable ignored) {}
					try { if (this.blockEntity != null) this.blockEntity.setVillagerData(new CompoundTag()); } catch (Throwable ignored) {}
				} catch (Throwable ignored) {}
			}).bounds(btnX, btnY, btnW, btnH).build();
			
			// Store button bounds for tooltip hit-testing and set initial active state
			this.releaseX = btnX; this.releaseY = btnY; this.releaseW = btnW; this.releaseH = btnH;
			try {
				boolean hasVillagerInit = this.blockEntity != null && this.blockEntity.hasVillager();
				this.releaseButton.active = hasVillagerInit;
				// Ensure full opacity for clean look
				try { this.releaseButton.setAlpha(1.0f); } catch (Throwable ignored) {}
			} catch (Throwable ignored) {}
			
			this.addRenderableWidget(this.releaseButton);
		} catch (Throwable ignored) {}
	}

	@Override
	public boolean keyPressed(int key, int b, int c) {
		if (key == 256) {
			this.minecraft.player.closeContainer();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Check for terminal tab clicks
		if (TerminalTabHelper.handleTerminalTabClick(minecraft, leftPos, topPos, (int)mouseX, (int)mouseY)) {
			return true;
		}
		// Slots and the release button are handled by the default processing
		return super.mouseClicked(mouseX, mouseY, button);
	}
}
