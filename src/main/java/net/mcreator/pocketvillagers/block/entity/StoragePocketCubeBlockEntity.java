/*
 * Keeps up to ten villagers as saved tag compounds, plus a hologram on/off flag, and opens a menu
 * showing them. The villagers are saved as a count plus indexed keys. Both load paths read them
 * back through loadVillagersFromTag. addVillager, removeVillager and setHologramEnabled each mark
 * the entity dirty and, when in a server world, send a block update with the same old and new
 * state. The update tag adds the hologram flag, and handleUpdateTag reads only that flag back.
 */
package net.mcreator.pocketvillagers.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.world.inventory.StoragePocketCubeGUIMenu;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class StoragePocketCubeBlockEntity extends class_2586 implements ExtendedScreenHandlerFactory<class_2338> {
    /**
     * Caps both addVillager and loading, so tags at index ten or above are never read.
     */
    private static final int MAX_VILLAGERS = 10;
    /**
     * Holds copies of the tags given to addVillager or read on load; both paths skip null and
     * empty tags.
     */
    private List<class_2487> storedVillagers = new ArrayList<>();
    private boolean hologramEnabled = true;
    
    public StoragePocketCubeBlockEntity(class_2338 position, class_2680 state) {
        super(PocketVillagersModBlockEntities.STORAGE_POCKET_CUBE, position, state);
    }
    
    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // Villagers come from the shared helper; the hologram flag keeps its current value (true
        // by default) when the tag lacks it.
        loadVillagersFromTag(tag);
        // Prefer persisted hologram flag if present
        if (tag.method_10545("HologramEnabled")) {
            this.hologramEnabled = tag.method_10577("HologramEnabled");
        }
        PocketVillagersMod.LOGGER.debug("StoragePocketCube.load: Loaded {} villagers", storedVillagers.size());
    }

    /**
     * Reads the same data as method_11014 but without calling the superclass.
     */
    public void loadAdditional(class_2487 tag) {
        loadVillagersFromTag(tag);
        if (tag.method_10545("HologramEnabled")) {
            this.hologramEnabled = tag.method_10577("HologramEnabled");
        }
    }
    
    @Override
    public void method_11007(class_2487 tag) {
        super.method_11007(tag);
        
        // Save villagers
        tag.method_10569("VillagerCount", storedVillagers.size());
        // Keys follow list positions, so three villagers are written as VillagerCount 3 and
        // Villager0, Villager1, Villager2.
        for (int i = 0; i < storedVillagers.size(); i++) {
            class_2487 villagerData = storedVillagers.get(i);
            if (villagerData != null && !villagerData.method_33133()) {
                tag.method_10566("Villager" + i, villagerData.method_10553());
            }
        }
        
    // Save hologram flag
    tag.method_10556("HologramEnabled", hologramEnabled);
    }
    
    private void loadVillagersFromTag(class_2487 tag) {
        // Clearing first makes a reload replace the list instead of appending to it.
        storedVillagers.clear();
        
        // Example: a count of 12 still loads only Villager0 to Villager9 because the loop below
        // also stops at MAX_VILLAGERS.
        int count = tag.method_10545("VillagerCount") ? tag.method_10550("VillagerCount") : 0;
        
        // If count is 0 or missing, try to load anyway
        if (count <= 0) {
            // Scans all ten keys and keeps each one present and non-empty, so gaps in the
            // numbering are closed up.
            for (int i = 0; i < MAX_VILLAGERS; i++) {
                String key = "Villager" + i;
                if (tag.method_10545(key)) {
                    class_2487 villagerTag = tag.method_10562(key);
                    if (villagerTag != null && !villagerTag.method_33133()) {
                        storedVillagers.add(villagerTag.method_10553());
                    }
                }
            }
            return;
        }
        
        // Load based on VillagerCount (safer)
        for (int i = 0; i < count && i < MAX_VILLAGERS; i++) {
            String key = "Villager" + i;
            if (tag.method_10545(key)) {
                class_2487 villagerTag = tag.method_10562(key);
                if (villagerTag != null && !villagerTag.method_33133()) {
                    storedVillagers.add(villagerTag.method_10553());
                }
            }
        }
    }
    
    @Override
    public class_2622 method_38235() {
        return class_2622.method_38585(this);
    }
    
    public class_2487 method_16887() {
        // Include hologram flag so clients receive the current setting
        class_2487 tag = method_38242();
        tag.method_10556("HologramEnabled", hologramEnabled);
        return tag;
    }

    /**
     * A null tag or one without the flag leaves the current value unchanged; the villager list is
     * not touched here.
     */
    public void handleUpdateTag(class_2487 tag) {
        if (tag != null && tag.method_10545("HologramEnabled")) {
            this.hologramEnabled = tag.method_10577("HologramEnabled");
        }
    }
    
    @Override
    public class_2561 method_5476() {
        // Pass stored count and capacity to the translation
        return class_2561.method_43469("container.pocket_villagers.storage_cube", this.storedVillagers.size(), MAX_VILLAGERS);
    }
    
    @Override
    public class_1703 createMenu(int containerId, class_1661 playerInventory, class_1657 player) {
        return new StoragePocketCubeGUIMenu(containerId, playerInventory, this);
    }
    
    @Override
    public class_2338 getScreenOpeningData(class_3222 player) {
        // The block position is the extra data handed over when the screen opens.
        return this.field_11867;
    }
    
    /**
     * Add a villager to storage.
     */
    public boolean addVillager(class_2487 villagerData) {
        // Rejected input returns false without marking dirty or sending an update.
        if (storedVillagers.size() >= MAX_VILLAGERS || villagerData == null || villagerData.method_33133()) {
            return false;
        }
        
        storedVillagers.add(villagerData.method_10553());
        method_5431();
        // field_9236 is true on the client, so the update is only sent from a server world.
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
        return true;
    }
    
    /**
     * Remove a villager from storage.
     */
    @Nullable
    public class_2487 removeVillager(int index) {
        // An out-of-range index returns null and leaves storage and dirty state unchanged.
        if (index < 0 || index >= storedVillagers.size()) {
            return null;
        }
        
        // Later entries shift down one index, so indices seen before this call may no longer
        // match.
        class_2487 removed = storedVillagers.remove(index);
        method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
        return removed;
    }
    
    /**
     * Get a villager from storage.
     */
    @Nullable
    public class_2487 getVillager(int index) {
        if (index < 0 || index >= storedVillagers.size()) {
            return null;
        }
        // Returns the stored tag itself, not a copy, so changes to it alter what gets saved.
        return storedVillagers.get(index);
    }
    
    /**
     * Get the number of stored villagers.
     */
    public int getVillagerCount() {
        return storedVillagers.size();
    }
    
    /**
     * Check if storage is full.
     */
    public boolean isFull() {
        return storedVillagers.size() >= MAX_VILLAGERS;
    }
    
    /**
     * Get a copy of the list of stored villagers.
     */
    public List<class_2487> getStoredVillagers() {
        // Only the list is new; the tags inside are the same objects as in storage.
        return new ArrayList<>(storedVillagers);
    }
    
    public boolean isHologramEnabled() {
        return hologramEnabled;
    }
    
    public void setHologramEnabled(boolean enabled) {
        // Setting the same value still marks dirty and sends an update.
        this.hologramEnabled = enabled;
        method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }
    
    /**
     * Get max villagers this storage can hold.
     */
    public int getMaxVillagers() {
        return MAX_VILLAGERS;
    }
}
