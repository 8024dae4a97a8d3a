/*
 * Defines a horizontally facing block whose block entity stores one villager compound and is
 * ticked only on the server. When the cube is placed, non-empty villager data moves from the item
 * into the block entity and is cleared from the item. When the block is broken, its slots are
 * dropped and the villager data is written back onto a new cube item. On the server, the
 * right-click paths select trade 0 if a villager with offers is stored and no trade is chosen,
 * then open the block entity's menu.
 */
package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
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
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.world.ItemInteractionResult;

/**
 * Auto Trader Pocket Cube Block
 * 自动贸易型袖珍方块
 */
public class AutoTraderPocketCubeBlock extends class_2383 implements class_2343 {
    /**
     * MapCodec.unit reads no fields, so decoding always yields a new instance built from
     * method_9637 properties, which the constructor then extends with the fixed settings.
     */
    private static final MapCodec<AutoTraderPocketCubeBlock> CODEC = MapCodec.unit(() -> {
        return new AutoTraderPocketCubeBlock(class_4970.class_2251.method_9637());
    });

    public MapCodec<AutoTraderPocketCubeBlock> codec() {
        return CODEC;
    }

    /**
     * Chains fixed settings onto the passed properties, including a per-state function that
     * returns 15 for every state. It then makes the default state face field_11043.
     */
    public AutoTraderPocketCubeBlock(class_4970.class_2251 properties) {
        super(properties
            .method_9626(class_2498.field_11533)
            .method_9629(1f, 10f)
            .method_9631(s -> 15)
            .method_22488()
            .method_50012(class_3619.field_15975)
            .method_26247((bs, br, bp) -> true)
            .method_26249((bs, br, bp) -> true)
            .method_26236((bs, br, bp) -> false));
        this.method_9590(this.field_10647.method_11664()
            .method_11657(field_11177, class_2350.field_11043));
    }

    /**
     * Declares field_11177 as the only state property, so the method_11657 calls in the
     * constructor and in placement have a registered property to set.
     */
    protected void method_9515(
        class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    /**
     * Stores the reverse of the context direction via method_10153, so a context direction of
     * field_11043 gives a block facing the opposite way.
     */
    public class_2680 method_9605(class_1750 context) {
        return this.method_9564()
            .method_11657(field_11177, context.method_8042()
                .method_10153());
    }

    /**
     * Answers true for every state, with no per-facing difference.
     */
    public boolean propagatesSkylightDown(class_2680 state) {
        return true;
    }

    public int getLightBlock(class_2680 state) {
        return 0;
    }

    /**
     * Returns the method_1073 shape for every state, position and context, while method_9530 below
     * returns the inset box.
     */
    public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Coordinates are in sixteenths of a block: 1 to 15 on x and z and 2 to 16 on y, so the
        // box is 14 wide, 14 deep and 14 tall and starts two units above the floor.
        return method_9541(1, 2, 1, 15, 16, 15);
    }

    /**
     * Moves the villager only on the server. An empty or missing compound leaves both the item and
     * the block entity unchanged, so the item keeps its data.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        PocketVillagersMod.LOGGER.debug("AutoTrader setPlacedBy called! level.isClientSide={}", level.field_9236);
        // Skipping the client keeps the transfer and the item clearing to a single run, on the
        // server.
        if (level.field_9236) return;

        // Read the item's custom data through the Compat helper
        class_2487 customData = Compat.getCustomDataFromItemStack(stack);

        PocketVillagersMod.LOGGER.debug("AutoTrader setPlacedBy: customData={}, hasVillager={}",
            customData != null ? "present" : "null",
            VillagerDataHandler.hasVillager(stack));

        if (customData != null) {
            // This copy only feeds the debug line below; the item's own data is not read further
            // here.
            class_2487 tag = customData.method_10553();
            PocketVillagersMod.LOGGER.debug("  Contains Villager0: {}, VillagerData: {}",
                tag.method_10545("Villager0"),
                tag.method_10545("VillagerData"));
        }

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof AutoTraderPocketCubeBlockEntity atbe) {
            // Read villager Compound from item
            if (VillagerDataHandler.hasVillager(stack)) {
                class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);

                PocketVillagersMod.LOGGER.debug("  villagerData empty: {}", villagerData == null ? "null" : (Object) villagerData.method_33133());

                // A null or empty compound counts as no villager, so nothing is stored and the
                // item is not cleared.
                if (villagerData != null && !villagerData.method_33133()) {
                    // Save villager Compound to block entity
                    atbe.setVillagerData(villagerData);
                    // method_5431 flags the block entity after its villager data changes.
                    atbe.method_5431();

                    // Notify neighbors and fire a block event
                    level.method_8452(pos, this);
                    // Event id 1 with param 0 reaches method_9592 below, which forwards it to the
                    // block entity's method_11004.
                    level.method_8427(pos, this, 1, 0);

                    // Clear villager data from the item
                    VillagerDataHandler.clearVillagerData(stack);

                    PocketVillagersMod.LOGGER.debug("  Villager transferred from item to block!");
                }
            }
        }
    }

    /**
     * The client returns field_5812 at once and the off hand gets field_5811. On the server the
     * main hand may auto-select trade 0 and then opens the menu. Any exception is logged as a
     * warning and the method falls back to field_5811.
     */
    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hitResult) {
        try {
            if (level.field_9236) {
                return class_1269.field_5812;
            } else if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            } else if (level.method_8321(pos) instanceof AutoTraderPocketCubeBlockEntity atbe) {
                // 自动选中第一个交易，然后打开GUI
                if (atbe.hasVillager() && atbe.getSelectedTradeIndex() < 0) {
                    // Auto-selection needs a stored villager, a negative selected index and a
                    // non-empty method_8264 list. For example, index -1 with three offers becomes
                    // 0; with zero offers it stays -1.
                    CubeVillager villager = atbe.getCachedVillager();
                    if (villager != null && !villager.method_8264().isEmpty()) {
                        // 未选择交易，自动选中第一个
                        atbe.setSelectedTradeIndex(0);
                        atbe.method_5431();
                        PocketVillagersMod.LOGGER.debug("AutoTrader: Auto-selected first trade before opening GUI (via use override)");
                    }
                }
                // If the state yields no provider, no menu opens and control falls to the final
                // field_5811.
                class_3908 menuProvider = state.method_26196(level, pos);
                if (menuProvider != null) {
                    MenuOpener.openMenu(player, menuProvider);
                    return class_1269.field_21466;
                }
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.warn("AutoTrader use override failed: {}", t.toString());
        }
        return class_1269.field_5811;
    }

    /**
     * The client gets SUCCESS. On the server a player that is not class_3222 also gets SUCCESS
     * without a menu. An empty hand repeats the trade-0 auto-selection before opening the menu; a
     * held item opens it without selection. The result is CONSUME when a menu opens and FAIL
     * otherwise, including when the entity at pos is of another type.
     */
    protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hitResult) {
        PocketVillagersMod.LOGGER.debug("AutoTrader useItemOn called! stackEmpty={}, hasVillager={}",
            stack.method_7960(), VillagerDataHandler.hasVillager(stack));

        if (level.field_9236) return ItemInteractionResult.SUCCESS;

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof AutoTraderPocketCubeBlockEntity atbe) {
            // Only handle on server
            if (!(player instanceof class_3222)) {
                return ItemInteractionResult.SUCCESS;
            }
            boolean stackEmpty = stack.method_7960();
            if (stackEmpty) {
                // Open GUI when player clicks with empty hand
                // 自动选中第一个交易，然后打开GUI
                if (atbe.hasVillager() && atbe.getSelectedTradeIndex() < 0) {
                    // Same selection rule as method_9534, so both right-click paths open the menu
                    // with a trade chosen whenever the villager has offers.
                    CubeVillager villager = atbe.getCachedVillager();
                    if (villager != null && !villager.method_8264().isEmpty()) {
                        // 未选择交易，自动选中第一个
                        atbe.setSelectedTradeIndex(0);
                        atbe.method_5431();
                        PocketVillagersMod.LOGGER.debug("AutoTrader: Auto-selected first trade before opening GUI");
                    }
                }
                class_3908 menuProvider = state.method_26196(level, pos);
                if (menuProvider != null) {
                    PocketVillagersMod.LOGGER.debug("AutoTrader: Opening GUI!");
                    MenuOpener.openMenu(player, menuProvider);
                    return ItemInteractionResult.CONSUME;
                } else {
                    PocketVillagersMod.LOGGER.debug("AutoTrader: MenuProvider is null!");
                    return ItemInteractionResult.FAIL;
                }
            } else {
                // Holding an item: still open the GUI, otherwise fail
                try {
                    PocketVillagersMod.LOGGER.debug("AutoTrader: Opening GUI (held item)");
                    // No auto-selection on this branch, so a negative selected index stays
                    // negative, and any exception is swallowed into the FAIL return.
                    class_3908 provider = state.method_26196(level, pos);
                    if (provider != null) {
                        MenuOpener.openMenu(player, provider);
                        return ItemInteractionResult.CONSUME;
                    }
                } catch (Throwable ignore) {
                    // ignore
                }
                return ItemInteractionResult.FAIL;
            }
        }
        return ItemInteractionResult.FAIL;
    }

    /**
     * Every placed cube gets its own AutoTraderPocketCubeBlockEntity bound to pos and state.
     */
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new AutoTraderPocketCubeBlockEntity(pos, state);
    }

    public <T extends class_2586> class_5558<T> method_31645(
        class_1937 level, class_2680 state, class_2591<T> blockEntityType) {
        // The ticker is null on client levels, so serverTick runs only on the server; entities of
        // other types at this position are skipped by the instanceof check.
        return level.field_9236 ? null : (lvl, pos, st, be) -> {
            if (be instanceof AutoTraderPocketCubeBlockEntity atbe) {
                atbe.serverTick(lvl);
            }
        };
    }

    @Override
    public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int eventID, int eventParam) {
        // The super call runs but its result is discarded; the answer depends only on the block
        // entity, and is false when none exists.
        super.method_9592(state, world, pos, eventID, eventParam);
        class_2586 blockEntity = world.method_8321(pos);
        return blockEntity != null && blockEntity.method_11004(eventID, eventParam);
    }

    /**
     * On the server, for this block's entity, each non-empty slot is dropped as a copy and then
     * set to field_8037, so no stack stays behind to drop twice. The new cube item is dropped only
     * when player.method_7337() is false. Client calls and other entity types go straight to
     * super.
     */
    @Override
    public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof AutoTraderPocketCubeBlockEntity atbe) {
                for (int i = 0; i < atbe.method_5439(); i++) {
                    class_1799 itemStack = atbe.method_5438(i);
                    if (!itemStack.method_7960()) {
                        method_9577(level, pos, itemStack.method_7972());
                        atbe.method_5447(i, class_1799.field_8037);
                    }
                }
                // 保存villager数据到掉落物品
                class_1799 drop = new class_1799(PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE.method_8389());
                if (atbe.hasVillager()) {
                    class_2487 beTag = new class_2487();
                    // The compound is copied with method_10553, so later changes to the block
                    // entity do not reach the dropped item.
                    beTag.method_10566("VillagerData", atbe.getVillagerData().method_10553());
                    beTag.method_10556("HasVillager", true);
                    // If writing the tag throws, the item is still dropped, but without villager
                    // data.
                    try {
                        Compat.setCustomDataOnItemStack(drop, beTag);
                    } catch (Throwable ignored) {
                        // ignore
                    }
                }
                if (!player.method_7337()) {
                    method_9577(level, pos, drop);
                }
                level.method_8650(pos, false);
                // Returning here means super.method_9576 is not called after the custom drops and
                // removal.
                return;
            }
        }
        super.method_9576(level, pos, state, player);
    }

    /**
     * Uses the block entity itself as the menu provider when it implements class_3908, else null,
     * which both interaction methods treat as no menu.
     */
    public class_3908 method_17454(class_2680 state, class_1937 level, class_2338 pos) {
        class_2586 blockEntity = level.method_8321(pos);
        return blockEntity instanceof class_3908 ? (class_3908) blockEntity : null;
    }

    /**
     * Client-only setup that maps the cube block to the method_23583 render layer.
     */
    @Environment(EnvType.CLIENT)
    public static void registerRenderLayer() {
        BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE, class_1921.method_23583());
    }
}
