/*
 * Exposes the screen's private leftPos, topPos, imageWidth and imageHeight through the
 * MerchantScreenAccessor interface, so other code can cast a screen to that interface and read its
 * position and size; Mixin generates each getter body.
 */
package net.mcreator.pocketvillagers.mixin.client;

import net.mcreator.pocketvillagers.accessor.MerchantScreenAccessor;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_465.class)
public interface MerchantScreenAccessorMixin extends MerchantScreenAccessor {
	@Accessor("leftPos")
	@Override
	int pocketVillagers$getLeftPos();

	@Accessor("topPos")
	@Override
	int pocketVillagers$getTopPos();

	@Accessor("imageWidth")
	@Override
	int pocketVillagers$getImageWidth();

	@Accessor("imageHeight")
	@Override
	int pocketVillagers$getImageHeight();
}
