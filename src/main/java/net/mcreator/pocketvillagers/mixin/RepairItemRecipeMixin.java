/*
 * Hooks the start of assemble in class_4317 with a cancellable injection, but the hook never
 * cancels or sets a return value, so assemble carries on and returns its normal result.
 */
package net.mcreator.pocketvillagers.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_4317;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4317.class)
public abstract class RepairItemRecipeMixin {
	@Inject(method = "assemble", at = @At("HEAD"), cancellable = true)
	public void assemble(Object craftingInput, class_7225.class_7874 provider, CallbackInfoReturnable<class_1799> cir) {
		// Intentionally a no-op
	}
}
