/*
 * Stops container screens from handling the E key while InputBlocker.blockInventoryKey is set. It
 * does this by injecting at the head of keyPressed and returning true before the screen's own
 * handling runs. Two injections cover both keyPressed signatures, and each is marked require = 0.
 * Whichever signature exists in the running game is hooked, and the other is skipped without
 * failing.
 */
package net.mcreator.pocketvillagers.mixin.client;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.InputBlocker;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@OnlyIn(Dist.CLIENT)
@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenKeyMixin {
    /**
     * 69 is the GLFW key code for E; no other key is ever blocked here.
     */
    private static final int KEY_E = 69;

    // KeyEvent-based signature -- injected only if this overload exists in the target mapping
    @Inject(method = "keyPressed(Lnet/minecraft/client/input/KeyEvent;)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void pocketVillagers$blockInventoryKeyWhenInputVisibleEvent(net.minecraft.client.input.KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // The KeyEvent variant reads the code from the event, while the (III) variant below
        // receives it as its first argument.
        int keyCode = event.key();
        try {
            if (InputBlocker.blockInventoryKey && keyCode == KEY_E) {
                PocketVillagersMod.LOGGER.debug("[AbstractContainerScreenKeyMixin] Blocking inventory key (E)");
                // Setting a return value on this cancellable HEAD injection cancels the original
                // method, so the press counts as consumed and the screen never handles it.
                cir.setReturnValue(true);
            }
        } catch (Throwable t) {
            // Catching Throwable keeps an error in the check from escaping into key handling; the
            // press then proceeds unblocked.
            PocketVillagersMod.LOGGER.error("[AbstractContainerScreenKeyMixin] Error: ", t);
        }
    }

    // (int,int,int) signature, optional
    @Inject(method = "keyPressed(III)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void pocketVillagers$blockInventoryKeyWhenInputVisible(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (InputBlocker.blockInventoryKey && keyCode == KEY_E) {
                PocketVillagersMod.LOGGER.debug("[AbstractContainerScreenKeyMixin] Blocking inventory key (E)");
                cir.setReturnValue(true);
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[AbstractContainerScreenKeyMixin] Error: ", t);
        }
    }
}
