/*
 * Keeps a villager tag and an item inventory in a block entity for a cube block with one
 * orientation property. When the block is placed from an item, the villager tag moves from the
 * stack into the new block entity. When it is broken on the server, each stored item drops, and
 * then a cube item carrying the tag drops, so the villager survives the round trip. Clicks on the
 * server open the block entity's menu, and a server-only ticker calls serverTick each tick.
 */
package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.world.ItemInteractionResult;

/**
 * Farming Pocket Cube block - holds a villager in its block entity,
 * which is ticked on the server.
 */
public class FarmingPocketCubeBlock extends class_2383 implements class_2343 {
    /**
     * Decoding reads no fields: it builds a block from fresh default properties, and the
     * constructor then applies the same settings chain, so a decoded block gets only those
     * settings.
     */
    private static final MapCodec<FarmingPocketCubeBlock> CODEC = MapCodec.unit(() -> new FarmingPocketCubeBlock(class_4970.class_2251.method_9637()));

    public MapCodec<FarmingPocketCubeBlock> codec() {
        return CODEC;
    }

    /**
     * Each lambda in this chain ignores its arguments, so the light value of 15 and the three
     * boolean predicates are the same for every state and position.
     */
    public FarmingPocketCubeBlock(class_4970.class_2251 properties) {
        super(properties
                .method_9626(class_2498.field_11533)
                .method_9629(1f, 10f)
                .method_9631(state -> 15)
                .method_22488()
                .method_50012(class_3619.field_15975)
                .method_26247((state, reader, pos) -> true)
                .method_26249((state, reader, pos) -> true)
                .method_26236((state, reader, pos) -> false));
        // The default state must be set after super, once field_10647 exists and holds the
        // field_11177 property added in method_9515; the default value is field_11043.
        this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    public class_2680 method_9605(class_1750 context) {
        // The orientation is not fixed: it comes from the placing context's method_8042 value,
        // turned through method_10153.
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Environment(EnvType.CLIENT)
    public static void registerRenderLayer() {
        // Puts the cube on the class_1921.method_23583 render layer; the annotation marks this as
        // client-side setup only.
        BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.FARMING_POCKET_CUBE, class_1921.method_23583());
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // On the 0–16 grid this box is inset one unit on each horizontal side and spans heights 2
        // to 16, leaving a two-unit gap beneath it.
        return class_2248.method_9541(1, 2, 1, 15, 16, 15);
    }

    /**
     * Light propagation handling.
     * These methods ensure the block doesn't block light like a solid block.
     */
    @SuppressWarnings("deprecation")
    public boolean propagatesSkylightDown(class_2680 state) {
        return true;
    }

    @SuppressWarnings("deprecation")
    public int getLightBlock(class_2680 state) {
        return 0;
    }

    public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    /**
     * Preserve villager data when block is placed from item.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);

        // Client calls stop here, so only the server's block entity receives the villager tag.
        if (level.field_9236) return;

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof FarmingPocketCubeBlockEntity pocketEntity) {
            // Both the flag check and a tag check are needed: a null tag or one for which
            // method_33133 is true is skipped, and the cube is placed empty.
            if (VillagerDataHandler.hasVillager(stack)) {
                class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
                if (villagerData != null && !villagerData.method_33133()) {
                    pocketEntity.setVillagerData(villagerData);
                    // The block entity is marked changed before the stack's villager data is
                    // cleared, so the tag is not lost between the two steps.
                    pocketEntity.method_5431();
                    VillagerDataHandler.clearVillagerData(stack);
                }
            }
        }
    }

    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hitResult) {
        if (level.field_9236) {
            // The client only reports field_5812; the server decides whether a menu opens.
            return class_1269.field_5812;
        }

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof FarmingPocketCubeBlockEntity) {
            class_3908 menuProvider = state.method_26196(level, pos);
            if (menuProvider != null) {
                MenuOpener.openMenu(player, menuProvider);
                // field_21466 means a menu was opened; field_5811 covers a missing cube entity or
                // a null provider.
                return class_1269.field_21466;
            }
        }
        return class_1269.field_5811;
    }

    /**
     * A click with an item in hand takes the same menu path as method_9534; the held stack is
     * never read or used up, and FAIL means no menu could open.
     */
    protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hitResult) {
        if (level.field_9236) {
            return ItemInteractionResult.SUCCESS;
        }

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof FarmingPocketCubeBlockEntity) {
            class_3908 menuProvider = state.method_26196(level, pos);
            if (menuProvider != null) {
                MenuOpener.openMenu(player, menuProvider);
                return ItemInteractionResult.CONSUME;
            }
        }
        return ItemInteractionResult.FAIL;
    }

    /**
     * Drop contents when block is broken, preserving villager data.
     */
    @Override
    public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof FarmingPocketCubeBlockEntity pocketEntity) {
                // Each non-empty slot drops a copy and is then set to class_1799.field_8037, so
                // the inventory is empty before the block is removed.
                for (int i = 0; i < pocketEntity.method_5439(); i++) {
                    class_1799 stack = pocketEntity.method_5438(i);
                    if (!stack.method_7960()) {
                        class_2248.method_9577(level, pos, stack.method_7972());
                        pocketEntity.method_5447(i, class_1799.field_8037);
                    }
                }

                class_1799 blockDrop = new class_1799(PocketVillagersModBlocks.FARMING_POCKET_CUBE.method_8389());
                // The villager tag goes under VillagerData beside HasVillager set to true; an
                // empty cube drops a plain item.
                if (pocketEntity.hasVillager()) {
                    class_2487 beTag = new class_2487();
                    beTag.method_10566("VillagerData", pocketEntity.getVillagerData().method_10553());
                    beTag.method_10556("HasVillager", true);
                    try {
                        Compat.setCustomDataOnItemStack(blockDrop, beTag);
                    } catch (Throwable ignored) {
                        // on failure the drop carries no villager data
                    }
                }

                // If method_7337 is true for the player, the cube item itself is not dropped, but
                // the slot contents above already were.
                if (!player.method_7337()) {
                    class_2248.method_9577(level, pos, blockDrop);
                }

                // The block is removed here and the method returns, so on the server with a cube
                // entity the super call below is skipped; super runs only on the client or when
                // the entity is missing.
                level.method_8650(pos, false);
                return;
            }
        }
        super.method_9576(level, pos, state, player);
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new FarmingPocketCubeBlockEntity(pos, state);
    }

    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        if (level.field_9236) {
            // No ticker is given on the client, so serverTick only ever runs with a server level.
            return null;
        }
        return (lvl, pos, blockState, blockEntity) -> {
            // The generic type is unchecked, so the entity is tested before serverTick is called.
            if (blockEntity instanceof FarmingPocketCubeBlockEntity pocketEntity) {
                pocketEntity.serverTick(lvl);
            }
        };
    }

    public class_3908 method_17454(class_2680 state, class_1937 level, class_2338 pos) {
        class_2586 blockEntity = level.method_8321(pos);
        // Any block entity that implements class_3908 serves as the menu provider; any other
        // entity, or none, gives null.
        return blockEntity instanceof class_3908 ? (class_3908) blockEntity : null;
    }
}
