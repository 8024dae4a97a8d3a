/*
 * Defines a placeable block that faces its placer, holds a villager's data in its block entity,
 * and opens that block entity's menu when used. Placing it on the server moves villager data from
 * the item stack into the block entity. Breaking it on the server spills the block entity's
 * inventory and drops a fresh cube item carrying a copy of the villager data, so the villager
 * passes from item to block and back. Menus come from the block entity through the
 * screen-handler-factory lookup at the end, and a server-only ticker calls the block entity's
 * serverTick.
 */
package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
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
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.world.ItemInteractionResult;

public class MiningPocketCubeBlock extends class_2383 implements class_2343 {

    /**
     * Decoding ignores its input and builds a new block from fresh default settings, which the
     * constructor then fills with this block's fixed properties.
     */
    private static final MapCodec<MiningPocketCubeBlock> CODEC = MapCodec.unit(
            () -> new MiningPocketCubeBlock(class_4970.class_2251.method_9637()));

    public MapCodec<MiningPocketCubeBlock> codec() {
        return CODEC;
    }

    public MiningPocketCubeBlock(class_4970.class_2251 properties) {
        // These chained calls override whatever the caller set for the same fields: hardness 1
        // with blast resistance 10, light level 15 in every state, non-opaque, a fixed piston
        // behaviour, post-processing and emissive lighting on, and never counted as a solid block.
        super(properties
                .method_9626(class_2498.field_11533)
                .method_9629(1f, 10f)
                .method_9631(s -> 15)
                .method_22488()
                .method_50012(class_3619.field_15975)
                .method_26247((state, world, pos) -> true)
                .method_26249((state, world, pos) -> true)
                .method_26236((state, world, pos) -> false));

        // The default state faces north; placement replaces this through the placement-state
        // override below.
        this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The facing property must be registered here, or the with-calls in the constructor and at
        // placement would be rejected for an unknown property.
        builder.method_11667(new class_2769[]{field_11177});
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Takes the opposite of the player's horizontal facing, so a player looking north places a
        // cube facing south, toward them.
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Environment(EnvType.CLIENT)
    public static void registerRenderLayer() {
        // Client-only: gives the registered cube the translucent render layer, so its non-opaque
        // parts blend with what lies behind them.
        BlockRenderLayerMap.INSTANCE.putBlock(
                PocketVillagersModBlocks.MINING_POCKET_CUBE,
                class_1921.method_23583());
    }

    public boolean propagatesSkylightDown(class_2680 state) {
        return true;
    }

    public int getLightBlock(class_2680 state) {
        return 0;
    }

    @Override
    public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Returns an empty shape for this query, while the outline below is a near-full box.
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Units are sixteenths of a block. 1 to 15 on X and Z gives a box 14 pixels wide, inset
        // one pixel per side, and 2 to 16 on Y leaves a 2-pixel gap at the bottom.
        return method_9541(1.0, 2.0, 1.0, 15.0, 16.0, 15.0);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Only the server side copies villager data, so the transfer runs once per placement.
        if (level.field_9236)
            return;

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof MiningPocketCubeBlockEntity miningBlockEntity) {
            if (VillagerDataHandler.hasVillager(stack)) {
                class_2487 villagerData = VillagerDataHandler
                        .getVillagerData(stack);
                // A null or empty compound leaves both the block entity and the stack untouched.
                // Only a real transfer clears the source stack, so the villager ends up in one
                // place.
                if (villagerData != null && !villagerData.method_33133()) {
                    miningBlockEntity.setVillagerData(villagerData);
                    // Marks the block entity as changed so the new villager is saved.
                    miningBlockEntity.method_5431();
                    VillagerDataHandler.clearVillagerData(stack);
                }
            }
        }
    }

    /**
     * Handles use with an item. The client gets SUCCESS with no work, a missing or wrong block
     * entity gives FAIL, and a non-server player gets SUCCESS with no menu. For a server player
     * the menu opens whether the stack is empty or not, returning CONSUME, or FAIL when no factory
     * exists.
     */
    protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 world,
            class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (world.field_9236) {
            return ItemInteractionResult.SUCCESS;
        }
        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof MiningPocketCubeBlockEntity))
            return ItemInteractionResult.FAIL;
        if (!(player instanceof class_3222))
            return ItemInteractionResult.SUCCESS;

        if (stack.method_7960()) {
            class_3908 menuProvider = state.method_26196(world, pos);
            if (menuProvider != null) {
                MenuOpener.openMenu(player, menuProvider);
                return ItemInteractionResult.CONSUME;
            }
            return ItemInteractionResult.FAIL;
        }

        class_3908 menuProvider = state.method_26196(world, pos);
        if (menuProvider != null) {
            MenuOpener.openMenu(player, menuProvider);
            return ItemInteractionResult.CONSUME;
        }
        return ItemInteractionResult.FAIL;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MiningPocketCubeBlockEntity(pos, state);
    }

    /**
     * Only the main hand opens the menu; off-hand calls return PASS. Any throwable during lookup
     * or opening is caught and reported as PASS.
     */
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
            class_3965 hit) {
        try {
            if (world.field_9236) {
                return class_1269.field_5812;
            }
            if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            class_2586 blockEntity = world.method_8321(pos);
            if (!(blockEntity instanceof MiningPocketCubeBlockEntity)) {
                return class_1269.field_5811;
            }
            class_3908 menuProvider = state.method_26196(world, pos);
            if (menuProvider != null) {
                MenuOpener.openMenu(player, menuProvider);
                return class_1269.field_21466;
            }
        } catch (Throwable e) {
            return class_1269.field_5811;
        }
        return class_1269.field_5811;
    }

    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state,
            class_2591<T> type) {
        // The client gets no ticker. On the server the lambda checks the type before calling
        // serverTick, so block entities of other types are ignored.
        return world.field_9236 ? null
                : (tickLevel, tickPos, tickState, tickEntity) -> {
                    if (tickEntity instanceof MiningPocketCubeBlockEntity miningBlockEntity)
                        miningBlockEntity.serverTick(tickLevel);
                };
    }

    @Override
    public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int eventID, int eventParam) {
        // The inherited result is discarded; the event counts as handled only when a block entity
        // exists and accepts it.
        super.method_9592(state, world, pos, eventID, eventParam);
        class_2586 blockEntity = world.method_8321(pos);
        return blockEntity != null && blockEntity.method_11004(eventID, eventParam);
    }

    @Override
    public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // On the server with a cube block entity, this replaces the inherited break handling and
        // returns early. Otherwise it falls through to the inherited behaviour.
        if (!world.method_8608()) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof MiningPocketCubeBlockEntity miningBlockEntity) {
                // Drop inventory contents
                for (int i = 0; i < miningBlockEntity.method_5439(); i++) {
                    class_1799 itemStack = miningBlockEntity.method_5438(i);
                    if (!itemStack.method_7960()) {
                        // Drops a copy of the stack and then empties the slot, so the block entity
                        // no longer holds what was spilled.
                        class_2248.method_9577(world, pos, itemStack.method_7972());
                        miningBlockEntity.method_5447(i, class_1799.field_8037);
                    }
                }
                // Create dropped item with BE data
                class_1799 drop = new class_1799(PocketVillagersModBlocks.MINING_POCKET_CUBE.method_8389());
                // A cube without a villager drops a plain item. Otherwise a copy of the villager
                // compound goes under VillagerData, with a HasVillager flag, onto the dropped
                // item.
                if (miningBlockEntity.hasVillager()) {
                    class_2487 beTag = new class_2487();
                    beTag.method_10566("VillagerData", miningBlockEntity.getVillagerData().method_10553());
                    beTag.method_10556("HasVillager", true);
                    // Any failure while attaching the data is swallowed, so the break still
                    // completes and the item is still dropped.
                    try {
                        Compat.setCustomDataOnItemStack(drop, beTag);
                    } catch (Throwable ignored) {
                    }
                }
                // Drop as ItemEntity unless in creative mode
                if (!player.method_7337()) {
                    // Creative players get no item, so the villager data goes away with the block.
                    class_2248.method_9577(world, pos, drop);
                }
                // Removes the block directly, not as a move, because the inherited break handling
                // is never reached on this path.
                world.method_8650(pos, false);
                return;
            }
        }
        super.method_9576(world, pos, state, player);
    }

    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        // Returns the block entity itself as the menu factory when it implements that interface.
        // Otherwise it returns null, which makes the use handlers return FAIL or PASS.
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof class_3908 menuProvider) {
            return menuProvider;
        }
        return null;
    }
}
