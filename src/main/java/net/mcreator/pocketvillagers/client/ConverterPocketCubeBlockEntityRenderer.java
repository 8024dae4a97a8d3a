package net.mcreator.pocketvillagers.client;

import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1324;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import net.minecraft.class_898;

/**
 * Draws up to two entities inside the cube: a left one chosen by conversion stage and a fixed
 * small right one. Each step sits in its own try, so a failure skips that part instead of aborting
 * the frame.
 */
public class ConverterPocketCubeBlockEntityRenderer implements class_827<ConverterPocketCubeBlockEntity> {
	public ConverterPocketCubeBlockEntityRenderer(class_5614.class_5615 context) {

	}

	@Override
	public void method_3569(ConverterPocketCubeBlockEntity be, float partialTicks, class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
		// Both early returns happen before any push, so the pose stack stays balanced.
		if (be == null) return;
		class_310 mc = class_310.method_1551();
		if (mc.field_1687 == null) return;

		class_1297 leftMain = null;
		class_1297 leftOverlay = null;
		// These tints only reach the left entity. A null or IDLE stage falls through to the blue
		// tint below.
		float overlayR = 1f, overlayG = 1f, overlayB = 1f, overlayA = 0f;
		if (be.hasVillager()) {
			try {
				class_2487 nbt = be.getVillagerData();
				ConverterPocketCubeBlockEntity.ConversionStage stage = be.getConversionStage();
				// For recovery (IDLE) we show a hologram in blue; otherwise use stage-based tints
				if (stage != null && stage != ConverterPocketCubeBlockEntity.ConversionStage.IDLE) {
					if (stage == ConverterPocketCubeBlockEntity.ConversionStage.ZOMBIFYING) {
						// Show the villager in the zombifying state
						leftMain = VillagerRendererManager.getOrCreate(mc.field_1687, be.method_11016(), 1, nbt == null ? new class_2487() : nbt);
						leftOverlay = null;
						// mark zombifying as a reddish overlay tint
						overlayR = 0.95f;
						overlayG = 0.3f;
						overlayB = 0.3f;
						overlayA = 0.22f;
					} else if (stage == ConverterPocketCubeBlockEntity.ConversionStage.CURING) {
						// curing: show a Zombie Villager to indicate the intermediate state
						// create a new render-only zombie villager from stored persistent NBT
						try {
							leftMain = createZombieVillager(mc.field_1687, nbt == null ? new class_2487() : nbt);
							if (leftMain == null) {
								// Fallback when the helper returns null, so the curing stage still
								// shows an entity even without usable NBT.
								leftMain = new class_1641(class_1299.field_6054, mc.field_1687);
							}
							leftOverlay = null;
							overlayR = 0.95f;
							overlayG = 0.3f;
							overlayB = 0.3f;
							overlayA = 0.22f;
						} catch (Throwable ignored) {
							// On failure the left side is simply not drawn; the right entity still
							// renders.
							leftMain = null;
							leftOverlay = null;
						}
					} else if (stage == ConverterPocketCubeBlockEntity.ConversionStage.CURED) {
						// cured: render the completed villager
						leftMain = VillagerRendererManager.getOrCreate(mc.field_1687, be.method_11016(), 1, nbt == null ? new class_2487() : nbt);
						leftOverlay = null;
						overlayR = 0.02f;
						overlayG = 0.95f;
						overlayB = 1.00f; // brighter cyan for cured
						overlayA = 0.5f;
					}
				} else {
					// Idle / holding a villager: show the villager with the default blue tint
					leftMain = VillagerRendererManager.getOrCreate(mc.field_1687, be.method_11016(), 1, nbt == null ? new class_2487() : nbt);
					leftOverlay = null;
					overlayR = 0.02f;
					overlayG = 0.75f;
					overlayB = 1.00f;
					overlayA = 0.5f;
				}
				if (leftMain != null) {
					try { leftMain.method_5648(false); } catch (Throwable ignored) {}
				}
				// Force overlay entity disabled — we no longer render a separate overlay clone
				leftOverlay = null;
				try {
					if (leftMain instanceof CubeVillager && leftMain instanceof class_1309) {
						try {
							class_1324 scaleAttr = null;
							if (scaleAttr != null) {
								scaleAttr.method_6192(1.0);
							}
						} catch (Throwable ignored) {}
					}
					if (leftOverlay instanceof CubeVillager && leftOverlay instanceof class_1309) {
						try {
							class_1324 scaleAttr2 = null;
							if (scaleAttr2 != null) {
								scaleAttr2.method_6192(1.0);
							}
						} catch (Throwable ignored) {}
					}
				} catch (Throwable ignored) {}
			} catch (Throwable ignored) {}
		}

		// Create a render-only zombie (right). Wrap to avoid crashing.
		class_1297 rightEntity = null;
		try {
			rightEntity = new class_1642(mc.field_1687);
			if (rightEntity instanceof class_1314 pm) {
				try { pm.method_5977(true); } catch (Throwable ignored) {}
				try { pm.method_5803(true); } catch (Throwable ignored) {}
			}
			rightEntity.field_5960 = true;
			rightEntity.method_5814(0, 0, 0);
			rightEntity.method_18799(class_243.field_1353);
		} catch (Throwable ignored) {}

		// If building this entity throws, nothing is drawn at all, including the left entity.
		if (rightEntity == null) return;

		var dispatcher = mc.method_1561();

		// Determine facing from block state so renderer matches block orientation
		class_2350 facing = class_2350.field_11035;
		try {
			class_2680 state = be.method_11010();
			if (state != null && state.method_28498(class_2383.field_11177)) {
				facing = state.method_11654(class_2383.field_11177);
			}
		} catch (Throwable ignored) {}

		// Paired with the pop in finally. Every inner push below has its own matching pop.
		poseStack.method_22903();
		try {
			// Lower the hologram so it sits closer to the cube's bottom (higher blockY -> closer to top)
			poseStack.method_22904(0.5, 0.18, 0.5);
			try {
				// If the rotation throws, the translations still apply, just unrotated.
				poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
			} catch (Throwable ignored) {}
			// Scoot in front to sit under the cube glass
			poseStack.method_22904(0, 0, -0.25);
			if (leftMain != null) {
				poseStack.method_22903();
				double leftYOffset = 0.02;
				// The two vertical offsets differ by 0.04, depending only on whether the entity is
				// a class_1641.
				if (leftMain instanceof class_1641) leftYOffset = -0.02;
				// move left villager to the left
				poseStack.method_22904(-0.28, leftYOffset, 0.25);
				// rotate 90 degrees so villagers face sideways
				try { poseStack.method_22907(class_7833.field_40716.rotationDegrees(90)); } catch (Throwable ignored) {}
				renderEntityWithOptionalOverlay(leftMain, leftOverlay, overlayR, overlayG, overlayB, overlayA, true, mc, poseStack, bufferSource, packedLight, dispatcher);
				poseStack.method_22909();
			}

			// Render the zombie (small corner) with scan-line tint so it looks part of the hologram (slightly blue/cyan)
			poseStack.method_22903();
			// Move zombie to the right side and slightly toward the front
			poseStack.method_22904(0.28, 0.025, 0.2625);
			// Opposite rotation to the left entity's +90.
			try { poseStack.method_22907(class_7833.field_40716.rotationDegrees(-90)); } catch (Throwable ignored) {}
			try {
				class_1642 zombie = new class_1642(class_1299.field_6051, mc.field_1687);
				try { zombie.method_5648(false); } catch (Throwable ignored) {}
				// Same 0.22 scale the left entity gets inside renderEntityWithOptionalOverlay.
				float zombieScale = 0.22f;
				poseStack.method_22905(zombieScale, zombieScale, zombieScale);
				boolean holoOn = true;
				// If the toggle throws, the hologram stays on.
				try { holoOn = HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
				// Fixed blue tint, independent of the conversion stage.
				float tintR = 0.02f, tintG = 0.75f, tintB = 1.00f, tintA = 0.5f;
				// Each getBuffer call wraps a fresh TintedVertexConsumer, so per-vertex scan state
				// is never shared between buffers.
				class_4597 origBuffer = new class_4597() {
					@Override
					public class_4588 getBuffer(class_1921 renderType) {
						class_4588 orig = bufferSource.getBuffer(renderType);
						return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
					}
				};
				class_4597 buffersToUse = holoOn ? origBuffer : bufferSource;
				dispatcher.method_3954(zombie, 0.0, 0.0, 0.0, 0.0f, 0.0f, poseStack, buffersToUse, packedLight);
			} catch (Throwable ignored) {}
			poseStack.method_22909();
		} finally {
			poseStack.method_22909();
		}
	}

		/**
		 * Returns null for a null level or a failed construction. Loading NBT is best effort, so
		 * an entity whose load failed is still returned.
		 */
		private class_1297 createZombieVillager(class_1937 level, class_2487 villagerData) {
			if (level == null) return null;
			try {
				class_1297 entity = null;
				try { entity = new class_1641(class_1299.field_6054, level); } catch (Throwable t) { entity = null; }
				if (entity == null) return null;
				try {
					class_2487 entityNbt = VillagerDataHandler.toEntityNbt(villagerData == null ? new class_2487() : villagerData);
					entity.method_5651(entityNbt);
				} catch (Throwable ignored) {}
				try {
					if (entity instanceof class_1314) {
						class_1314 m = (class_1314) entity;
						m.method_5977(true);
						m.method_5803(true);
						m.field_5960 = true;
					}
				} catch (Throwable ignored) {}
				// Repeated outside the class_1314 check so entities of other types get the flag
				// too.
				try { entity.field_5960 = true; } catch (Throwable ignored) {}
				entity.method_5773();
				return entity;
			} catch (Throwable t) {
				return null;
			}
		}

	/**
	 * Renders an entity with standard pose and optionally renders an overlay clone tinted for conversion stages.
	 */
	private void renderEntityWithOptionalOverlay(class_1297 main, class_1297 overlay, float r, float g, float b, float a,
												 boolean tintMain, class_310 mc, class_4587 poseStack, class_4597 bufferSource,
												 int packedLight, class_898 dispatcher) {
		if (main == null) return;
		poseStack.method_22903();
		try {
			// Scale the entity down to fit inside the cube
			poseStack.method_22905(0.22f, 0.22f, 0.22f);
			try {
				if (main instanceof class_1309) {
					class_1309 le = (class_1309) main;
					// Zero the yaw and head yaw so the entity faces the front of the cube.
					le.method_36456(0.0f);
					le.method_5847(0.0f);
				}
			} catch (Throwable ignored) {}
			// Tint only when the hologram is enabled in config
			boolean holoOn = true;
			try { holoOn = HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
			class_4597 renderBuffer = bufferSource;
			// With tintMain false or the hologram off, the entity draws with its own colors.
			if (tintMain && holoOn) {
				class_4597 origBuffer = new class_4597() {
					@Override
					public class_4588 getBuffer(class_1921 renderType) {
						class_4588 orig = bufferSource.getBuffer(renderType);
						return new TintedVertexConsumer(orig, r, g, b, a);
					}
				};
				renderBuffer = origBuffer;
			}
			try { dispatcher.method_3954(main, 0.0, 0.0, 0.0, 0.0f, 0.0f, poseStack, renderBuffer, packedLight); } catch (Throwable ignored) {}

			// Optionally render a tinted overlay copy on top
			if (overlay != null && holoOn) {
				try {
					class_4597 origBuffer2 = new class_4597() {
						@Override
						public class_4588 getBuffer(class_1921 renderType) {
							class_4588 orig = bufferSource.getBuffer(renderType);
							return new TintedVertexConsumer(orig, r, g, b, a);
						}
					};
					try { dispatcher.method_3954(overlay, 0.0, 0.0, 0.0, 0.0f, 0.0f, poseStack, origBuffer2, packedLight); } catch (Throwable ignored) {}
				} catch (Throwable ignored) {}
			}
		} finally {
			poseStack.method_22909();
		}
	}

	/**
	 * Renders an entity with standard pose and a configurable tinted overlay (r,g,b,a) for hologram effect.
	 */
	private void renderHologramEntity(class_1297 entity, ConverterPocketCubeBlockEntity be, class_310 mc, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
		if (entity == null) return;
		var dispatcher = mc.method_1561();
		float tintR, tintG, tintB, tintA;
		// Default hologram tint for idle / recovered entity (blue translucent)
		float baseR = 0.02f, baseG = 0.75f, baseB = 1.00f, baseA = 0.5f;
		tintR = baseR; tintG = baseG; tintB = baseB; tintA = baseA;
		poseStack.method_22903();
		try {
			// Scale the entity down to fit inside the cube
			poseStack.method_22905(0.22f, 0.22f, 0.22f);
			// Align orientation like in renderEntityWithOptionalOverlay to ensure front-facing heads
			try {
				if (entity instanceof class_1309) {
					class_1309 le = (class_1309) entity;
					// Zero the yaw and head yaw to avoid unintended yaw offsets
					le.method_36456(0.0f);
					le.method_5847(0.0f);
				}
			} catch (Throwable ignored) {}
			// Render entity using a custom buffer source that tints vertex colors
			try {
				boolean holoOn = true;
				try { holoOn = HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
				class_4597 origBuffer = new class_4597() {
					@Override
					public class_4588 getBuffer(class_1921 renderType) {
						class_4588 orig = bufferSource.getBuffer(renderType);
						return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
					}
				};
				class_4597 buffersToUse = holoOn ? origBuffer : bufferSource;
				dispatcher.method_3954(entity, 0.0, 0.0, 0.0, 0.0f, 0.0f, poseStack, buffersToUse, packedLight);
			} catch (Throwable ignored) {}
		} finally {
			poseStack.method_22909();
		}
	}

	// Vertex consumer wrapper that blends vertex colors toward a tint with an animated scan-line effect.
	private static class TintedVertexConsumer implements class_4588 {
		private final class_4588 delegate;
		// base tint color
		private final float tintR, tintG, tintB, tintA;
		/**
		 * Holds the y of the most recent position call. method_1336 uses it, so a vertex's color
		 * must follow its position.
		 */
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
			// track a simple scan phase based on position so lines move subtly
			this.lastVertexY = (float)y;
			return delegate.method_22912(x, y, z);
		}

		@Override
		public class_4588 method_1336(int r, int g, int b, int a) {
			// base incoming color
			float fr = r / 255.0f;
			float fg = g / 255.0f;
			float fb = b / 255.0f;
			// scan-line factor (animated) based on time and vertical position
			float scanline = 0.0f;
			try {
				// sin spans -1..1, so scanline spans 0..1. The time term repeats about every
				// 2π/0.012 ≈ 524 ms, the height term every 2π/8 ≈ 0.785 units of y.
				scanline = (float)((Math.sin((System.currentTimeMillis() * 0.012) + this.lastVertexY * 8.0) + 1.0) * 0.5); // 0..1
			} catch (Throwable ignored) {}
			// tint strength scales with scanline intensity
			float tintStrength = 1.20f * (0.9f + 0.5f * scanline);
			if (tintStrength < 0f) tintStrength = 0f;
			if (tintStrength > 1f) tintStrength = 1f;
			// blend incoming vertex color towards tint
			float nrf = fr * (1.0f - tintStrength) + tintR * tintStrength;
			float ngf = fg * (1.0f - tintStrength) + tintG * tintStrength;
			float nbf = fb * (1.0f - tintStrength) + tintB * tintStrength;
			// brighten slightly along scanlines
			float brightness = 0.95f + 0.20f * scanline;
			nrf *= brightness;
			ngf *= brightness;
			nbf *= brightness;
			// final alpha slightly modulated by scanline
			float finalA = tintA * (0.35f + 0.40f * scanline);
			// Clamp to 0..1 first, so the int cast never leaves 0..255.
			int nr = (int)(Math.max(0.0f, Math.min(1.0f, nrf)) * 255f);
			int ng = (int)(Math.max(0.0f, Math.min(1.0f, ngf)) * 255f);
			int nb = (int)(Math.max(0.0f, Math.min(1.0f, nbf)) * 255f);
			int na = (int)(Math.max(0.0f, Math.min(1.0f, finalA)) * 255f);
			return delegate.method_1336(nr, ng, nb, na);
		}

		// Delegate other methods
		@Override public class_4588 method_22913(float u, float v) { return delegate.method_22913(u, v); }
		@Override public class_4588 method_22917(int u, int v) { return delegate.method_22917(u, v); }
		@Override public class_4588 method_22921(int u, int v) { return delegate.method_22921(u, v); }
		@Override public class_4588 method_22914(float x, float y, float z) { return delegate.method_22914(x, y, z); }
		@Override public void method_1344() { delegate.method_1344(); }
		/**
		 * Passed through untouched; only method_1336 is tinted.
		 */
		@Override public void method_22901(int r, int g, int b, int a) { delegate.method_22901(r, g, b, a); }
		@Override public void method_35666() { delegate.method_35666(); }
	}
}
