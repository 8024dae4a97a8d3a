/*
 * Binds the merchant screen's existing field_19163 into this client-only mixin through @Shadow; no
 * methods are injected.
 */
package net.mcreator.pocketvillagers.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1728;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Environment(EnvType.CLIENT)
@Mixin(class_492.class)
public abstract class MerchantScreenTradeVisibilityMixin extends class_465<class_1728> {
	@org.spongepowered.asm.mixin.Shadow
	private int field_19163;
	/**
	 * Mirrors the superclass constructor only so that the abstract mixin class compiles.
	 */
	protected MerchantScreenTradeVisibilityMixin(class_1728 menu, class_1661 inventory, class_2561 title) {
		super(menu, inventory, title);
	}
}
