package net.mcreator.pocketvillagers.mixin;

import java.lang.reflect.Field;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.minecraft.class_1728;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to prevent Pocket Villagers from losing trades due to exhaustion.
 * Vanilla game marks trades as exhausted when used too many times (maxUses).
 */
@Mixin(class_1728.class)
public abstract class MerchantResultSlotMixin {

    @Shadow
    private class_1915 field_7863; //merchant
    
    /**
     * Intercept setSelectionHint to prevent exhaustion when selecting a Pocket Villager trade.
     */
    @Inject(method = "setSelectionHint", at = @At("HEAD"))
    private void pocketVillagers$preventExhaustion(int selectionHint, CallbackInfo ci) {
        // Acts only for CubeVillager traders. An index outside the offer list or a null offer
        // changes nothing, and any reflection error is swallowed so the selection goes ahead
        // untouched.
        try {
            if (this.field_7863 instanceof CubeVillager) {
                class_1728 menu = (class_1728)(Object)this;
                class_1916 offers = menu.method_17438();
                if (offers != null && selectionHint >= 0 && selectionHint < offers.size()) {
                    class_1914 offer = (class_1914)offers.get(selectionHint);
                    if (offer != null) {
                        //reset exhaustion: reset uses to 0
                        //use reflection to access private fields
                        Field usesField = class_1914.class.getDeclaredField("field_9147");
                        usesField.setAccessible(true);
                        usesField.setInt(offer, 0);
                        
                        Field maxUsesField = class_1914.class.getDeclaredField("field_9144");
                        maxUsesField.setAccessible(true);
                        //set maxUses to a very high value to prevent exhaustion
                        maxUsesField.setInt(offer, Integer.MAX_VALUE);
                        
                        try { PocketVillagersMod.LOGGER.debug("MerchantMenu: Reset trade exhaustion for Pocket Villager trade at index {}", selectionHint); } catch (Throwable ignored) {}
                    }
                }
            }
        } catch (Throwable ignored) {}
    }
}
