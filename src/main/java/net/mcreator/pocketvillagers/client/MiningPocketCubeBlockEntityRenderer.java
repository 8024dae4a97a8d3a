/*
 * Draws a small villager, rebuilt from the block entity's stored data, inside a mining pocket
 * cube, together with the tool in the entity's first slot. On each frame the villager is created
 * anew from the NBT. It is placed at the block centre, turned to the block's facing (or to the
 * stored yaw when the state has no facing) and drawn at 0.2 scale, and the tool is then drawn
 * beside it in the same facing frame. When the hologram toggle is on, both draws go through buffer
 * wrappers whose TintedVertexConsumer recolours every vertex. Most steps sit in their own try
 * block, so a failing step is skipped, and pose stack pushes and pops come in matched pairs.
 */
package net.mcreator.pocketvillagers.client;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_827;
import net.minecraft.class_898;

public class MiningPocketCubeBlockEntityRenderer implements class_827<MiningPocketCubeBlockEntity> {
   public MiningPocketCubeBlockEntityRenderer(class_5614.class_5615 context) {
   }

   /**
    * Returns without drawing when the block entity is null, holds no villager, or the client's
    * world field is null; otherwise the villager is rebuilt from NBT on every call, so that cost
    * recurs each frame.
    */
   public void method_3569(MiningPocketCubeBlockEntity blockEntity, float partialTicks, class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
      if (blockEntity != null && blockEntity.hasVillager()) {
         class_310 mc = class_310.method_1551();
         if (mc.field_1687 == null) {
            return;
         }

         CubeVillager villager = null;

         try {
            class_2487 nbt = blockEntity.getVillagerData();
            if (nbt != null && !nbt.method_33133() && blockEntity.method_10997() != null) {
               // Built only from non-empty data and a present world; any throw leaves villager
               // null, and then nothing is drawn.
               villager = VillagerDataHandler.createTradingVillager(blockEntity.method_10997(), blockEntity.method_11016(), nbt);
               if (villager != null) {
                  villager.method_5648(false);
               }
            }
         } catch (Throwable e) {
         }

         if (villager == null) {
         } else {
            // Matched by the pop in the finally below, so every path out of this block leaves the
            // caller's stack depth unchanged.
            poseStack.method_22903();

            try {
               float beYaw = 0.0F;

               try {
                  beYaw = blockEntity.getFacingYaw();
               } catch (Throwable e) {
               }

               class_2350 direction = class_2350.field_11035;

               try {
                  class_2680 state = blockEntity.method_11010();
                  // The block state's direction property wins when present; otherwise the stored
                  // yaw is used, and if both fail the default set above stands.
                  if (state != null && state.method_28498(class_2383.field_11177)) {
                     direction = (class_2350)state.method_11654(class_2383.field_11177);
                  } else {
                     // Fall back to the stored yaw, snapped to the nearest horizontal direction
                     int norm = Math.floorMod(Math.round(beYaw), 360);
                     // Example: a yaw of -30.4 rounds to -30 and floorMod gives 330, which lands
                     // in this first bucket; 100 lands in the second, 200 in the third and 250 in
                     // the fourth.
                     if (norm >= 315 || norm < 45) {
                        direction = class_2350.field_11035;
                     } else if (norm >= 45 && norm < 135) {
                        direction = class_2350.field_11039;
                     } else if (norm >= 135 && norm < 225) {
                        direction = class_2350.field_11043;
                     } else {
                        direction = class_2350.field_11034;
                     }
                  }
               } catch (Throwable e) {
               }

               // Moves to the block's horizontal centre and up 0.18 before rotating, so the
               // rotation turns about the middle of the block.
               poseStack.method_22904(0.5, 0.18, 0.5);

               try {
                  poseStack.method_22907(class_7833.field_40716.rotationDegrees(-direction.method_10144()));
               } catch (Throwable e) {
               }

               // Applied after the rotation, so this small shift follows the facing rather than a
               // fixed world axis.
               poseStack.method_22904(0.0, 0.0, (double)-0.09375F);

               try {
                  // Zeroes the villager's own rotation values so its facing comes only from the
                  // pose rotation above.
                  villager.method_36456(0.0F);
                  villager.method_5847(0.0F);
               } catch (Throwable e) {
               }

               try {
                  villager.setPocketCubePos(blockEntity.method_11016());
               } catch (Throwable e) {
               }

               // Defaults to on, so a toggle check that throws still gives the hologram look.
               boolean holoOn = true;

               try {
                  holoOn = HologramToggle.isHologramEnabled();
               } catch (Throwable e) {
               }

               float tintR = 0.02F;
               float tintG = 0.75F;
               float tintB = 1.0F;
               float tintA = 0.5F;
               class_898 dispatcher = class_310.method_1551().method_1561();

               try {
                  if (holoOn) {
                     // Wraps every buffer the dispatcher asks for, so all of the villager's vertex
                     // colours pass through the tint.
                     class_4597 tintedBuffers = new class_4597() {
                        public class_4588 getBuffer(class_1921 renderType) {
                           class_4588 orig = bufferSource.getBuffer(renderType);
                           return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
                        }
                     };
                     // The scale is pushed and popped around the draw only, so the 0.2 factor
                     // never reaches the tool drawn afterwards.
                     poseStack.method_22903();
                     poseStack.method_22905(0.2F, 0.2F, 0.2F);
                     try {
                        // Drawn at the current pose origin, with zero offset, yaw and partial
                        // tick.
                        dispatcher.method_3954(villager, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, tintedBuffers, packedLight);
                     } finally {
                        poseStack.method_22909();
                     }
                  } else {
                     poseStack.method_22903();
                     poseStack.method_22905(0.2F, 0.2F, 0.2F);
                     try {
                        dispatcher.method_3954(villager, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, bufferSource, packedLight);
                     } finally {
                        poseStack.method_22909();
                     }
                  }
               } catch (Throwable t) {
                  PocketVillagersMod.LOGGER.error("MiningPocketCubeBlockEntityRenderer: render failed", t);
               }

               try {
                  // Slot 0 of the block entity; a null or empty stack draws nothing.
                  class_1799 tool = blockEntity.method_5438(0);
                  if (tool != null && !tool.method_7960()) {
                     poseStack.method_22903();
                     double pickaxeOffsetX = 0.01025;
                     double pickaxeOffsetY = 0.26375;
                     double pickaxeOffsetZ = 0.145;
                     // These offsets are in the unscaled facing frame, because the villager's 0.2
                     // scale has already been popped.
                     poseStack.method_22904(pickaxeOffsetX, pickaxeOffsetY, pickaxeOffsetZ);

                     try {
                        poseStack.method_22907(class_7833.field_40714.rotationDegrees(30.0F));
                     } catch (Throwable e) {
                     }

                     try {
                        poseStack.method_22907(class_7833.field_40716.rotationDegrees(65.0F));
                     } catch (Throwable e) {
                     }

                     poseStack.method_22905(0.18F, 0.18F, 0.18F);

                     try {
                        class_4597 itemBuffers = bufferSource;
                        if (holoOn) {
                           float toolTintA = 1.5F;
                           // An alpha of 1.5 makes finalA span 0.525 to 1.125, so after clamping
                           // the tool's alpha runs from 133 to 255, far more opaque than the
                           // villager's.
                           itemBuffers = new class_4597() {
                              public class_4588 getBuffer(class_1921 renderType) {
                                 class_4588 orig = bufferSource.getBuffer(renderType);
                                 return new TintedVertexConsumer(orig, 0.02F, 0.75F, 1.0F, 1.5F);
                              }
                           };
                        }

                        class_310.method_1551().method_1480().method_23178(tool, class_811.field_4319, packedLight, packedOverlay, poseStack, itemBuffers, mc.field_1687, 0);
                     } catch (Throwable e) {
                     }

                     // Pops the tool's push outside the inner try, which keeps the stack balanced
                     // even when the item draw throws.
                     poseStack.method_22909();
                  }
               } catch (Throwable e) {
               }
            } finally {
               poseStack.method_22909();
            }

         }
      }
   }

   // Blends vertex colours towards a tint with an animated scanline for the hologram look
   private static class TintedVertexConsumer implements class_4588 {
      /**
       * The wrapped consumer; every call ends here, and only colour values are changed on the way.
       */
      private final class_4588 delegate;
      private final float tintR;
      private final float tintG;
      private final float tintB;
      private final float tintA;
      /**
       * The Y of the most recent position call. The colour call reads it, so each vertex needs its
       * position set before its colour, or it picks up the previous vertex's height.
       */
      private float lastVertexY = 0.0F;

      public TintedVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
         this.delegate = delegate;
         this.tintR = r;
         this.tintG = g;
         this.tintB = b;
         this.tintA = a;
      }

      public class_4588 method_22912(double x, double y, double z) {
         this.lastVertexY = (float)y;
         return this.delegate.method_22912(x, y, z);
      }

      public class_4588 method_1336(int r, int g, int b, int a) {
         float fr = (float)r / 255.0F;
         float fg = (float)g / 255.0F;
         float fb = (float)b / 255.0F;

         float scanline;
         try {
            // Runs from 0 to 1 as a sine of time and height; at 0.012 per millisecond one full
            // cycle takes about 524 ms, and the height term staggers the bands across the model.
            scanline = (float)((Math.sin(System.currentTimeMillis() * 0.012 + this.lastVertexY * 8.0D) + 1.0D) * 0.5D);
         } catch (Throwable e) {
            scanline = 0.0F;
         }

         // This is 1.08 at scanline 0 and 1.68 at scanline 1, so the clamp below always yields 1
         // and the incoming colour is weighted by zero, leaving only the tint.
         float tintStrength = 1.2F * (0.9F + 0.5F * scanline);
         if (tintStrength < 0.0F) {
            tintStrength = 0.0F;
         }

         if (tintStrength > 1.0F) {
            tintStrength = 1.0F;
         }

         float nrf = fr * (1.0F - tintStrength) + this.tintR * tintStrength;
         float ngf = fg * (1.0F - tintStrength) + this.tintG * tintStrength;
         float nbf = fb * (1.0F - tintStrength) + this.tintB * tintStrength;
         // Brightness ranges from 0.95 to 1.15; at scanline 1 a tint green of 0.75 gives 0.8625,
         // stored as 219, while blue 1.0 becomes 1.15 and clamps to 255.
         float brightness = 0.95F + 0.2F * scanline;
         nrf *= brightness;
         ngf *= brightness;
         nbf *= brightness;
         // With a tint alpha of 0.5 this spans 0.175 to 0.375, which is 44 to 95 out of 255.
         float finalA = this.tintA * (0.35F + 0.4F * scanline);
         int nr = (int)(Math.max(0.0F, Math.min(1.0F, nrf)) * 255.0F);
         int ng = (int)(Math.max(0.0F, Math.min(1.0F, ngf)) * 255.0F);
         int nb = (int)(Math.max(0.0F, Math.min(1.0F, nbf)) * 255.0F);
         int na = (int)(Math.max(0.0F, Math.min(1.0F, finalA)) * 255.0F);
         return this.delegate.method_1336(nr, ng, nb, na);
      }

      /**
       * Texture, overlay, light and normal calls and the vertex end pass straight through, so only
       * the colour is altered.
       */
      public class_4588 method_22913(float u, float v) {
         return this.delegate.method_22913(u, v);
      }

      public class_4588 method_22917(int u, int v) {
         return this.delegate.method_22917(u, v);
      }

      public class_4588 method_22921(int u, int v) {
         return this.delegate.method_22921(u, v);
      }

      public class_4588 method_22914(float x, float y, float z) {
         return this.delegate.method_22914(x, y, z);
      }

      public void method_1344() {
         this.delegate.method_1344();
      }

      /**
       * A fixed colour set here reaches the delegate as given, without the tint.
       */
      public void method_22901(int r, int g, int b, int a) {
         this.delegate.method_22901(r, g, b, a);
      }

      public void method_35666() {
         this.delegate.method_35666();
      }
   }
}
