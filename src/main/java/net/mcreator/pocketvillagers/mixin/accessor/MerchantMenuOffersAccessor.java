/*
 * Mixes the mod-side MerchantMenuOffersAccessor interface onto class_1728 without declaring any
 * members here.
 */
package net.mcreator.pocketvillagers.mixin.accessor;

import net.minecraft.class_1728;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1728.class)
public interface MerchantMenuOffersAccessor extends net.mcreator.pocketvillagers.accessor.MerchantMenuOffersAccessor {
}
