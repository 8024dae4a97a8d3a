package net.mcreator.pocketvillagers.client;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1324;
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

public class FishingPocketCubeBlockEntityRenderer implements class_827<FishingPocketCubeBlockEntity> {
    
    public FishingPocketCubeBlockEntityRenderer(class_5614.class_5615 context) {
    }

    @Override
    public void method_3569(FishingPocketCubeBlockEntity blockEntity, float partialTicks, class_4587 poseStack, 
                      class_4597 bufferSource, int packedLight, int packedOverlay) {
        
    // Both early returns happen before the first method_22903 call, so no pose entry is left
    // unbalanced.
    if (blockEntity == null || !blockEntity.hasVillager()) return;
        
        // Get Minecraft instance
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        
        // Create and get the villager entity
    CubeVillager villager = null;
        try {
            // A new villager is built from the stored data on every frame, and nothing is kept
            // between frames. Empty data, a missing level or any failure here leaves villager
            // null, and nothing is drawn.
            class_2487 villagerData = blockEntity.getVillagerData();
            if (villagerData != null && !villagerData.method_33133() && blockEntity.method_10997() != null) {
                villager = VillagerDataHandler.createTradingVillager(
                    blockEntity.method_10997(), blockEntity.method_11016(), villagerData
                );
                if (villager != null) {
                    villager.method_5648(false);
                    try {
                        // No scale attribute is resolved, so this stays a no-op
                        class_1324 scaleAttr = null;
                        if (scaleAttr != null) {
                            scaleAttr.method_6192(1.0D);
                        }
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        if (villager == null) return;
        
        // The try/finally pairs this method_22903 with the method_22909 at the end, even when a
        // step throws. Each inner method_22903 has its own method_22909.
        poseStack.method_22903();
        try {
        // The yaw is used only by the fallback below, when the block state lacks the facing
        // property. If getFacingYaw throws, the yaw stays 0, which maps to the first branch.
        float beYaw = 0f;
        try {
            beYaw = blockEntity.getFacingYaw();
        } catch (Throwable ignored) {}
        
        // Resolve facing to a Direction from the block state FACING property when available
        class_2350 facing = class_2350.field_11035;
        try {
            class_2680 bs = blockEntity.method_11010();
            if (bs != null && bs.method_28498(class_2383.field_11177)) {
                facing = bs.method_11654(class_2383.field_11177);
            } else {
                // Fallback: convert yaw to nearest horizontal direction
                int norm = (int)Math.round(beYaw);
                // floorMod keeps the angle in 0..359 even for negative yaw. For example, -90
                // becomes 270 and takes the last branch, and 359.6 rounds to 360, wraps to 0 and
                // takes the first.
                norm = Math.floorMod(norm, 360);
                if (norm >= 315 || norm < 45) facing = class_2350.field_11035;
                else if (norm >= 45 && norm < 135) facing = class_2350.field_11039;
                else if (norm >= 135 && norm < 225) facing = class_2350.field_11043;
                else facing = class_2350.field_11034;
            }
        } catch (Throwable ignored) {}

        // Position the villager in the fishing cube, raised a bit so
        // the model doesn't sink into the block.
        poseStack.method_22904(0.5, 0.18, 0.5);
        // Rotate to match facing so the villager faces toward the block front
        try {
            // This rotation comes after the centring translate, so the model turns about the
            // block's middle rather than its corner. The forward nudge that follows is therefore
            // taken along the facing.
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
        } catch (Throwable ignored) {}
        // Nudge forward so the villager sits close to the front face (not inside block)
        poseStack.method_22904(0, 0.0, -0.09375);
    // Reset the villager's yaw and head yaw, then move it to the cube position.
    try {
        // With zero yaw on the entity, only the pose rotation above decides which way it faces.
        villager.method_36456(0.0F);
        villager.method_5847(0.0F);
    } catch (Throwable ignored) {}

    try { villager.setPocketCubePos(blockEntity.method_11016()); } catch (Throwable ignored) {}
        
    // Oscilloscope tint settings (used for villager + rod) - cyan / bright blue
    // Check hologram toggle state
    boolean holoOn = true;
    try {
        holoOn = HologramToggle.isHologramEnabled();
    } catch (Throwable ignored) {}
    // Bright teal with lower alpha by default
    final float tintR = 0.02f, tintG = 0.75f, tintB = 1.0f, tintA = 0.5f;

    // Render the villager scaled down
    class_898 dispatcher = class_310.method_1551().method_1561();
    try {
        if (holoOn) {
            // Each buffer fetched through this wrapper gets its own TintedVertexConsumer, so the
            // last-y state is not shared between buffers.
            class_4597 tintedBuffers = new class_4597() {
                @Override
                public class_4588 getBuffer(class_1921 renderType) {
                    class_4588 orig = bufferSource.getBuffer(renderType);
                    return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
                }
            };
            poseStack.method_22903();
            // This 0.2 scale is popped right after the draw, so the rod below uses the rotated and
            // nudged frame without it.
            poseStack.method_22905(0.2f, 0.2f, 0.2f);
            try {
                dispatcher.method_3954(villager, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, tintedBuffers, packedLight);
            } finally {
                poseStack.method_22909();
            }
        } else {
            poseStack.method_22903();
            poseStack.method_22905(0.2f, 0.2f, 0.2f);
            try {
                dispatcher.method_3954(villager, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, bufferSource, packedLight);
            } finally {
                poseStack.method_22909();
            }
        }
    } catch (Throwable t) {
        // Only the villager draw is logged. Failures in the other steps are swallowed.
        PocketVillagersMod.LOGGER.error("FishingPocketCubeBlockEntityRenderer: render failed", t);
    }
        // Render the fishing rod in-hand if present, tinted to match oscilloscope
        try {
            // Only the stack at index 0 is drawn. An empty stack draws nothing.
            class_1799 tool = blockEntity.method_5438(0);
            if (tool != null && !tool.method_7960()) {
                poseStack.method_22903();
                // initial position slightly in front of the villager's hand
                double fishingRodOffsetX = 0.01025;
                double fishingRodOffsetY = 0.26375;
                double fishingRodOffsetZ = 0.145;
                // These offsets are in block units within the rotated, nudged frame, so the rod
                // follows the block's facing along with the villager.
                poseStack.method_22904(fishingRodOffsetX, fishingRodOffsetY, fishingRodOffsetZ);
                try {
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(30.0F));
                } catch (Throwable ignored) {}
                try {
                    poseStack.method_22907(class_7833.field_40716.rotationDegrees(65.0F));
                } catch (Throwable ignored) {}

                poseStack.method_22905(0.18f, 0.18f, 0.18f);

                // Render the item stack (simple immediate render). If holoOn, provide a tinted buffer so the rod matches the villager.
                try {
                    class_4597 itemBuffers = bufferSource;
                    if (holoOn) {
                        itemBuffers = new class_4597() {
                            @Override
                            public class_4588 getBuffer(class_1921 renderType) {
                                class_4588 orig = bufferSource.getBuffer(renderType);
                                return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
                            }
                        };
                    }
                    class_310.method_1551().method_1480().method_23178(tool, class_811.field_4319, packedLight, packedOverlay, poseStack, itemBuffers, mc.field_1687, 0);
                } catch (Throwable ignored) {}
                poseStack.method_22909();
            }
        } catch (Throwable ignored) {}
        } finally {
            poseStack.method_22909();
        }
    }

    /**
     * VertexConsumer wrapper that blends vertex colors toward a tint color.
     */
    private static class TintedVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final float tintR, tintG, tintB, tintA;
        /**
         * This holds the y of the latest position call, and method_1336 reads it. A color call
         * therefore uses whichever vertex position came before it.
         */
        private float lastVertexY = 0f;

        public TintedVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
            this.delegate = delegate;
            this.tintR = r; this.tintG = g; this.tintB = b; this.tintA = a;
        }

        @Override
        public class_4588 method_22912(double x, double y, double z) {
            // track vertical position so the color method can compute a scanline factor roughly
            lastVertexY = (float) y;
            return delegate.method_22912(x, y, z);
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // convert to normalized
            float fr = r / 255.0f;
            float fg = g / 255.0f;
            float fb = b / 255.0f;

            // Compute a simple scanline effect based on time and lastVertexY
            float scanline = 0f;
            try {
                // sin + 1, halved, keeps scanline in 0..1. The phase advances with wall-clock
                // time, a full cycle every ~524 ms (2π / 0.012), and also shifts with vertex
                // height.
                scanline = (float) ((Math.sin(System.currentTimeMillis() * 0.012 + lastVertexY * 8.0) + 1.0) * 0.5);
            } catch (Throwable ignored) {}

            // Make the tint much heavier for an obvious holographic look
            float tintStrength = 1.2f * (0.9f + 0.5f * scanline); // strong influence + scanline boost
            // Even at its lowest this is 1.2 * 0.9 = 1.08, so the clamp always gives 1. The output
            // color is therefore the tint times brightness, and the incoming r, g and b drop out.
            if (tintStrength < 0f) tintStrength = 0f;
            if (tintStrength > 1f) tintStrength = 1f;

            float nrf = fr * (1.0f - tintStrength) + tintR * tintStrength;
            float ngf = fg * (1.0f - tintStrength) + tintG * tintStrength;
            float nbf = fb * (1.0f - tintStrength) + tintB * tintStrength;

            // Add a subtle brightness shimmer tied to scanline
            float brightness = 0.95f + 0.2f * scanline;
            // Brightness runs 0.95..1.15. With a full tint, green lands at 181..219, blue at
            // 242..255 (it is clamped above 1), and red stays near 4..5.
            nrf *= brightness;
            ngf *= brightness;
            nbf *= brightness;

            // Slight alpha/transparency based on scanline for holographic flicker
            float finalA = tintA * (0.35f + 0.4f * scanline);

            // Each channel is clamped to 0..1, then scaled and truncated to 0..255. Alpha ignores
            // the incoming a: 0.5 * (0.35..0.75) gives 0.175..0.375, which is 44..95.
            int nr = (int)(Math.max(0, Math.min(1, nrf)) * 255f);
            int ng = (int)(Math.max(0, Math.min(1, ngf)) * 255f);
            int nb = (int)(Math.max(0, Math.min(1, nbf)) * 255f);
            int na = (int)(Math.max(0, Math.min(1, finalA)) * 255f);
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
        public void method_22901(int r, int g, int b, int a) { delegate.method_22901(r, g, b, a); }

        @Override
        public void method_35666() { delegate.method_35666(); }
    }
}
