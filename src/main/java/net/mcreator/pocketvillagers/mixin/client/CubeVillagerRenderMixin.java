/*
 * Makes the targeted renderer's shouldShowName return false for CubeVillager entities, which hides
 * their names, while other villagers go through the original logic.
 */
package net.mcreator.pocketvillagers.mixin.client;

import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.minecraft.class_1646;
import net.minecraft.class_963;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_963.class)
public class CubeVillagerRenderMixin {
	@Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true)
	private void hideCubeVillagerName(class_1646 villager, double distance, CallbackInfoReturnable<Boolean> cir) {
		// Setting a return value on a cancellable HEAD injection skips the original method body.
		if (villager instanceof CubeVillager) {
			cir.setReturnValue(false);
		}
	}
}
