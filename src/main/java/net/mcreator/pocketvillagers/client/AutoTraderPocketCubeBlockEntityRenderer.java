package net.mcreator.pocketvillagers.client;

import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.AutoTraderWorkstationInterpreter;
import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_6880;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_827;
import net.minecraft.class_898;

/**
 * Draws the stored villager and its workstation scaled down inside the block, tinted when
 * holograms are on. Any failure skips a part of the drawing rather than propagating.
 */
public class AutoTraderPocketCubeBlockEntityRenderer implements class_827<AutoTraderPocketCubeBlockEntity> {

	// Last rendered workstation key per BE position, reused when the current one can't be trusted
	private static final ConcurrentHashMap<class_2338, String> lastRenderedWorkstation = new ConcurrentHashMap<>();

    public AutoTraderPocketCubeBlockEntityRenderer(class_5614.class_5615 context) {
    }

    @Override
    public void method_3569(AutoTraderPocketCubeBlockEntity blockEntity, float partialTicks, class_4587 poseStack,
    		class_4597 bufferSource, int packedLight, int packedOverlay) {
    	if (blockEntity == null) return;
        if (!blockEntity.hasVillager()) return;

		CubeVillager villager = null;
		try {
			class_2487 nbt = blockEntity.getVillagerData();
			if (nbt != null && !nbt.method_33133() && blockEntity.method_10997() != null) {
				class_1297 entity = VillagerRendererManager.getOrCreate(blockEntity.method_10997(), blockEntity.method_11016(), 1, nbt);
				if (entity instanceof CubeVillager) villager = (CubeVillager) entity;
				if (villager != null) {
					// Ensure the preview entity is not invisible
					villager.method_5648(false);
				}
			}
		} catch (Throwable ignored) {}

		// Defensive: if villager couldn't be resolved, skip rendering entirely to avoid exceptions
		if (villager == null) return;

		// If the player has disabled holograms, don't render the phantom villager
		try {
			// This return happens before the push at 285, so no pop is owed.
			if (!HologramToggle.isHologramEnabled()) return;
		} catch (Throwable ignored) {}

		// Paired with the pop in the finally at 465. Every nested push below pops on its own
		// before control leaves it.
		poseStack.method_22903();
		try {
			// Facing yaw from the block entity, in degrees
			float beYaw = 0f;
			try {
				beYaw = blockEntity.getFacingYaw();
			} catch (Throwable ignored) {}

			// Determine facing once (prefer blockstate FACING if present)
			class_2350 dir = class_2350.field_11035;
			try {
				class_2680 state = blockEntity.method_11010();
				if (state != null && state.method_28498(class_2383.field_11177)) {
					dir = state.method_11654(class_2383.field_11177);
				} else {
					// Used only when the state lacks field_11177. Example: yaw -30 rounds to -30,
					// floorMod gives 330, so field_11035. Yaw 100 gives field_11039.
					int norm = Math.floorMod((int)Math.round(beYaw), 360);
					if (norm >= 315 || norm < 45) dir = class_2350.field_11035;
					else if (norm >= 45 && norm < 135) dir = class_2350.field_11039;
					else if (norm >= 135 && norm < 225) dir = class_2350.field_11043;
					else dir = class_2350.field_11034;
				}
			} catch (Throwable ignored) {}

			// Center in block and rotate by opposite direction so the phantom villager faces the same direction as storage
			poseStack.method_22904(0.5, 0.18D, 0.5);
			try {
				// If this throws, the pose stays unrotated, but both translations still apply.
				poseStack.method_22907(class_7833.field_40716.rotationDegrees(-dir.method_10144()));
			} catch (Throwable ignored) {}

			// Move phantom villager backward a little inside the pocket cube so it appears inside the chest
			poseStack.method_22904(0.0, 0.0, -0.25D);
			try {
				// Keep body and head facing the same direction: clear any stored yaw
				villager.method_36456(0.0F);
				villager.method_5847(0.0F);
			} catch (Throwable ignored) {}

			// Link renderer to block entity so per-frame adoption can update yaw/head and geometry
			try {
				villager.setPocketCubePos(blockEntity.method_11016());
			} catch (Throwable ignored) {}

			// Render villager as a transparent cyan hologram when enabled.
			// Use the player's global hologram toggle (defaults to true) instead of any per-BE flag.
			// Get renderer once and compute hologram flag
			boolean holoOn = true;
			try { holoOn = HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}

			// Hologram tint colour and alpha
			 float tintR = 0.02f, tintG = 0.75f, tintB = 1.0f, tintA = 0.50f;

			class_898 dispatcher = class_310.method_1551().method_1561();
			try {
				if (holoOn) {
					// Every buffer requested by the renderer is wrapped, so all of the villager's
					// vertices are tinted. A new wrapper is made each frame.
					class_4597 tintedBuffers = new class_4597() {
						@Override
						public class_4588 getBuffer(class_1921 renderType) {
							class_4588 orig = bufferSource.getBuffer(renderType);
							return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
						}
					};
					poseStack.method_22903();
					// The 0.22 scale sits inside its own push, so the workstation's separate 0.22
					// scale at 437 does not compound with it.
					poseStack.method_22905(0.22f, 0.22f, 0.22f);
					try {
						dispatcher.method_3954(villager, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, tintedBuffers, packedLight);
					} finally {
						poseStack.method_22909();
					}
				} else {
					poseStack.method_22903();
					poseStack.method_22905(0.22f, 0.22f, 0.22f);
					try {
						dispatcher.method_3954(villager, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, bufferSource, packedLight);
					} finally {
						poseStack.method_22909();
					}
				}
			} catch (Throwable t) {
				// The error is logged and the workstation is still attempted.
				PocketVillagersMod.LOGGER.error("AutoTraderPocketCubeBlockEntityRenderer: render failed", t);
			}

					// Render the stored/derived workstation as a small hologram block positioned similarly to the storage BE.
					try {
						// Overrides of this choice, in order:
						class_1799 workstation = AutoTraderWorkstationInterpreter.chooseWorkstationForRender(blockEntity);
						// Prefer the BE-provided workstation unless trade slot 0 holds the same item
						try {
							class_1799 beWs = class_1799.field_8037;
							try { beWs = blockEntity.getWorkstation(); } catch (Throwable ignored) {}
							boolean beHas = beWs != null && !beWs.method_7960();
							boolean slot0Has = false;
							try { class_1799 s0 = blockEntity.getTradeSlot(0); slot0Has = s0 != null && !s0.method_7960(); } catch (Throwable ignored) {}
							if (beHas) {
								// Only consider the BE workstation as overwritten by slot0 when slot0 holds the same item.
								boolean overwrittenBySlot0 = false;
								try {
									class_1799 s0 = blockEntity.getTradeSlot(0);
									if (s0 != null && !s0.method_7960()) {
										class_2960 k1 = class_7923.field_41178.method_10221(s0.method_7909());
										class_2960 k2 = class_7923.field_41178.method_10221(beWs.method_7909());
										if (k1 != null && k2 != null && k1.equals(k2)) overwrittenBySlot0 = true;
									}
								} catch (Throwable ignored) {}
								if (overwrittenBySlot0 && !blockEntity.hasWorkstation()) {
									// Slot0 holds the workstation item but the BE doesn't have an explicitly stored workstation; avoid rendering the trade item as a workstation.
									// Reinterpret last stored reference so visuals remain stable across menu opens/GUI actions.
									try {
										// "<unset>" and "<empty>" are sentinels. A remembered key
										// that no longer resolves to an item gives EMPTY.
										String lastKey = lastRenderedWorkstation.getOrDefault(blockEntity.method_11016(), "<unset>");
										if (lastKey != null && !lastKey.equals("<unset>") && !lastKey.equals("<empty>")) {
											try {
												class_2960 rl = Compat.parseResourceLocation(lastKey);
												class_1792 itemRef = class_7923.field_41178.method_10223(rl);
												if (itemRef != null) {
													class_6880<class_1792> holder = class_7923.field_41178.method_47983(itemRef);
													workstation = new class_1799(holder, 1);
												} else {
													workstation = class_1799.field_8037;
												}
											} catch (Throwable ignored2) { workstation = class_1799.field_8037; }
										} else {
											// nothing stable to map to; choose EMPTY to avoid noisy rendering
											workstation = class_1799.field_8037;
										}
									} catch (Throwable ignored) { workstation = class_1799.field_8037; }
								} else {
									// Slot0 is NOT the workstation (or BE explicitly provides it): always prefer BE-provided workstation
									workstation = beWs;
								}
							} else if (slot0Has && !blockEntity.hasWorkstation()) {
								// No BE workstation but slot0 holds an item and BE hasn't explicitly stored a workstation
								// Prefer EMPTY to avoid heuristics-based mis-rendering.
								workstation = class_1799.field_8037;
							}
						} catch (Throwable ignored) {}

						// Remember which workstation is rendered at this position (best-effort)
						try {
							class_2338 pos = blockEntity.method_11016();
							String prev = lastRenderedWorkstation.getOrDefault(pos, "<unset>");
							String nowKey = "<empty>";
							try {
								if (workstation != null && !workstation.method_7960()) {
									class_1792 it = workstation.method_7909();
									class_2960 k = class_7923.field_41178.method_10221(it);
									// A null registry key falls back to the item's String.valueOf.
									nowKey = (k != null) ? k.toString() : String.valueOf(it);
								}
							} catch (Throwable ignored) {}
							// Entries are only written here and never removed, so the map keeps
							// one key per position ever rendered.
							if (!nowKey.equals(prev)) lastRenderedWorkstation.put(pos, nowKey);
						} catch (Throwable ignored) {}

						if (workstation != null && !workstation.method_7960()) {
							poseStack.method_22903();
							// mimic storage BE block scale/translation roughly; position workstation to the left/front of villager
							poseStack.method_22905(0.22f, 0.22f, 0.22f);
							// offset so workstation appears inside/near the pocket cube
							// apply same inward shift so workstation floats inside chest space
							poseStack.method_22904(-0.45D, -0.02D, 0.28D);
							try {
								class_1792 it = workstation.method_7909();
								// Only items passing this instanceof check are drawn. Any other
								// item is skipped without output.
								if (it instanceof class_1747) {
									class_1747 bitem = (class_1747) it;
									class_2248 block = bitem.method_7711();
									class_2680 state = block.method_9564();
									// Use tinted buffer for workstation when hologram enabled; otherwise use raw buffer
									class_4597 wsBuffers = bufferSource;
									if (holoOn) {
										wsBuffers = new class_4597() {
											@Override
											public class_4588 getBuffer(class_1921 renderType) {
												class_4588 orig = bufferSource.getBuffer(renderType);
												return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
											}
										};
									}
									class_310.method_1551().method_1541().method_3353(state, poseStack, wsBuffers, packedLight, packedOverlay);
								}
							} catch (Throwable ignored) {}
							// Sits outside the inner try, so the push at 435 is popped even if
							// block rendering throws.
							poseStack.method_22909();
						}
					} catch (Throwable ignored) {}
		} finally {
			poseStack.method_22909();
		}
    }
	// Inner class that tints the color of vertices
	private static class TintedVertexConsumer implements class_4588 {
		private final class_4588 delegate;
		private final float tintR, tintG, tintB, tintA;
		/**
		 * Set by method_22912, so each colour uses the Y passed just before it. If method_1336
		 * came before method_22912, the previous vertex's Y would be used.
		 */
		private float lastVertexY = 0f;

		public TintedVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
			this.delegate = delegate;
			this.tintR = r; this.tintG = g; this.tintB = b; this.tintA = a;
		}

		@Override
		public class_4588 method_22912(double x, double y, double z) {
			this.lastVertexY = (float) y;
			return delegate.method_22912(x, y, z);
		}

		@Override
		public class_4588 method_1336(int r, int g, int b, int a) {
			// incoming r,g,b are 0-255 ints
			float fr = r / 255.0f;
			float fg = g / 255.0f;
			float fb = b / 255.0f;

			// Determine a scanline modulation based on vertex Y and time to create horizontal bands
			float scanline = 0.0f;
			try {
				// scanline stays in 0..1. A time factor of 0.012 per ms gives a period of about
				// 524 ms. The Y factor of 8 repeats the bands every ≈0.79 units of Y.
				scanline = (float) ((Math.sin((System.currentTimeMillis() * 0.012) + (lastVertexY * 8.0)) + 1.0) * 0.5);
			} catch (Throwable ignored) {}

			// Blend a strong tint so the hologram color dominates. Tune tintStrength to taste.
			float tintStrength = 1.2f * (0.9f + 0.5f * scanline); // stronger at scanlines
			if (tintStrength < 0f) tintStrength = 0f;
			if (tintStrength > 1f) tintStrength = 1f;

			float nrf = fr * (1.0f - tintStrength) + this.tintR * tintStrength;
			float ngf = fg * (1.0f - tintStrength) + this.tintG * tintStrength;
			float nbf = fb * (1.0f - tintStrength) + this.tintB * tintStrength;

			// Slight brightness oscillation based on scanline to create glitchy pulses
			float brightness = 0.95f + 0.2f * scanline; // 0.95..1.15
			nrf *= brightness;
			ngf *= brightness;
			nbf *= brightness;

			// Alpha: emphasize scanlines and apply base tint alpha
			float finalA = this.tintA * (0.35f + 0.40f * scanline);

			// Clamp and convert back to ints
			int nr = (int)(Math.max(0f, Math.min(1f, nrf)) * 255f);
			int ng = (int)(Math.max(0f, Math.min(1f, ngf)) * 255f);
			int nb = (int)(Math.max(0f, Math.min(1f, nbf)) * 255f);
			int na = (int)(Math.max(0f, Math.min(1f, finalA)) * 255f);
			return delegate.method_1336(nr, ng, nb, na);
		}

		// Pass-through for the remaining methods
		@Override
		public class_4588 method_22913(float u, float v) { return delegate.method_22913(u, v); }

		@Override
		public class_4588 method_22917(int u, int v) { return delegate.method_22917(u, v); }

		@Override
		public class_4588 method_22921(int u, int v) { return delegate.method_22921(u, v); }

		@Override
		public class_4588 method_22914(float x, float y, float z) { return delegate.method_22914(x, y, z); }

		@Override
		public void method_1344() { delegate.method_1344(); }

		@Override
		public void method_22901(int r, int g, int b, int a) { delegate.method_22901(r, g, b, a); }

		@Override
		public void method_35666() { delegate.method_35666(); }
	}
}
