package net.mcreator.pocketvillagers.mixin;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a player starts trading with a cured villager (one that has a
 * "PocketVillagers.Conversions=" tag with a positive count), reapplies a 90%
 * discount to all of its trades.
 */
@Mixin(class_1646.class)
public abstract class VillagerTradingMixin {

    /**
     * Runs at the start of every setTradingPlayer call with a non-null player, so the discount is
     * checked again each time trading starts.
     */
    @Inject(method = "setTradingPlayer", at = @At("HEAD"))
    private void onTradingPlayerSet(class_1657 player, CallbackInfo ci) {
        // Only act when a player is actually starting to trade
        if (player == null)
            return;

        class_1646 villager = (class_1646) (Object) this;
        
        int conversions = 0;
        
        // Check for conversions tag (cured villager indicator)
        for (String tag : villager.method_5752()) {
            if (tag == null)
                continue;
            // The first tag that parses wins. A tag whose number fails to parse is skipped and the
            // search goes on.
            if (tag.startsWith("PocketVillagers.Conversions=")) {
                try {
                    String numPart = tag.substring("PocketVillagers.Conversions=".length());
                    conversions = Integer.parseInt(numPart);
                } catch (NumberFormatException ignored) {
                    continue;
                }
                // Stops at the first parsed value even when it is 0 or negative, so such a value
                // means no discount.
                break;
            }
        }

        // Only apply discount if villager was cured (has conversion count)
        if (conversions > 0) {
            PocketVillagersMod.LOGGER.debug("VillagerTradingMixin: Detected cured villager (conversions={}), reapplying discounts",
                conversions);

            class_1916 offers = villager.method_8264();
            if (offers == null || offers.isEmpty())
                return;

            for (class_1914 offer : offers) {
                // Read the cost of the primary input
                class_1799 costA = offer.method_8246();
                int baseCost = costA.method_7947();
                
                // Calculate 90% discount
                int discount = (int) java.lang.Math.floor(baseCost * 0.9);
                
                // Check if discount is already applied
                int currentSpecial = offer.method_19277();
                // Example: baseCost 10 gives discount 9. A special of 0 or -3 is adjusted by -9 or
                // -6, while -9 or lower is left alone. A baseCost of 1 gives discount 0, which
                // leads to a call with 0.
                if (currentSpecial == 0 || currentSpecial > -discount) {
                    // Apply 90% discount
                    offer.method_8245(-discount - currentSpecial);
                    
                    PocketVillagersMod.LOGGER.debug(
                        "VillagerTradingMixin: Applied 90% discount to offer - baseCost: {}, discount: {}, was: {}, now: {}",
                        baseCost, discount, currentSpecial, offer.method_19277());
                }
            }
        }
    }
}
