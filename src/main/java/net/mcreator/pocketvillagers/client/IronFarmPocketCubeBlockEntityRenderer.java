/*
 * Draws a miniature hologram-style scene on top of an iron farm cube each frame: a zombie proxy on
 * one side, up to three villager proxies in a row facing it, and an iron golem proxy in the middle
 * while any of three hologram-timer sources reports time left. All placement happens inside a pose
 * stack frame that is moved to the block center, raised, and turned to the block's facing, so
 * every offset inside is relative to the block front. Entities are built fresh on each call from
 * the client level and the stored villager NBT. Each draw goes either straight to the buffer
 * source or through TintedVertexConsumer, depending on the client hologram toggle.
 */
package net.mcreator.pocketvillagers.client;

import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.minecraft.class_1299;
import net.minecraft.class_1439;
import net.minecraft.class_1642;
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
import net.minecraft.class_827;
import net.minecraft.class_898;

public class IronFarmPocketCubeBlockEntityRenderer implements class_827<IronFarmPocketCubeBlockEntity> {

    public IronFarmPocketCubeBlockEntityRenderer(class_5614.class_5615 ctx) {
        // No-op constructor.
    }

    @Override
    public void method_3569(IronFarmPocketCubeBlockEntity be, float partialTicks, class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
        // The outer try guards the whole frame; an exception that escapes the inner catches is
        // handled below, where the frame is popped and the method returns so the final pop is not
        // run a second time.
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 == null) {
                try { poseStack.method_22909(); } catch (Throwable ignored) {}
                return;
            }

                // Read the client-side hologram timer
                int clientHolo = 0;
                try { clientHolo = be.getHologramTicksRemaining(); } catch (Throwable ignored) {}

            // Determine block-facing rotation
            class_2350 facing = class_2350.field_11035;
            // FACING is read from the block state only when the property exists; otherwise the
            // south default stays and the rotation below uses that direction's angle.
            try {
                class_2680 bs = be.method_11010();
                if (bs != null && bs.method_28498(class_2383.field_11177)) facing = bs.method_11654(class_2383.field_11177);
            } catch (Throwable ignored) {}

            // This single push is balanced either by the pop after the outer try or by the pop in
            // the outer catch.
            poseStack.method_22903();
            // Position slightly above block center so models aren't inside blocks
            poseStack.method_22904(0.5, 0.18, 0.5);
            // Match facing so content faces the same direction as the block
            try { poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144())); } catch (Throwable ignored) {}

            // One dispatcher is shared by the zombie, villager and golem draws below.
            class_898 dispatcher = mc.method_1561();

            // Render zombie and villager proxies, plus the golem proxy while a hologram is active
            try {
                boolean spawning = false;
                try { spawning = be.isSpawning(); } catch (Throwable ignored) {}
                // Also check NBT mirror in case block entity was loaded and flag exists only in data
                if (!spawning) {
                    try {
                        class_2487 t = be.method_16887();
                        try { spawning = t.method_10545("Spawning") ? t.method_10577("Spawning") : false; } catch (Throwable ignored) {}
                    } catch (Throwable ignored) {}
                }
                // The golem is shown if the block entity's timer getter is positive, or its tag
                // copy of HologramTicksRemaining is positive, or the client registry still holds
                // ticks for this position; each check can only turn the flag on, never off.
                boolean hologramActive = false;
                try { hologramActive = be.getHologramTicksRemaining() > 0; } catch (Throwable ignored) {}
                if (!hologramActive) {
                    try {
                        class_2487 t = be.method_16887();
                        try { hologramActive = (t.method_10545("HologramTicksRemaining") ? t.method_10550("HologramTicksRemaining") : 0) > 0; } catch (Throwable ignored) {}
                    } catch (Throwable ignored) {}
                }

                // Also check client-side registry for hologram timers
                try {
                    // The registry is keyed by block position and counted down once per client
                    // tick, so a timer started there keeps the golem visible for that many ticks
                    // even when the block entity reports none.
                    int reg = IronFarmHologramRegistry.getRemaining(be.method_11016());
                    if (reg > 0) hologramActive = true;
                } catch (Throwable ignored) {}

                // Draw scanline-tinted proxy renders to match villager cubes.
                // Check global hologram toggle before applying tinting.
                boolean holoOn = true;
                // If the toggle lookup throws, holoOn stays true, so tinting is the default.
                try {
                    try { holoOn = HologramToggle.isHologramEnabled(); } catch (Throwable ignored) {}
                } catch (Throwable ignored) {}
                // A new zombie is created on every frame, moved 0.28 toward +x in the faced frame,
                // turned -90 degrees about Y and scaled to 0.22, so the villagers placed at x
                // -0.2175 and turned +90 degrees face it across the cube.
                try {
                    // Render a single zombie as a fixed proxy
                    class_1642 z = new class_1642(class_1299.field_6051, mc.field_1687);
                    try { z.method_5648(false); } catch (Throwable ignored) {}
                    poseStack.method_22903();
                    // Move to one side of the cube
                    poseStack.method_22904(0.28, 0.025, 0.0);
                    try { poseStack.method_22907(class_7833.field_40716.rotationDegrees(-90.0f)); } catch (Throwable ignored) {}
                    float zombieScale = 0.22f;
                    poseStack.method_22905(zombieScale, zombieScale, zombieScale);
                    try {
                        final float tintR = 0.02f, tintG = 0.75f, tintB = 1.0f, tintA = 0.5f;
                        // Each getBuffer call wraps the buffer returned for that render type in a
                        // fresh TintedVertexConsumer, so every layer of the model is recolored,
                        // not just one.
                        class_4597 tintedBuffers = new class_4597() {
                            @Override
                            public class_4588 getBuffer(class_1921 renderType) {
                                class_4588 orig = bufferSource.getBuffer(renderType);
                                return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
                            }
                        };
                        class_4597 zombieBuffers = holoOn ? tintedBuffers : bufferSource;
                        dispatcher.method_3954(z, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, zombieBuffers, packedLight);
                    } catch (Throwable ignored) {}
                    // Pops the zombie's frame even when drawing failed, since the draw's
                    // exceptions are swallowed just above.
                    poseStack.method_22909();

                    // If the Iron Farm has one or more villagers inside (three villager slots),
                    // render small scaled villagers in a row opposite the zombie (indexes 1..3).
                    boolean hasAnyVillager = false;
                    // Slots 1 to 3 hold villager NBT; the row is skipped only when all three are
                    // empty. If any of these calls throws, the flag stays false and no villagers
                    // are drawn at all.
                    try { hasAnyVillager = !be.getVillagerData(1).method_33133() || !be.getVillagerData(2).method_33133() || !be.getVillagerData(3).method_33133(); } catch (Throwable ignored) {}
                    if (hasAnyVillager) {
                        try {
                            final float vtintR = 0.02f, vtintG = 0.75f, vtintB = 1.0f, vtintA = 0.5f;
                            class_4597 vTints = new class_4597() {
                                @Override
                                public class_4588 getBuffer(class_1921 renderType) {
                                    class_4588 orig = bufferSource.getBuffer(renderType);
                                    return new TintedVertexConsumer(orig, vtintR, vtintG, vtintB, vtintA);
                                }
                            };
                            // All three slots sit at x -0.2175 and are spread along z at -0.18, 0
                            // and 0.18, a line with 0.18 spacing; index vi - 1 maps slot numbers
                            // 1..3 onto these array positions.
                            double[] ox = { -0.2175, -0.2175, -0.2175 };
                            double[] oz = { -0.18, 0.0, 0.18 };
                            float[] yrot = { 90.0f, 90.0f, 90.0f };

                            for (int vi = 1; vi <= 3; vi++) {
                                try {
                                    // Empty slots are skipped one by one, so a cube with only slot
                                    // 3 filled draws a single villager at z 0.18, leaving the
                                    // other positions empty.
                                    if (!be.hasVillager(vi)) continue;
                                    CubeVillager v = new CubeVillager(mc.field_1687);
                                    try {
                                        class_2487 vdata = be.getVillagerData(vi);
                                        if (vdata != null && !vdata.method_33133()) {
                                            // A villager whose NBT fails to load is still drawn,
                                            // with whatever appearance the new entity has by
                                            // default.
                                            try { v.reloadDataFromNBT(vdata); } catch (Throwable ignored) {}
                                        }
                                    } catch (Throwable ignored) {}
                                    try { v.method_5648(false); } catch (Throwable ignored) {}
                                    poseStack.method_22903();
                                    // The y offset of -0.0125 drops the villagers slightly below
                                    // the raised frame level, while the zombie sits at +0.025.
                                    poseStack.method_22904(ox[vi - 1], -0.012499999999999997, oz[vi - 1]);
                                    try { poseStack.method_22907(class_7833.field_40716.rotationDegrees(yrot[vi - 1])); } catch (Throwable ignored) {}
                                    float villagerScale = 0.22f;
                                    poseStack.method_22905(villagerScale, villagerScale, villagerScale);
                                    try {
                                        class_4597 villagersBuffers = holoOn ? vTints : bufferSource;
                                        dispatcher.method_3954(v, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, villagersBuffers, packedLight);
                                    } catch (Throwable ignored) {}
                                    poseStack.method_22909();
                                } catch (Throwable ignored) {}
                            }
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}

                // Render golem proxy if hologram is active
                if (hologramActive) {
                    // The golem is also created fresh each frame, placed at the cube center raised
                    // by 0.0125 and scaled to 0.24, between the zombie and the villager row.
                    class_1439 g = new class_1439(class_1299.field_6147, mc.field_1687);
                    try { g.method_5977(true); } catch (Throwable ignored) {}
                    try { g.method_5648(false); } catch (Throwable ignored) {}
                    poseStack.method_22903();
                    poseStack.method_22904(0.0, 0.0125, 0.0);
                    float scale = 0.24000001f;
                    poseStack.method_22905(scale, scale, scale);
                    // Tint golem proxy like villagers: quick tint + apply buffers as above
                    try {
                        final float tintR = 0.02f, tintG = 0.75f, tintB = 1.0f, tintA = 0.5f;
                        class_4597 tintedBuffers = new class_4597() {
                            @Override
                            public class_4588 getBuffer(class_1921 renderType) {
                                class_4588 orig = bufferSource.getBuffer(renderType);
                                return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
                            }
                        };
                        class_4597 golemBuffers = holoOn ? tintedBuffers : bufferSource;
                        dispatcher.method_3954(g, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F, poseStack, golemBuffers, packedLight);
                    } catch (Throwable ignored) {}
                    poseStack.method_22909();
                }
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {
            // Pops the frame pushed before the failure; the return keeps the final pop below from
            // running on this path.
            try { poseStack.method_22909(); } catch (Throwable tt) {}
            return;
        }
        // Normal path: balances the push made after the facing was resolved.
        try { poseStack.method_22909(); } catch (Throwable ignored) {}
    }

    /**
     * VertexConsumer wrapper that blends vertex colors toward a tint color.
     */
    private static class TintedVertexConsumer implements class_4588 {
        /**
         * Receives every call; only the color call changes its arguments on the way through.
         */
        private final class_4588 delegate;
        private final float tintR, tintG, tintB, tintA;
        /**
         * Y of the most recent vertex position, read by the next color call; it starts at 0, so a
         * color sent before any position depends on time alone.
         */
        private float lastVertexY = 0f;

        public TintedVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
            this.delegate = delegate;
            this.tintR = r; this.tintG = g; this.tintB = b; this.tintA = a;
        }

        @Override
        public class_4588 method_22912(double x, double y, double z) {
            // Stored before forwarding, since the color for this vertex arrives in a later call.
            lastVertexY = (float) y;
            return delegate.method_22912(x, y, z);
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            float fr = r / 255.0f;
            float fg = g / 255.0f;
            float fb = b / 255.0f;

            float scanline = 0f;
            // Maps the sine of time and vertex Y from -1..1 into 0..1; the time term repeats every
            // 2π/0.012, about 524 ms, so the bands sweep steadily across the model.
            try { scanline = (float)((Math.sin(System.currentTimeMillis() * 0.012 + lastVertexY * 8.0) + 1.0) * 0.5); } catch (Throwable ignored) {}

            // With scanline between 0 and 1 this gives 1.08 to 1.68, so the clamp always leaves 1
            // and the blend below returns the tint color itself; the incoming r, g and b have no
            // effect on the result.
            float tintStrength = 1.2f * (0.9f + 0.5f * scanline);
            if (tintStrength < 0f) tintStrength = 0f;
            if (tintStrength > 1f) tintStrength = 1f;

            float nrf = fr * (1.0f - tintStrength) + tintR * tintStrength;
            float ngf = fg * (1.0f - tintStrength) + tintG * tintStrength;
            float nbf = fb * (1.0f - tintStrength) + tintB * tintStrength;

            // Brightness runs from 0.95 to 1.15. Example at scanline 1: green 0.75 × 1.15 = 0.8625
            // becomes 219, blue 1.15 clamps to 1 and becomes 255, red 0.023 becomes 5.
            float brightness = 0.95f + 0.2f * scanline;
            nrf *= brightness; ngf *= brightness; nbf *= brightness;

            // Alpha runs from 0.5 × 0.35 = 0.175 (44) to 0.5 × 0.75 = 0.375 (95), so the proxies
            // stay mostly transparent and pulse with the scanline.
            float finalA = tintA * (0.35f + 0.4f * scanline);

            // Each channel is clamped to 0..1 and then truncated after scaling by 255, so 1 gives
            // 255 and anything below 1/255 gives 0.
            int nr = (int)(Math.max(0, Math.min(1, nrf)) * 255f);
            int ng = (int)(Math.max(0, Math.min(1, ngf)) * 255f);
            int nb = (int)(Math.max(0, Math.min(1, nbf)) * 255f);
            int na = (int)(Math.max(0, Math.min(1, finalA)) * 255f);
            return delegate.method_1336(nr, ng, nb, na);
        }

        /**
         * The remaining methods forward their arguments unchanged, so texture, overlay, light and
         * normal data reach the wrapped consumer exactly as sent.
         */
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
