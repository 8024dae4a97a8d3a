package net.mcreator.pocketvillagers.client;

import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.minecraft.class_1324;
import net.minecraft.class_1747;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_827;

/**
 * Block renderer for BreederPocketCubeBlockEntity - renders the 3 bed items,
 * the two adult villagers and up to three babies, optionally as holograms.
 */
public class BreederPocketCubeBlockEntityRenderer implements class_827<BreederPocketCubeBlockEntity> {

	public BreederPocketCubeBlockEntityRenderer(class_5614.class_5615 context) {
	}

	@Override
	public void method_3569(BreederPocketCubeBlockEntity be, float tickDelta, class_4587 matrices,
			class_4597 bufferSource, int light, int overlay) {
		if (be == null) {
			return;
		}
		// Outer safety: if anything inside fails, the pushed matrix is still popped below.
		try {
			// Get block facing direction
			var facing = class_2350.field_11035;
			try {
				var state = be.method_11010();
				// The property is checked first; a state without it keeps the default facing.
				if (state != null && state.method_28498(class_2383.field_11177)) {
					facing = state.method_11654(class_2383.field_11177);
				}
			} catch (Throwable ignored) {
			}

			matrices.method_22903();
			// Position on top of the pocket cube layers
			matrices.method_22904(0.5, 0.18, 0.5);

			// Rotate to match block facing direction
			try {
				matrices.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
			} catch (Throwable ignored) {
			}

			// Move back toward the rear of the block
			matrices.method_22904(0.0F, 0.0F, -0.25F);

			// Render 3 bed items side by side (left, center, right)
			var bedScale = 0.18F;
			// Shift beds to the right (greater positive X moves toward +X)
			var bedRightShift = 0.08875F;
			for (int i = 0; i < 3; i++) {
				try {
					var bedStack = be.getBedItem(i);
					// Empty slots are skipped before the push, so nothing is pushed for them.
					if (bedStack == null || bedStack.method_7960()) {
						continue;
					}

					matrices.method_22903();

					// Position beds side by side (3 nodes at 0.2 intervals)
					var bedOffset = (i - 1) * 0.2F; // -0.2, 0.0, 0.2

					// Apply right shift for all bed positions
					bedOffset += bedRightShift;

					matrices.method_22904(bedOffset, 0.0, 0.0665);

					// Rotate 180 degrees to face player
					try {
						matrices.method_22907(class_7833.field_40716.rotationDegrees(180F));
					} catch (Throwable ignored) {
					}

					// Scale down to small bed size
					matrices.method_22905(bedScale, bedScale, bedScale);

					// Render the bed item
					try {
						// Block items draw their block's default state, not the item model.
						if (bedStack.method_7909() instanceof class_1747 bedBlockItem) {
							// Render the actual bed block
							var bedBlock = bedBlockItem.method_7711();
							var bedState = bedBlock.method_9564();

							// Render bed using the block render manager
							class_310.method_1551().method_1541().method_3353(bedState, matrices,
									bufferSource, light, overlay);
						} else {
							// Fallback: render as item
							try {
								var modelTransform = class_811.field_4319;
								class_310.method_1551().method_1480().method_23178(bedStack, modelTransform,
										light, overlay, matrices, bufferSource, be.method_10997(), 0);
							} catch (Throwable ignored) {
							}
						}
					} catch (Throwable ignored) {
					}

					// Balances the push for this bed, so the next bed starts from the shared
					// rear-offset matrix.
					matrices.method_22909();
				} catch (Throwable ignored) {
				}
			}

			// Render the villagers of this block
			try {
				var renderManager = class_310.method_1551().method_1561();
				// Render up to two occupants: slot 1 on the left, slot 2 on the right
					for (int i = 1; i <= 2; i++) {
						try {
							if (!be.hasVillager(i))
								continue;
							var vtag = be.getVillagerData(i);
							if (vtag == null || vtag.method_33133())
								continue;
							// getOrCreate needs the level; without one the slot is skipped.
							if (be.method_10997() == null)
								continue;
							// Cached per level, block position and slot, so each slot keeps its
							// own entity across frames.
							var v = VillagerRendererManager.getOrCreate(be.method_10997(), be.method_11016(), i, vtag);
							CubeVillager cv = null;
							if (v instanceof CubeVillager) cv = (CubeVillager) v;
							if (cv == null) continue;

							// Make sure the villager is visible
							try {
								cv.method_5648(false);
							} catch (Throwable ignored) {
							}
							// No scale attribute is applied; the villager keeps its default size
							try {
								class_1324 scaleAttr = null;
								if (scaleAttr != null) {
									scaleAttr.method_6192(1.0);
								}
							} catch (Throwable ignored) {
							}

							// Position villager: left for slot1, right for slot2
							matrices.method_22903();
							// Base X positions for the left and right slots
							var leftStart = -0.22F;
							var rightStart = -0.025F;
							// Slot 1: -0.22 + 0.08875 + 0.0625 = -0.06875, then -0.0625 below
							// gives -0.13125. Slot 2: 0.12625.
							var vx = ((i == 1) ? leftStart : rightStart) + bedRightShift + 0.0625F;
							// Additional left shift for slot 1
							if (i == 1) {
								vx -= (1.0F * 0.0625F);
							}
							// slightly lower villager so they stand next to the beds
							var vy = 0.01;
								// Position villager in front, toward the player
								matrices.method_22904(vx, vy, 0.41025);
							// Scale down to fill the 3x3 texture space
							float sceneScale = 0.22F;
							matrices.method_22905(sceneScale, sceneScale, sceneScale);
								// Rotate villager sideways (left for slot1, right for slot2)
								try {
									float yaw = (i == 1) ? 90.0F : -90.0F;
									// Body and head yaw are set together; slots 1 and 2 get
									// opposite yaws.
									cv.method_36456(yaw);
									cv.method_5847(yaw);
									try {
										// Apply rotation to the pushed matrix as a world-space Y-axis rotation
										matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));
									} catch (Throwable ignored) {
									}
							} catch (Throwable ignored) {
							}
							// Ensure the renderer uses the block's pocketCubePos so the nametag is not occluded
							try {
								cv.setPocketCubePos(be.method_11016());
							} catch (Throwable ignored) {
							}

							// Check hologram toggle and apply tinted buffer if enabled
							try {
								var holoColorR = 0.02f;  // Electric blue
								var holoColorG = 0.75f;
								var holoColorB = 1.0f;
								var holoAlpha = 0.5f;

								// Only apply tint if hologram mode is enabled
								boolean holoEnabled = true;
								try {
									// Read for every adult each frame. If the read fails, the tint
									// stays on.
									holoEnabled = HologramToggle.isHologramEnabled();
								} catch (Throwable ignored) {
									// default to on if the toggle is unavailable
									holoEnabled = true;
								}

								if (holoEnabled) {
									// Wraps every layer the entity renderer asks for, so all of
									// its geometry gets the tint. A new wrapper is made on each
									// getBuffer call.
									var tintedBuffers = new class_4597() {
										@Override
										public class_4588 getBuffer(class_1921 renderLayer) {
											var original = bufferSource.getBuffer(renderLayer);
											return new TintedVertexConsumer(original, holoColorR, holoColorG, holoColorB, holoAlpha);
										}
									};
									// Offsets are zero because placement and scale are already in
									// the matrix.
									renderManager.method_3954(v, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, matrices, tintedBuffers, light);
								} else {
									renderManager.method_3954(v, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, matrices, bufferSource, light);
								}
							} catch (Throwable ignored) {
							}
							matrices.method_22909();
						} catch (Throwable ignored) {
						}
					}
			} catch (Throwable ignored) {
			}
			// Render babies top row (3 node positions)
			try {
				var renderMgr = class_310.method_1551().method_1561();
				var babyHoloR = 0.02f;
				var babyHoloG = 0.75f;
				var babyHoloB = 1.0f;
				var babyAlpha = 0.5f;
				boolean babyHoloEnabled = true;
				try {
					// Read once per frame for all babies. If the read fails, the tint stays on.
					babyHoloEnabled = HologramToggle.isHologramEnabled();
				} catch (Throwable ignored) {
					babyHoloEnabled = true;
				}

				for (int bi = 0; bi < 3; bi++) {
					try {
						if (!be.hasBaby(bi)) continue;
						var btag = be.getBabyData(bi);
						if (btag == null || btag.method_33133()) continue;
						if (be.method_10997() == null) continue;

						var ent = VillagerRendererManager
								.getOrCreate(be.method_10997(), be.method_11016(), 100 + bi, btag);
						CubeVillager baby = null;
						if (ent instanceof CubeVillager) baby = (CubeVillager) ent;
						if (baby == null) continue;

						try {
							baby.method_5648(false);
						} catch (Throwable ignored) {
						}
						try {
							class_1324 scaleAttr = null;
							if (scaleAttr != null) scaleAttr.method_6192(1.0);
						} catch (Throwable ignored) {
						}

						matrices.method_22903();
						// Shift babies so they sit on the nodes, matching the villager spacing
						var bx = (bi - 1) * 0.2F + bedRightShift - 0.06F;
						// Move only the first baby (bi == 0) an additional -0.0625F. Other babies
						// keep the adjusted bx value.
						if (bi == 0) {
							bx -= 1.0F * 0.0625F; // first baby shifted further left so it appears left of villager1
						}
						// Per-node X nudges
						if (bi == 0) {
							bx += 0.03F; // node 1: move slightly right
						} else if (bi == 1) {
							bx -= 0.03F; // node 2: move slightly left
						} else if (bi == 2) {
							bx -= 0.03F; // node 3: move slightly left
						}
						var byexec = 0.1;
						matrices.method_22904(bx, byexec, 0.0665);
						// Scale babies down
						float babyScale = 0.1125F;
						matrices.method_22905(babyScale, babyScale, babyScale);
						// Babies face forward
						try {
							baby.method_36456(0);
							baby.method_5847(0);
						} catch (Throwable ignored) {}
						try { baby.setPocketCubePos(be.method_11016()); } catch (Throwable ignored) {}

						try {
							if (babyHoloEnabled) {
								var babyBuffers = new class_4597() {
									@Override
									public class_4588 getBuffer(class_1921 rl) {
										var orig = bufferSource.getBuffer(rl);
										return new TintedVertexConsumer(orig, babyHoloR, babyHoloG, babyHoloB, babyAlpha);
									}
								};
								renderMgr.method_3954(baby, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, matrices, babyBuffers, light);
							} else {
								renderMgr.method_3954(baby, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, matrices, bufferSource, light);
							}
						} catch (Throwable ignored) {
						}
						matrices.method_22909();
					} catch (Throwable ignored) { }
				}
			} catch (Throwable ignored) {}
		} catch (Throwable t) {
			// pop the pushed matrix
			try { matrices.method_22909(); } catch (Throwable ignored) {}
			// Return so the normal-path pop below does not run a second time for the same push.
			return;
		}
		// pop the pushed matrix (normal path)
		try { matrices.method_22909(); } catch (Throwable ignored) {}
	}

	/**
	 * VertexConsumer wrapper that tints vertices with hologram colors
	 */
	private static class TintedVertexConsumer implements class_4588 {
		private final class_4588 delegate;
		private final float tintR, tintG, tintB, tintA;
		private float lastVertexY = 0;

		public TintedVertexConsumer(class_4588 delegate,
				float r, float g, float b, float a) {
			this.delegate = delegate;
			this.tintR = r;
			this.tintG = g;
			this.tintB = b;
			this.tintA = a;
		}

		@Override
		public class_4588 method_22912(double x, double y, double z) {
			// Colour is computed from the Y of the most recent position call. A colour sent before
			// its vertex position uses the previous vertex's Y, which starts at 0.
			lastVertexY = (float) y;
			return delegate.method_22912(x, y, z);
		}

		@Override
		public class_4588 method_1336(int red, int green, int blue, int alpha) {
			float fr = red / 255.0f;
			float fg = green / 255.0f;
			float fb = blue / 255.0f;

			// Scanline effect for a brighter, more "screen projected" feel
			float scanline = 0.0f;
			try {
				// Swings between 0 and 1. The phase depends on time and the last vertex Y, so
				// bands move about every 524 ms (2π / 0.012) and vary with height.
				scanline = (float) ((Math.sin(System.currentTimeMillis() * 0.012 + lastVertexY * 8.0) + 1.0) * 0.5);
			} catch (Throwable ignored) {
				scanline = 0.0f;
			}

			// Strengthen tint application so original shading/texture doesn't dominate.
			// We also brighten the result slightly so holograms appear "emissive".
			float tintStrength = 1.2f * (0.90f + 0.5f * scanline); // biased to stronger tint
			if (tintStrength < 0.0f) tintStrength = 0.0f;
			if (tintStrength > 1.0f) tintStrength = 1.0f;

			float nrf = fr * (1.0f - tintStrength) + tintR * tintStrength;
			float ngf = fg * (1.0f - tintStrength) + tintG * tintStrength;
			float nbf = fb * (1.0f - tintStrength) + tintB * tintStrength;

			// Slight brightness boost so it reads as emissive. Clamp to [0..1] at the end.
			float brightness = 0.95f + 0.2f * scanline;
			nrf *= brightness;
			ngf *= brightness;
			nbf *= brightness;

			// Transparency modulated by scanline as well (keeps hologram translucency)
			float finalA = tintA * (0.35f + 0.4f * scanline);

			// Clamp and convert floats back to ints
			int nr = (int) (Math.max(0.0f, Math.min(1.0f, nrf)) * 255.0f);
			int ng = (int) (Math.max(0.0f, Math.min(1.0f, ngf)) * 255.0f);
			int nb = (int) (Math.max(0.0f, Math.min(1.0f, nbf)) * 255.0f);
			int na = (int) (Math.max(0.0f, Math.min(1.0f, finalA)) * 255.0f);

			return delegate.method_1336(nr, ng, nb, na);
		}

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
		public void method_22901(int red, int green, int blue, int alpha) { delegate.method_22901(red, green, blue, alpha); }

		@Override
		public void method_35666() { delegate.method_35666(); }
	}
}
