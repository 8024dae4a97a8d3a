/*
 * Draws the villagers stored in a storage cube block as small figures laid out in a grid above the
 * block, optionally with a pulsing colour tint. Each frame, render reads the villager count, then
 * calls ensureCache. ensureCache fingerprints each slot's stored data and rebuilds this position's
 * list of client entities only when that fingerprint changes. It gets each entity from
 * VillagerRendererManager.getOrCreate and then poses it. render reads that list from the static
 * CACHE and draws each entry through the entity dispatcher, wrapping the buffers in
 * TintedVertexConsumer when holograms are on. Almost every step swallows any Throwable, so a
 * failure skips that step or that villager instead of aborting the frame.
 */
package net.mcreator.pocketvillagers.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.WeakHashMap;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataCompat;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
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

public class StoragePocketCubeBlockEntityRenderer implements class_827<StoragePocketCubeBlockEntity> {

    /**
     * The renderer keeps no per-instance state; cached entities live in the static CACHE, so every
     * block position shares one store.
     */
    public StoragePocketCubeBlockEntityRenderer(class_5614.class_5615 context) {
    }

    // Simple render-side cache to avoid recreating client villager entities on every frame
    private static final Map<class_2338, CacheEntry> CACHE = new WeakHashMap<>();

    /**
     * One storage block's rendered state: the villagers in grid order and the fingerprint they
     * were built from. ensureCache replaces the whole entry rather than editing it.
     */
    private static class CacheEntry {
        List<CubeVillager> villagers = new ArrayList<>();
        String fingerprint = "";
    }

    /**
     * Called per frame for each storage block. It returns early on a missing level or a zero
     * count, refreshes the cache, then draws up to min(count, max, cached size) villagers inside
     * one outer push/pop.
     */
    @Override
    public void method_3569(StoragePocketCubeBlockEntity blockEntity, float partialTick, class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
        if (blockEntity == null || blockEntity.method_10997() == null)
            return;

        // Determine number of stored villagers
        int count = 0;
        try {
            // A count that throws stays 0, which skips rendering entirely.
            count = blockEntity.getVillagerCount();
        } catch (Throwable ignored) {
        }

        // Nothing to render for an empty storage
        if (count <= 0)
            return;

        // Ensure entity cache is up-to-date for this block entity (create/update CubeVillager objects)
        ensureCache(blockEntity);

        class_898 dispatcher = class_310.method_1551().method_1561();

        // Render loop with pose stack maintained per villager
        poseStack.method_22903();
        // The matching pop runs in the finally at the end, so an exception in any villager still
        // leaves the pose stack balanced.
        try {
            // Center above block, slightly elevated
            poseStack.method_22904(0.5, 0.18, 0.5);

            // Rotate the villagers to match the block's facing
            try {
                class_2680 state = blockEntity.method_11010();
                // Only states carrying this facing property are rotated; others keep the default
                // orientation. Negating the facing's degrees turns the grid with the block, e.g. a
                // facing of 90 degrees rotates by -90 about Y.
                if (state != null && state.method_28498(class_2383.field_11177)) {
                    class_2350 dir = state.method_11654(class_2383.field_11177);
                    poseStack.method_22907(class_7833.field_40716.rotationDegrees(-dir.method_10144()));
                }
            } catch (Throwable ignored) {
            }

            // Shift the grid so villager bodies sit on the pads
            poseStack.method_22904(0.0, 0.0, -0.25);

            // Five columns 0.15 apart starting at -0.3 give x = -0.3, -0.15, 0, 0.15, 0.3, centred
            // on the block after the earlier 0.5 offset.
            int cols = 5;
            float spacing = 0.15f;
            float startX = -0.3f;
            float rowY = 0.0f;

            // number of villagers to render is min(count, maxVillagers, cached.size())
            CacheEntry entry = CACHE.get(blockEntity.method_11016());
            List<CubeVillager> cached = entry != null ? entry.villagers : List.of();
            // cached can be shorter than count because ensureCache skips empty or failed slots.
            // Villagers fill the grid in list order, so a skipped slot leaves no gap.
            int toRender = Math.min(count, Math.min(blockEntity.getMaxVillagers(), cached.size()));

            for (int i = 0; i < toRender; i++) {
                try {
                    CubeVillager v = cached.get(i);
                    if (v == null)
                        continue;

                    // Example: i = 7 gives col 2, row 1, so x = -0.3 + 2*0.15 = 0.0 and z = 0.1275
                    // + 0.24 = 0.3675. The earlier -0.25 shift then places it at 0.1175 in the
                    // rotated frame.
                    int col = i % cols;
                    int row = i / cols;

                    float x = startX + col * spacing;
                    float z = 0.1275f + row * 0.24f;

                    // Per-villager push; its pop sits in the inner finally, so translation and
                    // scale never accumulate from one villager to the next.
                    poseStack.method_22903();
                    poseStack.method_46416(x, 0.0f, z);
                    float s = 0.16f; // smaller visual scale for dense storage
                    // The scale is applied after the translate, so grid spacing stays in block
                    // units while only the model shrinks.
                    poseStack.method_22905(s, s, s);

                    // Zero out villager yaw and head yaw right before render
                    try {
                        v.method_36456(0f);
                        v.method_5847(0f);
                    } catch (Throwable ignored) {
                    }

                    // Tinted hologram pass when holograms are enabled both globally and for this storage
                    class_4597 usedBuffers = bufferSource;
                    // Starts true, so if either toggle check throws, the villager is still drawn
                    // tinted.
                    boolean shift = true;
                    try {
                        shift = HologramToggle.isHologramEnabled() && blockEntity.isHologramEnabled();
                    } catch (Throwable ignored) {
                    }
                    // per-vertex colorizer using runtime pulse for vertical wave/color tinting
                    final float tintR = 0.02f;
                    final float tintG = 0.75f;
                    final float tintB = 1.0f;
                    final float tintA = 0.5f;
                    if (shift) {
                                // Wraps the frame's buffer source so every buffer the villager's
                                // renderer requests passes through TintedVertexConsumer. A new
                                // wrapper is made for each villager and for each buffer request.
                                usedBuffers = new class_4597() {
                                    @Override
                                    public class_4588 getBuffer(class_1921 renderType) {
                                        class_4588 orig = bufferSource.getBuffer(renderType);
                                        return new TintedVertexConsumer(orig, tintR, tintG, tintB, tintA);
                                    }
                                };
                    }

                    // Render villager at origin of current pose
                    try {
                        // Offsets are zero because the pose stack already carries the grid
                        // position and scale.
                        dispatcher.method_3954(v, 0.0, 0.0, 0.0, 0f, 0f, poseStack, usedBuffers, packedLight);
                    } finally {
                        poseStack.method_22909();
                    }
                } catch (Throwable ignored) {
                }
            }
        } finally {
            poseStack.method_22909();
        }
    }

    // Ensure the blockEntity has an up-to-date cache of CubeVillager instances for rendering
    private void ensureCache(StoragePocketCubeBlockEntity be) {
        // If anything here throws, the old entry stays in place, so rendering keeps using the last
        // good list.
        try {
            class_2338 pos = be.method_11016();
            // Negative counts clamp to 0, giving fingerprint "0" and an empty list.
            int count = Math.max(0, be.getVillagerCount());

            // compute simple fingerprint from stored NBTs to detect data changes
            StringJoiner sj = new StringJoiner("|");
            // Example: two slots, the first with profession P, type T, level 2 and the second
            // null, give "2|P:T:2|<null>". Only the count and these three values feed the
            // fingerprint, so changes to other NBT do not trigger a rebuild.
            sj.add(Integer.toString(count));

            for (int i = 0; i < count && i < be.getMaxVillagers(); i++) {
                try {
                    class_2487 tag = be.getVillager(i);
                    if (tag == null) {
                        sj.add("<null>");
                        continue;
                    }
                    String prof = "";
                    String type = "";
                    int lvl = 0;
                    try {
                        // These are read as flat root-level key names containing a dot, not from a
                        // nested compound; missing keys give "" or 0.
                        prof = tag.method_10545("VillagerData.profession") ? tag.method_10558("VillagerData.profession") : "";
                    } catch (Throwable ignored) {
                    }
                    try {
                        type = tag.method_10545("VillagerData.type") ? tag.method_10558("VillagerData.type") : "";
                    } catch (Throwable ignored) {
                    }
                    try {
                        lvl = tag.method_10545("VillagerData.level") ? tag.method_10550("VillagerData.level") : 0;
                    } catch (Throwable ignored) {
                    }
                    sj.add(prof + ":" + type + ":" + lvl);
                } catch (Throwable ignored) {
                }
            }

            String fingerprint = sj.toString();

            CacheEntry entry = CACHE.get(pos);

            // If fingerprint unchanged, nothing to do
            if (entry != null && fingerprint.equals(entry.fingerprint)) {
                return;
            }

            // Drop old and rebuild
            CacheEntry newEntry = new CacheEntry();
            newEntry.fingerprint = fingerprint;

            sj.add(Boolean.toString(be.isHologramEnabled()));
            for (int i = 0; i < count && i < be.getMaxVillagers(); i++) {
                try {
                    class_2487 tag = be.getVillager(i);
                    // Empty tags are skipped here but still counted in the fingerprint, so the
                    // list can end up shorter than count.
                    if (tag == null || tag.method_33133())
                        continue;
                    // Whether an entity is reused is decided by VillagerRendererManager per
                    // position and slot; only CubeVillager results are kept.
                    class_1297 e = VillagerRendererManager.getOrCreate(be.method_10997(), be.method_11016(), i, tag);
                    if (e instanceof CubeVillager) {
                        CubeVillager v = (CubeVillager) e;

                        v.method_5648(false);
                        try {
                            v.method_5977(false);
                        } catch (Throwable ignored) {
                        }

                        // Slot 3, for example, gets id 1000003.
                        try {
                            // Use varied IDs so they don't collide, but remain deterministic
                            v.method_5838(1_000_000 + i);
                        } catch (Throwable ignored) {
                        }
                        try {
                            v.field_6012 = 1;
                        } catch (Throwable ignored) {
                        }

                        // Reset rotations so every villager faces the same way
                        try {
                            v.method_36456(0f);
                        } catch (Throwable ignored) {
                        }
                        try {
                            v.method_5847(0f);
                        } catch (Throwable ignored) {
                        }
                        try {
                            v.field_6283 = 0f;
                        } catch (Throwable ignored) {
                        }
                        try {
                            v.field_6259 = 0f;
                        } catch (Throwable ignored) {
                        }
                        try {
                            v.field_5982 = 0f;
                        } catch (Throwable ignored) {
                        }

                        try {
                            // Place the villager at the center of the storage block
                            try {
                                // Block centre in x and z, block bottom in y; pos (10, 64, -5)
                                // gives (10.5, 64, -4.5).
                                v.method_5814(be.method_11016().method_10263() + 0.5, be.method_11016().method_10264(),
                                        be.method_11016().method_10260() + 0.5);
                                v.method_5641(be.method_11016().method_10263() + 0.5, be.method_11016().method_10264(),
                                        be.method_11016().method_10260() + 0.5, 0.0f, 0.0f);
                                try {
                                    // getMethod finds only public methods, inherited ones
                                    // included; if no onAddedToLevel exists, the lookup throws and
                                    // the step is skipped.
                                    Method m = v.getClass().getMethod("onAddedToLevel");
                                    m.setAccessible(true);
                                    m.invoke(v);
                                } catch (Throwable ignored) {
                                }
                            } catch (Throwable ignored) {
                            }
                            // Repeated outside the inner try so the position is applied even if a
                            // call there threw first.
                            v.method_5814(be.method_11016().method_10263() + 0.5, be.method_11016().method_10264(),
                                    be.method_11016().method_10260() + 0.5);
                        } catch (Throwable ignored) {
                        }

                        try {
                            // Determine profession key from the stored NBT
                            String prof = "";
                            try {
                                prof = tag.method_10545("VillagerData.profession")
                                        ? tag.method_10558("VillagerData.profession")
                                        : "";
                            } catch (Throwable ignored) {
                            }
                            // An empty string, "minecraft:none" and a bare "none" all count as
                            // jobless.
                            boolean isJobbed = prof != null && !prof.isEmpty() && !"minecraft:none".equals(prof)
                                    && !"none".equals(prof);

                            // Lock the profession only for villagers that have a real job
                            try {
                                // Looked up by this exact field name on the base villager class;
                                // if the lookup fails, the failure is logged only at debug level
                                // and setup continues.
                                Field profLockedField = class_1646.class.getDeclaredField("professionLocked");
                                profLockedField.setAccessible(true);
                                profLockedField.setBoolean(v, isJobbed);
                            } catch (Throwable t) {
                                try {
                                    PocketVillagersMod.LOGGER.debug("StorageRenderer: failed to set professionLocked reflectively: {}",
                                            t.getMessage());
                                } catch (Throwable ignored) {
                                }
                            }

                            try {
                                v.method_5977(true);
                            } catch (Throwable ignored) {
                            }
                            try {
                                v.method_5803(true);
                            } catch (Throwable ignored) {
                            }
                            try {
                                v.field_5960 = true;
                            } catch (Throwable ignored) {
                            }

                            // Diagnostic: log the resulting profession, lock state, offers and xp
                            try {
                                // Reads the state back instead of assuming the writes above
                                // worked, since each of them may have failed silently.
                                String curProf = VillagerDataCompat.professionToKeyString(v.method_7231());
                                boolean locked = false;
                                try {
                                    Field f = class_1646.class.getDeclaredField("professionLocked");
                                    f.setAccessible(true);
                                    locked = f.getBoolean(v);
                                } catch (Throwable ignored) {
                                }

                                int offers = 0;
                                try {
                                    offers = v.method_8264() == null ? 0 : v.method_8264().size();
                                } catch (Throwable ignored) {
                                }
                                int xp = 0;
                                try {
                                    xp = v.method_19269();
                                } catch (Throwable ignored) {
                                }

                                PocketVillagersMod.LOGGER.debug("StorageRenderer: villager init done idx={} profFromNBT={} effectiveProf={} locked={} offers={} xp={}",
                                        i, prof, curProf, locked, offers, xp);
                            } catch (Throwable ignored) {
                            }

                        } catch (Throwable ignored) {
                        }

                        // tell the client-side entity which storage block owns it so screens can find a player
                        try {
                            // Runs after the profession steps, outside their try, so it still
                            // happens if they failed.
                            v.setPocketCubePos(be.method_11016());
                        } catch (Throwable ignored) {
                        }

                        // Only villagers that reach this line enter the list, and their index in
                        // it is their grid position.
                        newEntry.villagers.add(v);
                    }
                } catch (Throwable ignored) {
                }
            }

            // Stored with the new fingerprint even when some slots failed, so those slots are not
            // retried until the stored data changes.
            CACHE.put(pos, newEntry);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Forwards every call unchanged except colour, which is replaced by a blend toward the tint
     * that varies with time and height. This relies on the position being set before the colour
     * for each vertex, because lastVertexY holds only the latest Y.
     */
    private static class TintedVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final float tintR, tintG, tintB, tintA;
        /**
         * Starts at 0, so a colour set before any position uses Y = 0.
         */
        private float lastVertexY = 0f;

        public TintedVertexConsumer(class_4588 delegate, float r, float g, float b,
                float a) {
            this.delegate = delegate;
            this.tintR = r;
            this.tintG = g;
            this.tintB = b;
            this.tintA = a;
        }

        @Override
        public class_4588 method_22912(double x, double y, double z) {
            // record the vertex Y so color() can vary vertically (scanline effect)
            lastVertexY = (float) y;
            return delegate.method_22912(x, y, z);
        }

        /**
         * Incoming channels of 0-255 are scaled to 0-1, blended, brightened, clamped and scaled
         * back.
         */
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            float fr = r / 255f;
            float fg = g / 255f;
            float fb = b / 255f;

            // runtime time-based pulse: sine wave over wall-clock milliseconds
            float scanline = 0.0f;
            try {
                long t = System.currentTimeMillis();
                // slow sine over time and vertical position for subtle scanline/grid shimmer
                scanline = (float) ((Math.sin(t * 0.012 + lastVertexY * 8.0) + 1.0) * 0.5); // 0..1
            } catch (Throwable ignored) {
            }

            // stronger tint intensity with vertical scanline modulation (larger base)
            float tintStrength = 1.20f * (0.9f + 0.5f * scanline);
            // With scanline in 0..1 the raw value runs from 1.08 to 1.68, so the clamp gives 1.0
            // and the blend below uses the tint colour alone.
            if (tintStrength < 0.0f)
                tintStrength = 0.0f;
            if (tintStrength > 1.0f)
                tintStrength = 1.0f;

            float nrf = fr * (1.0f - tintStrength) + tintR * tintStrength;
            float ngf = fg * (1.0f - tintStrength) + tintG * tintStrength;
            float nbf = fb * (1.0f - tintStrength) + tintB * tintStrength;

            // brightness pulse
            float brightness = 0.95f + 0.20f * scanline;
            // Brightness runs from 0.95 to 1.15; scanline 0.5 gives 1.05, turning the tint into
            // about (0.021, 0.7875, 1.05) before clamping.
            nrf *= brightness;
            ngf *= brightness;
            nbf *= brightness;

            // slightly boost alpha coupled to the scanline factor so scanlines read brighter
            float finalA = tintA * (0.35f + 0.40f * scanline);

            // Values are clamped to 0..1 and truncated. The example above gives 5, 200, 255; alpha
            // 0.5*(0.35+0.2) = 0.275 gives 70, and alpha overall ranges from 44 to 95.
            int nr = (int) (Math.max(0, Math.min(1, nrf)) * 255);
            int ng = (int) (Math.max(0, Math.min(1, ngf)) * 255);
            int nb = (int) (Math.max(0, Math.min(1, nbf)) * 255);
            int na = (int) (Math.max(0, Math.min(1, finalA)) * 255);

            return delegate.method_1336(nr, ng, nb, na);
        }

        /**
         * The remaining overrides pass straight to the wrapped consumer.
         */
        @Override
        public class_4588 method_22913(float u, float v) {
            return delegate.method_22913(u, v);
        }

        @Override
        public class_4588 method_22917(int u, int v) {
            return delegate.method_22917(u, v);
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return delegate.method_22921(u, v);
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return delegate.method_22914(x, y, z);
        }

        @Override
        public void method_1344() {
            delegate.method_1344();
        }

        @Override
        public void method_22901(int r, int g, int b, int a) {
            delegate.method_22901(r, g, b, a);
        }

        @Override
        public void method_35666() {
            delegate.method_35666();
        }
    }
}
