/*
 * Draws a farming cube's stored villager as a small, optionally tinted hologram, along with a
 * plant for the item in slot 2 and a matching tool from slot 0 or 1. Each render call builds a
 * temporary villager from the block entity's data and turns the scene to the block's facing, or to
 * a stored yaw when the state has no facing. It then draws the villager, the plant and the tool
 * inside one pose-stack frame that a finally block closes. When the hologram toggle is on, each
 * buffer request is wrapped in TintedVertexConsumer, which recolors vertices with a moving
 * scanline. isSeedItem decides which tool slot applies, and most steps catch their own failures so
 * one broken part does not abort the frame.
 */
package net.mcreator.pocketvillagers.client;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2302;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2473;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_827;
import net.minecraft.class_898;

/**
 * Block Entity Renderer for Farming Pocket Cube
 * Shows a hologram villager together with the planted item and the matching tool
 */
public class FarmingPocketCubeBlockEntityRenderer implements class_827<FarmingPocketCubeBlockEntity> {

    /**
     * The context is not kept, so everything a render call uses comes from its arguments, the
     * block entity and the client instance.
     */
    public FarmingPocketCubeBlockEntityRenderer(class_5614.class_5615 context) {
        // No special state needed
    }

    @Override
    public void method_3569(FarmingPocketCubeBlockEntity blockEntity, float partialTicks, class_4587 poseStack,
            class_4597 bufferSource, int packedLight, int packedOverlay) {

        // Returning here, before the first pose-stack change, keeps the stack balanced. Without a
        // villager the plant and tool are not drawn either.
        if (blockEntity == null || !blockEntity.hasVillager()) {
            return;
        }

        // The client world read below is later passed to both item-render calls, so a null world
        // stops the whole render instead of failing halfway.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return;
        }

        // Create hologram villager
        CubeVillager hologramVillager = null;
        // A fresh villager is built from the stored data on every call, so edits to the block
        // entity's data show on the next frame. A null or empty tag, a missing world or any
        // exception leaves hologramVillager null.
        try {
            // Get villager data from block entity
            class_2487 villagerData = blockEntity.getVillagerData();
            if (villagerData != null && !villagerData.method_33133() && blockEntity.method_10997() != null) {
                // Create temporary villager for rendering
                hologramVillager = VillagerDataHandler.createTradingVillager(blockEntity.method_10997(),
                        blockEntity.method_11016(), villagerData);
                if (hologramVillager != null) {
                    hologramVillager.method_5648(false);
                }
            }
        } catch (Throwable ignored) {
        }

        // Returning here also skips the plant and the tool, because the villager acts as the gate
        // for the whole scene.
        if (hologramVillager == null) {
            return;
        }

        // The pop in the outer finally matches this push, so every translate, rotate and scale
        // below is discarded before the method returns, even when a later step throws.
        poseStack.method_22903();
        // Yaw stored on the block entity, used when the block state has no facing
        float beYaw = 0f;
        try {
            try {
                // If the yaw cannot be read it stays 0, which the fallback below maps to
                // field_11035, the same direction used as the default.
                beYaw = blockEntity.getFacingYaw();
            } catch (Throwable ignored) {
            }

            // Resolve the block's facing direction
            class_2350 facingDir = class_2350.field_11035;
            try {
                class_2680 st = blockEntity.method_11010();
                // A facing property on the block state takes priority. The stored yaw is consulted
                // only when the state is null or lacks that property.
                if (st != null && st.method_28498(class_2383.field_11177)) {
                    facingDir = st.method_11654(class_2383.field_11177);
                } else {
                    // Fallback: approximate facing using the precise float yaw
                    int norm = Math.floorMod(Math.round(beYaw), 360);
                    // The four bands are 90 degrees wide and centered on 0, 90, 180 and 270. For
                    // example, a yaw of 100.4 rounds to 100 and selects field_11039. A yaw of -30
                    // becomes 330 through floorMod and selects field_11035, just like 0.
                    if (norm >= 315 || norm < 45) facingDir = class_2350.field_11035;
                    else if (norm >= 45 && norm < 135) facingDir = class_2350.field_11039;
                    else if (norm >= 135 && norm < 225) facingDir = class_2350.field_11043;
                    else facingDir = class_2350.field_11034;
                }
            } catch (Throwable ignored) {
            }

            // The origin moves to the block's horizontal center, 0.18 up, before rotating, so the
            // rotation turns the scene about the block's center instead of its corner.
            poseStack.method_22904(0.5, 0.18, 0.5);

            // Rotate the whole holographic rendering so it follows the block's facing
            // direction
            try {
                // The turn uses the negated value that facingDir reports. If the turn throws, the
                // scene stays unrotated. The -0.09375 shift that follows is applied in the rotated
                // frame, so it moves along with the facing.
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facingDir.method_10144()));
            } catch (Throwable ignored) {
            }
            // Move the villager slightly toward negative Z
            poseStack.method_22904(0.0, 0.0, -0.09375);

            // Ensure consistent pose
            try {
                // Both values are zeroed on each new villager, so every hologram starts from the
                // same angles whatever its stored data holds, and only the pose-stack rotation
                // turns it.
                hologramVillager.method_36456(0f);
                hologramVillager.method_5847(0f);
            } catch (Throwable ignored) {
            }

            try {
                hologramVillager.setPocketCubePos(blockEntity.method_11016());
            } catch (Throwable ignored) {
            }

            // Render the villager model with a "holographic" overlay when enabled
            boolean useShader = true;
            try {
                // The default stays true when the toggle throws, so a failing toggle still yields
                // the tinted look.
                useShader = HologramToggle.isHologramEnabled();
            } catch (Throwable ignored) {
            }

            // Configure holographic appearance
            final float hologramTint_r = 0.02f;
            final float hologramTint_g = 0.75f;
            final float hologramTint_b = 1.0f;
            // The 0.5 is passed as the wrapper's tintA, which only scales the output alpha. How
            // strongly the color blends is computed per vertex inside TintedVertexConsumer.
            final float hologramTintStrength = 0.5f;

            class_898 renderDispatcher = class_310.method_1551().method_1561();

            // Render villager in a protected block so rendering failures don't crash the
            // client
            try {
                // The two branches differ only in the buffer source they pass, tinted or original.
                // Transform, scale and dispatch arguments are the same.
                if (useShader) {
                    // Wrap the buffer source so every vertex emitted for this entity gets a
                    // holographic tint + subtle pulse applied via vertex color.
                    class_4597 hologramBufferSource = new class_4597() {
                        // Each getBuffer request wraps the base consumer for that render type, so
                        // every layer the villager model asks for is tinted. The caller's
                        // bufferSource still owns the underlying buffers.
                        @Override
                        public class_4588 getBuffer(class_1921 renderType) {
                            class_4588 base = bufferSource.getBuffer(renderType);
                            return new TintedVertexConsumer(base, hologramTint_r,
                                    hologramTint_g, hologramTint_b, hologramTintStrength);
                        }
                    };

                    // Scale the villager down to 20%
                    poseStack.method_22903();
                    // The inner push and pop keep the 0.2 scale away from the plant and tool
                    // transforms below. The finally pops even when dispatch throws, before the
                    // catch logs the failure.
                    try {
                        poseStack.method_22905(0.2f, 0.2f, 0.2f);
                        renderDispatcher.method_3954(hologramVillager, 0.0D, 0.0D, 0.0D, 0.0F,
                                0.0F, poseStack, hologramBufferSource, packedLight);
                    } finally {
                        poseStack.method_22909();
                    }
                } else {
                    // Normal rendering path, scaled down to 20%
                    poseStack.method_22903();
                    try {
                        poseStack.method_22905(0.2f, 0.2f, 0.2f);
                        renderDispatcher.method_3954(hologramVillager, 0.0D, 0.0D, 0.0D, 0.0F,
                                0.0F, poseStack, bufferSource, packedLight);
                    } finally {
                        poseStack.method_22909();
                    }
                }
            } catch (Throwable t) {
                // This is the only failure the method logs. Errors in the plant and tool sections
                // are swallowed without a trace.
                PocketVillagersMod.LOGGER.error(
                        "FarmingPocketCubeBlockEntityRenderer: render failed", t);
            }

            // If the top slot contains a plant item, render the corresponding block next
            // to the villager so the plant appears in-world.
            try {
                // Slot 2 holds the planted item, and both the plant display and the tool choice
                // below are driven by it.
                class_1799 top = blockEntity.method_5438(2);
                if (top != null && !top.method_7960()) {
                    // This push is matched by the pop after the inner try, so a failure while
                    // resolving the plant still restores the stack before the tool section runs.
                    poseStack.method_22903();

                    final double halfPixel = 0.03125;
                    final double quarterPixel = 0.015625;
                    // Worked out, slotX is -0.136875, slotY is 0.0075 (the long literal is about
                    // -0.055, plus 0.0625) and slotZ is 0.10625, all in block units.
                    double slotX = -0.12125 - halfPixel + quarterPixel;
                    double slotY = -0.05499999999999999 + halfPixel + halfPixel;
                    double slotZ = 0.07500000000000001 + halfPixel;
                    // The offset is applied in the facing-rotated frame, so the plant keeps its
                    // place beside the villager from every side. The 0.26 scale that follows
                    // shrinks the block model to about a quarter of a block.
                    poseStack.method_22904(slotX, slotY, slotZ);

                    // Plant block size in-world
                    poseStack.method_22905(0.26f, 0.26f, 0.26f);

                    try {
                        // Block items whose block is a plant are rendered as their block directly
                        boolean isPlantBlockItem = false;
                        class_2248 directBlock = null;
                        // First resolution path: a block item qualifies when its block is one of
                        // three plant-like block types or its registry path contains berry, mint
                        // or apricorn.
                        if (top.method_7909() instanceof class_1747 topBlockItem) {
                            directBlock = topBlockItem.method_7711();
                            class_2960 blockKey = class_7923.field_41175.method_10221(directBlock);
                            String blockPath = blockKey != null ? blockKey.method_12832().toLowerCase() : "";
                            // The path is lowercased before matching, and a missing key becomes an
                            // empty string, so only the instanceof checks can match then.
                            isPlantBlockItem = directBlock instanceof class_2473
                                    || directBlock instanceof class_2302
                                    || directBlock instanceof class_2261 || blockPath.contains("berry")
                                    || blockPath.contains("mint") || blockPath.contains("apricorn");
                        }

                        // The block's default state is drawn, so growth stages or other properties
                        // stored on the item are not reflected.
                        if (isPlantBlockItem && directBlock != null) {
                            class_2680 state = directBlock.method_9564();
                            class_4597 wrapped = bufferSource;
                            // The tint values are written inline but equal the villager's, so
                            // plant and villager blend the same way.
                            if (useShader) {
                                wrapped = new class_4597() {
                                    @Override
                                    public class_4588 getBuffer(class_1921 renderType) {
                                        class_4588 v = bufferSource.getBuffer(renderType);
                                        return new TintedVertexConsumer(v, 0.02f, 0.75f, 1.0f, 0.5f);
                                    }
                                };
                            }
                            // The block model is drawn at the current pose with the cube's own
                            // light and overlay values.
                            class_310.method_1551().method_1541().method_3353(state, poseStack, wrapped,
                                    packedLight, packedOverlay);
                        } else {
                            // Second path, for items that did not qualify above: seven fixed
                            // item-to-block pairs compared by identity, then name-based searches.
                            class_2680 plantState = null;
                            try {
                                class_1792 it = top.method_7909();
                                // Known vanilla mappings
                                if (it == class_1802.field_8317)
                                    plantState = class_2246.field_10293.method_9564();
                                else if (it == class_1802.field_8309)
                                    plantState = class_2246.field_10341.method_9564();
                                else if (it == class_1802.field_8179)
                                    plantState = class_2246.field_10609.method_9564();
                                else if (it == class_1802.field_8567)
                                    plantState = class_2246.field_10247.method_9564();
                                else if (it == class_1802.field_8188)
                                    plantState = class_2246.field_10168.method_9564();
                                else if (it == class_1802.field_8706)
                                    plantState = class_2246.field_9984.method_9564();
                                else if (it == class_1802.field_16998)
                                    plantState = class_2246.field_16999.method_9564();
                                else {
                                    try {
                                        class_2960 key = class_7923.field_41178.method_10221(it);
                                        // Only items whose lowercase path contains mint, apricorn
                                        // or berry go through the searches below. Any other
                                        // unmapped item keeps plantState null and falls back to
                                        // the item renderer.
                                        String itemPath = key == null ? "" : key.method_12832().toLowerCase();
                                        if (itemPath.contains("mint") || itemPath.contains("apricorn")
                                                || itemPath.contains("berry")) {
                                            // Four strategies fill plantBlock in order, and each
                                            // one after the first runs only while plantBlock is
                                            // still null.
                                            class_2248 plantBlock = null;

                                            // Map cobblemon items to the canonical cobblemon block ids so
                                            // the proper bush/berry models are rendered
                                            try {
                                                // This rename applies only in that single namespace.
                                                // It uses the path without lowercasing, unlike the
                                                // surrounding checks.
                                                if (key != null && "cobblemon".equals(key.method_12836())) {
                                                    String path = key.method_12832();
                                                    String desired = null;
                                                    // Examples: red_mint_seeds becomes red_mint, a path
                                                    // ending in _berry is tried unchanged, and
                                                    // x_apricorn_sprout becomes x_apricorn_sapling. Any
                                                    // other ending leaves desired null and skips the
                                                    // lookup.
                                                    if (path.endsWith("_mint_seeds")) {
                                                        desired = path.replace("_mint_seeds", "_mint");
                                                    } else if (path.endsWith("_berry")) {
                                                        desired = path;
                                                    } else if (path.endsWith("_apricorn_sprout")) {
                                                        desired = path.replace("_sprout", "_sapling");
                                                    }
                                                    if (desired != null) {
                                                        class_2960 bl = class_2960.method_12829("cobblemon:" + desired);
                                                        // The block is read only after the registry reports
                                                        // the id present, so an unknown id leaves plantBlock
                                                        // null instead of returning a registry default.
                                                        if (bl != null && class_7923.field_41175.method_10250(bl)) {
                                                            plantBlock = class_7923.field_41175.method_10223(bl);
                                                        }
                                                    }
                                                }
                                            } catch (Throwable ignored) {
                                            }

                                            // Generic candidate search: try multiple prefixes and suffixes
                                            try {
                                                if (plantBlock == null && key != null) {
                                                    String ns = key.method_12836();
                                                    String base = key.method_12832();
                                                    // The replacements strip one trailing _seeds, then
                                                    // _seed, then _item. For example, red_berry_seeds
                                                    // reduces to red_berry.
                                                    String reduced = base.replaceAll("_seeds$", "").replaceAll("_seed$", "").replaceAll("_item$", "");
                                                    List<String> prefixes = new ArrayList<>();
                                                    prefixes.add(reduced);
                                                    prefixes.add(base);
                                                    String[] parts = reduced.split("[_-]");
                                                    if (parts.length >= 2) {
                                                        // For red_berry_seeds the last two parts give
                                                        // red_berry again, so prefixes can repeat. A repeat
                                                        // only costs extra lookups.
                                                        prefixes.add(parts[parts.length - 2] + "_" + parts[parts.length - 1]);
                                                    }

                                                    // The empty suffix comes first, so the bare name is
                                                    // tried before any decorated form.
                                                    String[] suffixes = new String[] { "", "_bush", "_plant", "_crop", "_block", "_sapling", "_stem", "_bush_block" };

                                                    // The search runs prefix by prefix and stops at the
                                                    // first registered id, which makes the order of
                                                    // prefixes and suffixes decide ties. It does at most
                                                    // 3 times 8, or 24, lookups.
                                                    for (String p : prefixes) {
                                                        for (String sfx : suffixes) {
                                                            try {
                                                                // The candidate keeps the item's own namespace, so
                                                                // this search never finds blocks from another
                                                                // namespace.
                                                                String candidate = ns + ":" + p + sfx;
                                                                class_2960 bl = class_2960.method_12829(candidate);
                                                                if (bl != null && class_7923.field_41175.method_10250(bl)) {
                                                                    plantBlock = class_7923.field_41175.method_10223(bl);
                                                                    break;
                                                                }
                                                            } catch (Throwable ignored) {
                                                            }
                                                        }
                                                        if (plantBlock != null) break;
                                                    }
                                                }
                                            } catch (Throwable ignored) {
                                            }

                                            // Block -> BlockItem reverse lookup as a generic fallback for
                                            // seeds that map to blocks
                                            if (plantBlock == null) {
                                                try {
                                                    // This scans every registered block and compares the
                                                    // registry key of each block's item with the item's
                                                    // key. A match means some block produces this very
                                                    // item.
                                                    for (class_2248 bBlock : class_7923.field_41175) {
                                                        try {
                                                            class_1792 blockItem = bBlock.method_8389();
                                                            if (blockItem == null)
                                                                continue;
                                                            class_2960 biKey = class_7923.field_41178.method_10221(blockItem);
                                                            class_2960 itKeyL = class_7923.field_41178.method_10221(it);
                                                            if (biKey != null && itKeyL != null && biKey.equals(itKeyL)) {
                                                                plantBlock = bBlock;
                                                                break;
                                                            }
                                                        } catch (Throwable ignored) {
                                                        }
                                                    }
                                                } catch (Throwable ignored) {
                                                }
                                            }

                                            // Heuristic fallback: use item key tokens to find a matching
                                            // mint/apricorn/berry block
                                            if (plantBlock == null) {
                                                List<class_2248> candidates = new ArrayList<>();
                                                // The last fallback keeps any block whose path names
                                                // mint, apricorn or berry, after skipping names that
                                                // look like signs, logs, building pieces or doors.
                                                class_7923.field_41175.method_10220().forEach(block -> {
                                                    try {
                                                        class_2960 blockId = class_7923.field_41175.method_10221(block);
                                                        if (blockId == null) return;
                                                        String path = blockId.method_12832().toLowerCase();
                                                        if (!path.contains("mint") && !path.contains("apricorn")
                                                                && !path.contains("berry")) return;
                                                        // Conservative blacklist: skip common misc/furniture blocks that are over-matching.
                                                        if (path.contains("hanging") || path.contains("sign") || path.contains("stripped")
                                                                || (path.contains("log") && !path.contains("crop"))) return;
                                                        // Also skip generic building-block families which cause false positives.
                                                        if (path.contains("plank") || path.contains("slab") || path.contains("stair")
                                                                || path.contains("fence") || path.contains("door") || path.contains("button")) return;
                                                        candidates.add(block);
                                                    } catch (Throwable ignored) {
                                                    }
                                                });
                                                // The candidate list is in registry iteration order,
                                                // which decides both the token match below and the
                                                // fallback to the first entry.
                                                if (!candidates.isEmpty()) {
                                                    class_2248 chosen = null;
                                                    for (class_2248 c : candidates) {
                                                        class_2960 kb = class_7923.field_41175.method_10221(c);
                                                        if (kb == null) continue;
                                                        String pb = kb.method_12832().toLowerCase();
                                                        // check key token overlap
                                                        for (String part : itemPath.split("[_-]")) {
                                                            // Only distinctive tokens count. For
                                                            // blue_berry_seeds the tokens berry and seeds are
                                                            // skipped, so a block is chosen only if its path
                                                            // contains blue.
                                                            if (!part.isEmpty() && pb.contains(part) && !part.equals("mint") && !part.equals("apricorn") && !part.equals("berry") && !part.equals("seeds") && !part.equals("seed")) {
                                                                chosen = c;
                                                                break;
                                                            }
                                                        }
                                                        if (chosen != null) break;
                                                    }
                                                    // When no token overlaps, the first filtered block
                                                    // is used anyway, so any item in this branch gets
                                                    // some block whenever one candidate exists.
                                                    if (chosen == null)
                                                        chosen = candidates.get(0);
                                                    plantBlock = chosen;
                                                }
                                            }

                                            if (plantBlock != null) {
                                                plantState = plantBlock.method_9564();
                                            }
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                }
                            } catch (Throwable ignored) {
                            }

                            // A state from the fixed table or from any of the searches is drawn
                            // here, using the same tint wrapping as above.
                            if (plantState != null) {
                                class_4597 wrapped = bufferSource;
                                if (useShader) {
                                    wrapped = new class_4597() {
                                        @Override
                                        public class_4588 getBuffer(class_1921 renderType) {
                                            class_4588 v = bufferSource.getBuffer(renderType);
                                            return new TintedVertexConsumer(v, 0.02f, 0.75f, 1.0f, 0.5f);
                                        }
                                    };
                                }
                                try {
                                    class_310.method_1551().method_1541().method_3353(plantState, poseStack, wrapped,
                                            packedLight, packedOverlay);
                                } catch (Throwable ignored) {
                                }
                            } else {
                                // No plant block found: fall back to the item renderer
                                class_4597 itemBuffer = bufferSource;
                                if (useShader) {
                                    itemBuffer = new class_4597() {
                                        @Override
                                        public class_4588 getBuffer(class_1921 renderType) {
                                            class_4588 v = bufferSource.getBuffer(renderType);
                                            return new TintedVertexConsumer(v, 0.02f, 0.75f, 1.0f, 0.5f);
                                        }
                                    };
                                }
                                // Here the item stack itself is drawn with display context
                                // field_4319, the client world and a seed of 0, under the same
                                // 0.26 scale and offset.
                                class_310.method_1551().method_1480().method_23178(top,
                                        class_811.field_4319, packedLight, packedOverlay, poseStack,
                                        itemBuffer, mc.field_1687, 0);
                            }
                        }
                    } catch (Throwable ignored) {
                    }

                    // This pop sits outside the inner try so it always runs after the push above,
                    // even when plant resolution throws.
                    poseStack.method_22909();
                }

                // Tool rendering: saplings show an axe from slot 1, seed-like items show a
                // hoe from slot 0
                class_1799 topStack = blockEntity.method_5438(2);
                // The tool is chosen independently of whether a plant block was found. It is gated
                // only on slot 2 being non-empty.
                if (topStack != null && !topStack.method_7960()) {
                    boolean selIsHoe = false;
                    boolean selIsAxe = false;
                    // The axe check runs first, so a block item whose block is of that type gets
                    // an axe even when isSeedItem would also accept it.
                    if (topStack.method_7909() instanceof class_1747 topBlockItem
                            && topBlockItem.method_7711() instanceof class_2473) {
                        selIsAxe = true;
                    } else if (isSeedItem(topStack.method_7909())) {
                        selIsHoe = true;
                    }

                    // When neither flag is set, slot 1 is still read, but the check below rejects
                    // it, so no tool is drawn.
                    int toolSlotIndex = selIsHoe ? 0 : 1;
                    class_1799 sel = blockEntity.method_5438(toolSlotIndex);
                    if (sel != null && !sel.method_7960()) {
                        boolean isHoe = sel.method_7909() instanceof class_1794;
                        boolean isAxe = sel.method_7909() instanceof class_1743;
                        // && binds tighter than ||, so this reads as (selIsHoe and isHoe) or
                        // (selIsAxe and isAxe). A tool of the wrong kind in the chosen slot is not
                        // shown.
                        if (selIsHoe && isHoe || selIsAxe && isAxe) {
                            poseStack.method_22903();
                            double baseOffsetX = 0.03125;
                            double baseOffsetY = 0.26375;
                            double baseOffsetZ = 0.085;
                            // The offset is in the facing-rotated frame. The tilt and roll that
                            // follow come after the move, so the tool turns about its own
                            // placement point and not the block center.
                            poseStack.method_22904(baseOffsetX, baseOffsetY, baseOffsetZ);

                            // Small fixed tilt and roll to show surface/angle
                            try {
                                poseStack.method_22907(class_7833.field_40714.rotationDegrees(50f));
                            } catch (Throwable ignored) {
                            }
                            try {
                                poseStack.method_22907(class_7833.field_40716.rotationDegrees(225f));
                            } catch (Throwable ignored) {
                            }

                            // The 0.18 scale comes after the rotations, so it shrinks the
                            // already-tilted item uniformly.
                            poseStack.method_22905(0.18f, 0.18f, 0.18f);
                            // Render the selected tool
                            try {
                                class_4597 itemBuffer = bufferSource;
                                if (useShader) {
                                    // With tintA at 1.5, the alpha factor runs from 0.525 to 1.125
                                    // and is clamped to 1, giving about 133 to 255. The tool is
                                    // therefore much more opaque than the 44 to 95 alpha range of
                                    // the villager and plant.
                                    final float toolTintA = 1.5f;
                                    itemBuffer = new class_4597() {
                                        @Override
                                        public class_4588 getBuffer(class_1921 renderType) {
                                            class_4588 v = bufferSource.getBuffer(renderType);
                                            return new TintedVertexConsumer(v, 0.02f, 0.75f, 1.0f, toolTintA);
                                        }
                                    };
                                }
                                class_310.method_1551().method_1480().method_23178(sel,
                                        class_811.field_4319, packedLight, packedOverlay, poseStack,
                                        itemBuffer, mc.field_1687, 0);
                            } catch (Throwable ignored) {
                            }
                            poseStack.method_22909();
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        } finally {
            // This closes the push made before the facing transforms, on both normal and
            // exceptional exit.
            poseStack.method_22909();
        }
    }

    // Helper to determine whether an item is a seed-like item that should use a hoe
    private static boolean isSeedItem(class_1792 item) {
        // Eight items are accepted by identity. That is one more than the plant table above, so
        // one of them gets a hoe but no fixed plant block.
        if (item == class_1802.field_8317)
            return true;
        if (item == class_1802.field_8309)
            return true;
        if (item == class_1802.field_8179)
            return true;
        if (item == class_1802.field_8567)
            return true;
        if (item == class_1802.field_8188)
            return true;
        if (item == class_1802.field_8706)
            return true;
        if (item == class_1802.field_42711)
            return true;
        if (item == class_1802.field_16998)
            return true;
        try {
            // Next comes a name check on the lowercase registry path. An item without a key, or
            // any exception during the lookup, counts as not seed-like.
            class_2960 key = class_7923.field_41178.method_10221(item);
            if (key == null)
                return false;
            String path = key.method_12832().toLowerCase();
            if (path.contains("seed") || path.contains("seeds"))
                return true;
            if (path.contains("berry"))
                return true;
            // Treat mint-like and apricorn items as hoe-worthy seeds
            if (path.contains("mint") || path.contains("apricorn"))
                return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * A consumer that wraps a base VertexConsumer and biases the color channels so the geometry
     * appears tinted blue/teal while remaining translucent. This keeps the original normals/lighting and
     * avoids writing additional passes.
     */
    private static class TintedVertexConsumer implements class_4588 {
        /**
         * Each getBuffer call creates its own wrapper, so lastVertexY and the tint values belong
         * to the consumer for one render type within one request.
         */
        private final class_4588 delegate;
        private final float tintR, tintG, tintB, tintA;
        // store last vertex's Y so color can be derived per-vertex for a scanline effect
        private float lastVertexY = 0.0f;

        public TintedVertexConsumer(class_4588 delegate, float r,
                float g, float b, float a) {
            this.delegate = delegate;
            this.tintR = r;
            this.tintG = g;
            this.tintB = b;
            this.tintA = a;
        }

        @Override
        public class_4588 method_22912(double x, double y, double z) {
            // The Y is recorded before forwarding, so the color call for a vertex sees its own
            // height only if the position call came first. Otherwise it uses the previous vertex's
            // Y, or 0 on a fresh wrapper.
            this.lastVertexY = (float) y;
            return delegate.method_22912(x, y, z);
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Convert to normalized floats
            float fr = r / 255.0f;
            // The incoming channels are normalized from the 0 to 255 byte range to 0 to 1 so they
            // can be blended with the float tint values.
            float fg = g / 255.0f;
            float fb = b / 255.0f;

            // subtle scanline: alternate brightness by y to create hologram banding
            final double scanSpeed = 0.012;
            final double scanFactor = 8.0; // scanline frequency
            float scanline = 0f;
            try {
                // sin plus 1, halved, keeps scanline between 0 and 1. With milliseconds times
                // 0.012, the band pattern repeats about every 524 ms, and the Y times 8 term
                // shifts the phase with vertex height.
                scanline = (float) ((Math.sin(
                        System.currentTimeMillis() * scanSpeed + this.lastVertexY * scanFactor) + 1.0) * 0.5);
            } catch (Throwable ignored) {
            }

            // tint strength varies with scanline
            float tintStrength = 1.2f * (0.9f + 0.5f * scanline);
            // 1.2 times (0.9 + 0.5 times scanline) ranges from 1.08 to 1.68, so the clamp to 1
            // applies across the whole range and each blended channel equals the tint channel
            // before brightness.
            if (tintStrength < 0f)
                tintStrength = 0f;
            if (tintStrength > 1f)
                tintStrength = 1f;

            // Blend towards tint color
            float nrf = fr * (1.0f - tintStrength) + this.tintR * tintStrength;
            float ngf = fg * (1.0f - tintStrength) + this.tintG * tintStrength;
            float nbf = fb * (1.0f - tintStrength) + this.tintB * tintStrength;

            // Slight scanline brightness variation
            float brightness = 0.95f + 0.2f * scanline;
            // Brightness runs from 0.95 to 1.15. For example, blue 1.0 times 1.15 exceeds 1 and is
            // clamped again before conversion, while green 0.75 becomes about 0.86 at the peak.
            nrf *= brightness;
            ngf *= brightness;
            nbf *= brightness;

            // Final alpha responds to scanline to give translucent bands
            float finalA = this.tintA * (0.35f + 0.4f * scanline);

            // The final alpha factor is 0.35 + 0.4 times scanline, between 0.35 and 0.75,
            // multiplied by tintA. With tintA 0.5 the byte alpha runs from about 44 to 95. The int
            // cast truncates rather than rounds.
            int nr = (int) (Math.max(0f, Math.min(1f, nrf)) * 255.0f);
            int ng = (int) (Math.max(0f, Math.min(1f, ngf)) * 255.0f);
            int nb = (int) (Math.max(0f, Math.min(1f, nbf)) * 255.0f);
            int na = (int) (Math.max(0f, Math.min(1f, finalA)) * 255.0f);

            // Only the rewritten color reaches the delegate. The incoming alpha is ignored
            // entirely.
            return delegate.method_1336(nr, ng, nb, na);
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            // The remaining calls forward unchanged, so texture coordinates, overlay, light and
            // normals keep their original values, and only position tracking and this four-int
            // color call are changed.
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
            // Color set through this call is passed on untouched, so any geometry colored only
            // this way is not tinted.
            delegate.method_22901(r, g, b, a);
        }

        @Override
        public void method_35666() {
            // The wrapper adds no state of its own to clear, so this simply forwards.
            delegate.method_35666();
        }
    }
}
