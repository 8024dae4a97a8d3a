/*
 * Builds the container screen for an auto-trading block, laying out 48 slots: three trade slots
 * (two inputs and a take-only output), nine storage slots, then the player's hotbar and main
 * inventory. The first constructor wires the trade and storage slots to the block entity through
 * single-slot adapters. The position-only constructors leave the block entity null and add
 * unbacked placeholders. Every getter then falls back to an empty or default value. Shift-click
 * moves items between the first twelve slots and the player's slots.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;

public class AutoTraderMenu extends class_1703 {
    /**
     * Null when the menu was built from a position only, so every accessor below checks it before
     * use.
     */
    private final AutoTraderPocketCubeBlockEntity blockEntity;
    private final class_2338 blockPos;

    // Constructor for when block entity is available
    public AutoTraderMenu(int containerId, class_1661 playerInventory, AutoTraderPocketCubeBlockEntity blockEntity) {
        super(PocketVillagersModMenus.AUTO_TRADER_POCKET_CUBE_GUI, containerId);
        this.blockEntity = blockEntity;
        this.blockPos = blockEntity.method_11016();

        // Add trade slots (Buy1, Buy2, Output)
        this.method_7621(new class_1735(new SlotContainer(blockEntity, 0), 0, 30, 20));      // Buy 1
        this.method_7621(new class_1735(new SlotContainer(blockEntity, 1), 1, 48, 20));      // Buy 2
        this.method_7621(new OutputSlot(new SlotContainer(blockEntity, 2), 2, 120, 20));     // Output (read-only)
        
        // Add storage slots (9 slots)
        for (int col = 0; col < 9; ++col) {
            // Menu slots 3 to 11 map to block-entity slots 3 to 11 in one row at y=50; x runs from
            // 8 (col 0) to 152 (col 8).
            this.method_7621(new class_1735(new SlotContainer(blockEntity, 3 + col), 3 + col, 8 + col * 18, 50));
        }

        addPlayerInventorySlots(playerInventory);
    }
    
    // Constructor for packet handler (simple position-based constructor)
    public AutoTraderMenu(int containerId, class_1661 playerInventory, class_2338 blockPos) {
        super(PocketVillagersModMenus.AUTO_TRADER_POCKET_CUBE_GUI, containerId);
        this.blockPos = blockPos;
        this.blockEntity = null;
        
        // Add placeholder slots so the slot layout matches the block entity menu
        for (int i = 0; i < 12; i++) {
            // Each placeholder gets its own fresh 12-slot inventory. Only the count of 12 matters
            // here, so that player slots still start at menu index 12 as in the block-entity menu.
            this.method_7621(new class_1735(new class_1277(12), i, 0, 0));
        }
        
        addPlayerInventorySlots(playerInventory);
    }
    
    // Constructor that takes the extra data (for actual GUI opening via packet)
    public AutoTraderMenu(int containerId, class_1661 playerInventory, class_2540 extraData) {
        // Reads a block position from the buffer and delegates to the position constructor, so the
        // resulting menu has no block entity.
        this(containerId, playerInventory, extraData.method_10811());
    }
    
    private void addPlayerInventorySlots(class_1661 playerInventory) {
        // Player hotbar
        for (int col = 0; col < 9; ++col) {
            // Hotbar inventory indices 0 to 8 become menu slots 12 to 20, drawn at y=142.
            this.method_7621(new class_1735(playerInventory, col, 8 + col * 18, 142));
        }
        // Player main inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main inventory indices start at 9 (row 0, col 0), become menu slots 21 to 47,
                // and are drawn in rows at y=84, 102 and 120.
                this.method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
    }

    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 itemstack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);

        if (slot != null && slot.method_7681()) {
            class_1799 stackInSlot = slot.method_7677();
            // The copy is taken before merging, so the caller gets back what the slot held before
            // the move.
            itemstack = stackInSlot.method_7972();

            if (index < 12) {
                // From trader/output slots to player inventory  
                if (!this.method_7616(stackInSlot, 12, this.field_7761.size(), true)) {
                    return class_1799.field_8037;
                }
            } else {
                // From player inventory to trader storage slots
                if (!this.method_7616(stackInSlot, 3, 12, false)) {
                    return class_1799.field_8037;
                }
            }

            if (stackInSlot.method_7960()) {
                slot.method_7673(class_1799.field_8037);
            } else {
                slot.method_7668();
            }
        }

        return itemstack;
    }

    public class_2338 getBlockPos() {
        return blockPos;
    }

    public AutoTraderPocketCubeBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public boolean method_7597(class_1657 player) {
        if (blockEntity != null) {
            return this.blockEntity.method_10997() != null && 
                   !this.blockEntity.method_11015() && 
                   player.method_5649(this.blockPos.method_10263() + 0.5, this.blockPos.method_10264() + 0.5, this.blockPos.method_10260() + 0.5) <= 64.0;
        } else {
            // For the simple constructor, assume it's valid
            return true;
        }
    }
    
    // Getter methods for GUI access
    public class_2487 getVillagerData() {
        if (blockEntity != null) {
            return blockEntity.getVillagerData();
        }
        // An empty tag when no block entity is attached.
        return new class_2487();
    }
    
    public class_1916 getOffers() {
        if (blockEntity != null) {
            CubeVillager villager = blockEntity.getRealVillager();
            if (villager != null) {
                return villager.method_8264();
            }
        }
        return new class_1916();
    }
    
    public int getSelectedTradeIndex() {
        if (blockEntity != null) {
            return blockEntity.getSelectedTradeIndex();
        }
        // -1 signals that no trade is selected when there is no block entity.
        return -1;
    }
    
    public void setSelectedTradeIndex(int index) {
        if (blockEntity != null) {
            blockEntity.setSelectedTradeIndex(index);
        }
    }
    
    public boolean isAutoTradeEnabled() {
        if (blockEntity != null) {
            return blockEntity.isAutoTradeEnabled();
        }
        return false;
    }
    
    public void toggleAutoTrade() {
        if (blockEntity != null) {
            // Reads the current flag and writes its inverse. Without a block entity this does
            // nothing.
            blockEntity.setAutoTradeEnabled(!blockEntity.isAutoTradeEnabled());
        }
    }

    // Custom slot container for trade slots
    private static class SlotContainer implements class_1263 {
        /**
         * Adapts one trade slot of the block entity to a container of size 1. Every index argument
         * below is ignored and routed to slotIndex.
         */
        private final AutoTraderPocketCubeBlockEntity blockEntity;
        private final int slotIndex;

        public SlotContainer(AutoTraderPocketCubeBlockEntity blockEntity, int slotIndex) {
            this.blockEntity = blockEntity;
            this.slotIndex = slotIndex;
        }

        public int method_5439() { return 1; }
        public boolean method_5442() { return this.blockEntity.getTradeSlot(slotIndex).method_7960(); }
        public class_1799 method_5438(int index) { return this.blockEntity.getTradeSlot(slotIndex); }
        public class_1799 method_5434(int index, int count) {
            class_1799 stack = this.blockEntity.getTradeSlot(slotIndex);
            if (stack.method_7960()) return class_1799.field_8037;
            // Splits the count off the stored stack in place, so the remainder stays in the block
            // entity. Then the block entity is marked changed.
            class_1799 result = stack.method_7971(count);
            this.blockEntity.method_5431();
            return result;
        }
        public class_1799 method_5441(int index) {
            class_1799 stack = this.blockEntity.getTradeSlot(slotIndex);
            // Clears the slot without marking the block entity changed, unlike the split and set
            // paths.
            this.blockEntity.setTradeSlot(slotIndex, class_1799.field_8037);
            return stack;
        }
        public void method_5447(int index, class_1799 stack) {
            this.blockEntity.setTradeSlot(slotIndex, stack);
            this.blockEntity.method_5431();
        }
        public void method_5431() { this.blockEntity.method_5431(); }
        /**
         * Always true; range and removal checks are done by the menu's own validity method.
         */
        public boolean method_5443(class_1657 player) { return true; }
        public void method_5448() { this.blockEntity.setTradeSlot(slotIndex, class_1799.field_8037); }
    }

    // Output slot that doesn't accept placed items
    private static class OutputSlot extends class_1735 {
        public OutputSlot(class_1263 container, int index, int x, int y) {
            super(container, index, x, y);
        }

        /**
         * Rejecting every stack means items can be taken from this slot but not placed in it.
         */
        public boolean method_7680(class_1799 stack) {
            return false; // Output slot is read-only
        }
    }
}
