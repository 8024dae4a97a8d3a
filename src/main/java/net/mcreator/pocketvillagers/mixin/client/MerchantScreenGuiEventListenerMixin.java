/*
 * Lets a text box on the merchant screen take over input: while the screen's
 * pocketVillagers$inputVisible flag is true, mouse moves are cancelled and typed characters go to
 * the box held in pocketVillagers$targetInput instead of the screen. Both fields are read by
 * reflection and cached in static Field handles that every screen instance shares. Any failure,
 * from a missing field to an exception thrown by the box, ends the injection quietly and lets the
 * original method run.
 */
package net.mcreator.pocketvillagers.mixin.client;

import java.lang.reflect.Field;

import net.minecraft.class_342;
import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_492.class)
public class MerchantScreenGuiEventListenerMixin {

	private static java.lang.reflect.Field pv_inputVisibleField;
	private static java.lang.reflect.Field pv_targetInputField;
	private static void ensureFields() {
		// The lookup repeats on every call until both handles are found, because a failed lookup
		// leaves its handle null.
		if (pv_inputVisibleField != null && pv_targetInputField != null) return;
		try {
			Class<?> cls = Class.forName("net.minecraft.class_492");
			try { pv_inputVisibleField = cls.getDeclaredField("pocketVillagers$inputVisible"); pv_inputVisibleField.setAccessible(true); } catch (Throwable ignored) {}
			try { pv_targetInputField = cls.getDeclaredField("pocketVillagers$targetInput"); pv_targetInputField.setAccessible(true); } catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}

	@Inject(method = "mouseMoved", at = @At("HEAD"), cancellable = true, require = 0)
	private void pv_mouseMoved(double mouseX, double mouseY, CallbackInfo ci) {
		try {
			Class<?> msCls = null;
			try { msCls = Class.forName("net.minecraft.class_492"); } catch (Throwable ignored) {}
			if (msCls == null) return;
			if (!msCls.isInstance(this)) return;
			ensureFields();
			// Only the visibility flag matters here, so a missing target field does not stop the
			// cancel.
			if (pv_inputVisibleField == null) return;
			Object val = pv_inputVisibleField.get(this);
			if (val instanceof Boolean && (Boolean)val) {
				ci.cancel();
			}
		} catch (Throwable ignored) {}
	}

	@Inject(method = "charTyped", at = @At("HEAD"), cancellable = true, require = 0)
	private void pv_charTyped(char codePoint, int modifiers, CallbackInfoReturnable<Boolean> cir) {
		try {
			Class<?> msCls = null;
			try { msCls = Class.forName("net.minecraft.class_492"); } catch (Throwable ignored) {}
			if (msCls == null) return;
			if (!msCls.isInstance(this)) return;
			ensureFields();
			if (pv_inputVisibleField == null || pv_targetInputField == null) return;
			Object vis = pv_inputVisibleField.get(this);
			if (!(vis instanceof Boolean) || !(Boolean)vis) return;
			Object edit = pv_targetInputField.get(this);
			if (edit == null) {
				// eat character
				cir.setReturnValue(true);
				return;
			}
			if (edit instanceof class_342) {
				class_342 editBox = (class_342)edit;
				boolean handled = editBox.method_25400(codePoint, modifiers);
				// When the box rejects the character, no return value is set and the screen's own
				// charTyped still runs.
				if (handled) {
					cir.setReturnValue(true);
				}
			} else {
				// not an edit box: consume char to avoid shortcuts
				cir.setReturnValue(true);
			}
		} catch (Throwable ignored) {}
	}
}
