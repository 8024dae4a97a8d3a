package net.mcreator.pocketvillagers.mixin;

import net.minecraft.class_1914;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Mixin adding a way to clear a merchant offer's internal usage counter.
 */
@Mixin(class_1914.class)
public abstract class MerchantOfferExhaustionMixin {

    @Shadow
    private int field_9147; //uses

    //reset the uses counter so the offer is no longer exhausted
    public void resetUses() {
        // Clears only this counter. field_9144 is left as it is, unlike the selection hook in
        // MerchantResultSlotMixin.
        this.field_9147 = 0;
    }
}
