/*
 * Sends key presses on the merchant screen to the text box in the pocketVillagers$targetInput
 * field while the pocketVillagers$inputVisible flag is true and that box has focus. The injection
 * targets the general container screen, so it first checks that the instance is the merchant
 * screen class. The field handles are found by reflection and cached statically, as in the
 * char-typed handler.
 */
package net.mcreator.pocketvillagers.mixin.client;

import java.lang.reflect.Field;

import net.minecraft.class_342;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_465.class)
public class MerchantScreenInputForwardMixin {

	private static java.lang.reflect.Field pv_inputVisibleField;
	private static java.lang.reflect.Field pv_targetInputField;
	private static void ensureFields() {
		if (pv_inputVisibleField != null && pv_targetInputField != null) return;
		try {
			Class<?> cls = Class.forName("net.minecraft.class_492");
			try { pv_inputVisibleField = cls.getDeclaredField("pocketVillagers$inputVisible"); pv_inputVisibleField.setAccessible(true); } catch (Throwable ignored) {}
			try { pv_targetInputField = cls.getDeclaredField("pocketVillagers$targetInput"); pv_targetInputField.setAccessible(true); } catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}

	@Inject(method = "keyPressed(III)Z", at = @At("HEAD"), cancellable = true, require = 0)
	private void pv_keyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
		try {
			// Only act when this screen is a MerchantScreen
			Class<?> msCls = null;
			try { msCls = Class.forName("net.minecraft.class_492"); } catch (Throwable ignored) {}
			if (msCls == null) return;
			if (!msCls.isInstance(this)) return;
			ensureFields();
			if (pv_inputVisibleField == null || pv_targetInputField == null) return;
			Object vis = pv_inputVisibleField.get(this);
			if (!(vis instanceof Boolean) || !(Boolean)vis) return;
			Object edit = pv_targetInputField.get(this);
			if (edit == null) return;
			if (!(edit instanceof class_342)) return;
			class_342 editBox = (class_342) edit;
			boolean isFocused = false;
			try { isFocused = ((class_342)editBox).method_25370(); } catch (Throwable ignored) {}
			// A missing box, a value that is not an edit box, or an unfocused box returns early,
			// and the screen handles the key as usual.
			if (!isFocused) return;

			// Forward the key press to the focused EditBox
			editBox.method_25404(keyCode, scanCode, modifiers);
			// True is returned whatever the box reports, so while the box has focus no key reaches
			// the screen's own handling.
			cir.setReturnValue(true);
		} catch (Throwable ignored) {}
	}
}
