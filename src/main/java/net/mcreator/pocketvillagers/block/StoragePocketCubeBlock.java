package net.mcreator.pocketvillagers.block;

import com.mojang.serialization.MapCodec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.world.ItemInteractionResult;

public class StoragePocketCubeBlock extends class_2383 implements class_2343 {
    /**
     * Built with default properties because the constructor applies sound, strength, light and the
     * class_3619 setting itself, so codec-made instances match registered ones.
     */
    private static final MapCodec<StoragePocketCubeBlock> CODEC = MapCodec.unit(() -> new StoragePocketCubeBlock(class_4970.class_2251.method_9637()));

    public MapCodec<StoragePocketCubeBlock> codec() {
        return CODEC;
    }

    public StoragePocketCubeBlock(class_4970.class_2251 properties) {
        super(properties
                .method_9626(class_2498.field_11533)
                .method_9629(0.5f, 290f)
                .method_9631(state -> 15) // Maximum light level
                .method_50012(class_3619.field_15975)
        );
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    public class_2680 method_9605(class_1750 context) {
        // Set facing direction based on where the player is looking
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    // Use the render layer mapping for proper rendering
    @Environment(EnvType.CLIENT)
    public static void registerRenderLayer() {
        BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.STORAGE_POCKET_CUBE, class_1921.method_23583());
    }

    public boolean propagatesSkylightDown(class_2680 state) {
        return true;
    }

    public int getLightBlock(class_2680 state) {
        return 0; // Don't block light at all
    }

    // Empty occlusion shape so the block never hides neighbouring faces
    public class_265 method_26159(class_2680 state, class_1922 reader, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    /**
     * Defines the actual shape used for block collision and interaction.
     * Makes the block hitbox smaller (14x14x14) while keeping the visible texture at full size.
     */
    @SuppressWarnings("deprecation")
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Smaller hitbox: 14x14x14 pixels (from 1,2,1 to 15,16,15)
        return method_9541(1.0, 2.0, 1.0, 15.0, 16.0, 15.0);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);

        // Block entity data is changed only on the server.
        if (level.field_9236)
            return;

        class_2586 blockEntity = level.method_8321(pos);
        if (!(blockEntity instanceof StoragePocketCubeBlockEntity storage))
            return;

        // Don't allow overwriting existing villagers
        if (storage.getVillagerCount() > 0)
            return;

        // A failure here is only logged, so placement still goes on to the root-tag fallback.
        try {
            // First try the item's custom data via helper
            class_2487 customData = Compat.getCustomDataFromItemStack(stack);
            try {
                PocketVillagersMod.LOGGER.debug("Storage.setPlacedBy: ItemStack tag keys before placement: {}", stack.method_7969() != null ? (Object) stack.method_7969().method_10541() : "<no-root-tag>");
            } catch (Throwable __) { /* ignore */ }
            if (customData == null) {
                PocketVillagersMod.LOGGER.debug("Storage.setPlacedBy: customData == null for placed ItemStack");
            } else {
                PocketVillagersMod.LOGGER.debug("Storage.setPlacedBy: Found customData keys: {}", customData.method_10541());
                // If the placed item carried BlockEntity data, restore it
                if (tryRestoreFromTag(storage, customData.method_10553())) {
                    storage.method_5431();
                    return;
                }
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.warn("Storage.setPlacedBy: error reading customData from ItemStack: {}", t.getMessage());
        }

        // Fallback: try reading a flattened root tag (for older formats)
        try {
            class_2487 rootTag = stack.method_7969();
            if (rootTag != null && tryRestoreFromTag(storage, rootTag.method_10553())) {
                storage.method_5431();
                return;
            }
        } catch (Throwable __) { /* ignore */ }

        // Final fallback: if the ItemStack resembles a single-villager data stored elsewhere, migrate it
        try {
            if (!VillagerDataHandler.hasVillager(stack))
                return;
            class_2487 villagerData = VillagerDataHandler.getVillagerData(stack);
            if (villagerData == null || villagerData.method_33133())
                return;

            storage.addVillager(villagerData.method_10553());
            storage.method_5431();
            VillagerDataHandler.clearVillagerData(stack);
        } catch (Throwable __) { /* ignore */ }
    }

    protected ItemInteractionResult useItemOn(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // On the client this reports success without acting; the server decides the outcome.
        if (level.field_9236) {
            return ItemInteractionResult.SUCCESS;
        }

        class_2586 blockEntity = level.method_8321(pos);
        if (!(blockEntity instanceof StoragePocketCubeBlockEntity storage)) return ItemInteractionResult.FAIL;

        // Try to deposit a villager item from the player's hand into the storage block.
        try {
            // Pocket cube items should never deposit or extract villager data into a block.
            // If the held item matches any pocket-cube registry entry, skip depositing.
            class_1792 heldItem = stack.method_7909();
            // Pocket cube items and the terminal never deposit here; right-clicking with one
            // always falls through to opening the screen.
            boolean isPocketCube = heldItem == PocketVillagersModItems.POCKET_CUBE
                    || heldItem == PocketVillagersModItems.AUTO_TRADER_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.STORAGE_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.FISHING_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.CONVERTER_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.FARMING_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.MINING_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.BREEDER_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.IRON_FARM_POCKET_CUBE
                    || heldItem == PocketVillagersModItems.POCKET_TERMINAL;

            if (!isPocketCube) {
                boolean itemHas = VillagerDataHandler.hasVillager(stack);
                class_2487 custom = Compat.getCustomDataFromItemStack(stack);
                if (!itemHas && custom != null) {
                    class_2487 tag = custom.method_10553();
                    // Only Villager0..Villager9 count as villager data on the item; a key such as
                    // Villager10 is not detected.
                    for (int i = 0; i < 10 && !itemHas; i++) if (tag.method_10545("Villager" + i)) itemHas = true;
                }
                if (itemHas) {
                    int added = 0;
                    // Try single-villager handler
                    try {
                        // The single-villager slot is handled first, so it is stored before any
                        // numbered key when space is short.
                        if (VillagerDataHandler.hasVillager(stack)) {
                            class_2487 v = VillagerDataHandler.getVillagerData(stack);
                            if (v != null && !v.method_33133() && !storage.isFull()) {
                                storage.addVillager(v.method_10553());
                                added++;
                                VillagerDataHandler.clearVillagerData(stack);
                            }
                        }
                    } catch (Throwable ignored) { }

                    // Try multi-villager array on item (if present)
                    try {
                        class_2487 cd = Compat.getCustomDataFromItemStack(stack);
                        if (cd != null) {
                            class_2487 tag = cd.method_10553();
                            // Stops as soon as the storage is full, so with room for two and
                            // Villager0..Villager4 present, only Villager0 and Villager1 move.
                            for (int i = 0; i < 10 && !storage.isFull(); i++) {
                                String key = "Villager" + i;
                                if (tag.method_10545(key)) {
                                    class_2487 v = tag.method_10562(key);
                                    if (v != null && !v.method_33133()) {
                                        storage.addVillager(v.method_10553());
                                        added++;
                                        tag.method_10551(key);
                                    }
                                }
                            }
                            // The removals above are made on tag, so they reach the item only
                            // through this write; villagers that did not fit stay on the item
                            // under their original keys.
                            Compat.setCustomDataOnItemStack(stack, tag);
                        }
                    } catch (Throwable ignored) { }

                    // When nothing was deposited the click opens the storage screen instead.
                    if (added > 0) {
                        storage.method_5431();
                        // Puts the changed stack back into the hand that was used.
                        try { player.method_6122(hand, stack); } catch (Throwable __) {}
                        return ItemInteractionResult.SUCCESS;
                    }
                }
            }
        } catch (Throwable __) { /* ignore */ }

        // Open the storage screen through the block's menu provider
        class_3908 menuProvider = state.method_26196(level, pos);
        if (menuProvider != null) {
            // Use platform-specific handling to properly initialize the container
            MenuOpener.openMenu(player, menuProvider);
            return ItemInteractionResult.CONSUME;
        }

        return ItemInteractionResult.FAIL;
    }

    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (level.field_9236) {
            return class_1269.field_5812;
        }

        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof StoragePocketCubeBlockEntity) {
            // Use the block's menu provider to open the screen
            class_3908 menuProvider = state.method_26196(level, pos);
            if (menuProvider != null) {
                // Use platform-specific handling to properly initialize the container
                MenuOpener.openMenu(player, menuProvider);
                return class_1269.field_21466;
            }
        }

        return class_1269.field_5811;
    }

    // This creates the BlockEntity that will be attached to this block
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new StoragePocketCubeBlockEntity(pos, state);
    }

    // This returns the Menu provider for this block
    public class_3908 method_17454(class_2680 state, class_1937 worldIn, class_2338 pos) {
        class_2586 tileEntity = worldIn.method_8321(pos);
        // The block entity itself is the menu provider; null means callers return FAIL or PASS
        // without opening a screen.
        return tileEntity instanceof class_3908 ? (class_3908) tileEntity : null;
    }

    @Override
    public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int eventID, int eventParam) {
        super.method_9592(state, world, pos, eventID, eventParam);
        class_2586 blockEntity = world.method_8321(pos);
        // The result of super is ignored; the event counts as handled only if the block entity
        // accepts it.
        return blockEntity != null && blockEntity.method_11004(eventID, eventParam);
    }

    @Override
    public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof StoragePocketCubeBlockEntity storage) {
                // Create item stack with stored villagers
                class_1799 drop = new class_1799(PocketVillagersModBlocks.STORAGE_POCKET_CUBE);

                // Save the stored villagers (up to 10) into a tag
                class_2487 beTag = buildStorageTag(storage);

                // Attach the tag to the new item stack using compat helper
                try {
                    // The same keys go to both the custom data and the root tag, matching the two
                    // places setPlacedBy reads from, custom data first and root tag as fallback.
                    Compat.setCustomDataOnItemStack(drop, beTag);
                } catch (Throwable __) {}

                // Also copy every key onto the item's root tag
                try {
                    class_2487 rootTag = drop.method_7948();
                    for (String key : beTag.method_10541()) {
                        rootTag.method_10566(key, beTag.method_10580(key).method_10707());
                    }
                } catch (Throwable __) { /* ignore */ }

                // Only drop the item if player is not in creative mode
                if (!player.method_7337()) {
                    class_2248.method_9577(level, pos, drop);
                }

                // Remove the block so the player can place a fresh copy later
                level.method_8650(pos, false);
                // Returning here skips the super call, so the base handling runs only when no
                // storage block entity is found.
                return;
            }
        }
        super.method_9576(level, pos, state, player);
    }

    /**
     * Attempt to restore villager data from a tag into the storage. Returns true if any villagers were added.
     */
    private boolean tryRestoreFromTag(StoragePocketCubeBlockEntity storage, class_2487 tag) {
        if (tag == null)
            return false;
        boolean hasVillagers = false;
        // Detect villagers via a positive VillagerCount or any Villager0..Villager9 key
        if (tag.method_10545("VillagerCount") && tag.method_10550("VillagerCount") > 0) {
            hasVillagers = true;
        } else {
            for (int i = 0; i < 10; i++) {
                if (tag.method_10545("Villager" + i)) {
                    hasVillagers = true;
                    break;
                }
            }
        }
        if (!hasVillagers)
            return false;

        boolean added = false;
        // Only Villager0..Villager9 are read; keys past the point where the storage fills are
        // ignored.
        for (int i = 0; i < 10 && !storage.isFull(); i++) {
            String key = "Villager" + i;
            if (tag.method_10545(key)) {
                try {
                    class_2487 v = tag.method_10562(key);
                    if (v != null && !v.method_33133()) {
                        storage.addVillager(v.method_10553());
                        added = true;
                    }
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.warn("Storage.setPlacedBy: failed to read Villager{} tag: {}", i, t.getMessage());
                }
            }
        }
        // The hologram flag is applied whenever a villager was detected, even if none were added,
        // but it does not affect the return value.
        if (tag.method_10545("HologramEnabled")) {
            try {
                storage.setHologramEnabled(tag.method_10577("HologramEnabled"));
            } catch (Throwable __) {}
        }
        return added;
    }

    private class_2487 buildStorageTag(StoragePocketCubeBlockEntity storage) {
        class_2487 beTag = new class_2487();
        int count = 0;
        // Null and empty entries are skipped and keys are renumbered without gaps, so stored [A,
        // empty, B] becomes Villager0=A, Villager1=B, VillagerCount=2; anything past the tenth
        // kept villager is not written.
        for (class_2487 v : storage.getStoredVillagers()) {
            if (v == null || v.method_33133()) continue;
            if (count >= 10) break;
            beTag.method_10566("Villager" + count, v.method_10553());
            count++;
        }
        beTag.method_10569("VillagerCount", count);
        // HasVillager mirrors VillagerCount > 0 and is not read back by tryRestoreFromTag.
        beTag.method_10556("HasVillager", count > 0);
        beTag.method_10556("HologramEnabled", storage.isHologramEnabled());
        return beTag;
    }
}
