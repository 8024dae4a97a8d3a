/*
 * Gives other code read access to the "trader" field of class_1728, through a getter that Mixin
 * generates.
 */
package net.mcreator.pocketvillagers.accessor;

import net.minecraft.class_1728;
import net.minecraft.class_1915;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for MerchantMenu's "trader" field.
 */
@Mixin(class_1728.class)
public interface MerchantMenuTraderAccessor {
    @Accessor("trader")
    class_1915 pocketVillagers$getTrader();
}
