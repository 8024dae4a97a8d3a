/*
 * Mixes the mod-side MerchantScreenAccessor interface onto class_492 without declaring any members
 * here.
 */
package net.mcreator.pocketvillagers.mixin.accessor;

import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_492.class)
public interface MerchantScreenAccessor extends net.mcreator.pocketvillagers.accessor.MerchantScreenAccessor {
}
