/*
 * Adds to a class_1645 trader a separate list of unlocked offers and a count, read and written
 * through ClientSideMerchantDuck; MerchantMenuMixin fills them with a prefix of the menu's offers.
 */
package net.mcreator.pocketvillagers.mixin;

import net.mcreator.pocketvillagers.ducks.ClientSideMerchantDuck;
import net.minecraft.class_1645;
import net.minecraft.class_1916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_1645.class)
public class ClientSideMerchantMixin implements ClientSideMerchantDuck {
    
    /**
     * Null until a list is stored; the getter then returns null.
     */
    @Unique
    private class_1916 pocketVillagers$clientUnlockedTrades = null;
    
    @Unique
    private int pocketVillagers$unlockedTradeCount = 0;
    
    @Override
    public class_1916 pocketVillagers$getOffers() {
        return pocketVillagers$clientUnlockedTrades;
    }
    
    @Override
    public void pocketVillagers$setClientUnlockedTrades(class_1916 offers) {
        this.pocketVillagers$clientUnlockedTrades = offers;
        // Passing null clears the list but keeps the previous count.
        if (offers != null) {
            this.pocketVillagers$unlockedTradeCount = offers.size();
        }
    }
    
    @Override
    public int pocketVillagers$getUnlockedTradeCount() {
        return this.pocketVillagers$unlockedTradeCount;
    }
    
    @Override
    public void pocketVillagers$setUnlockedTradeCount(int count) {
        this.pocketVillagers$unlockedTradeCount = count;
    }
}
