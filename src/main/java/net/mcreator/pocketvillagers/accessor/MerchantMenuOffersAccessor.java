package net.mcreator.pocketvillagers.accessor;

import net.minecraft.class_1728;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin interface applied to MerchantMenu.
 */
@Mixin(class_1728.class)
public interface MerchantMenuOffersAccessor {
}
