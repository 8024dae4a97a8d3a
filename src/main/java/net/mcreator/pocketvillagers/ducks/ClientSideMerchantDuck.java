package net.mcreator.pocketvillagers.ducks;

import net.minecraft.class_1916;

/**
 * Duck interface carrying the unlocked trade count and the client-side offers
 * of a merchant.
 */
public interface ClientSideMerchantDuck {
    /**
     * The unlocked trade count is read and written separately from the offer list.
     */
    int pocketVillagers$getUnlockedTradeCount();
    void pocketVillagers$setUnlockedTradeCount(int count);
    
    class_1916 pocketVillagers$getOffers();
    
    /**
     * Replaces the whole client-side offer list returned by pocketVillagers$getOffers.
     */
    void pocketVillagers$setClientUnlockedTrades(class_1916 offers);
}
