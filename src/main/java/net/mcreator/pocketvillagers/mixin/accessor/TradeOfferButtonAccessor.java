package net.mcreator.pocketvillagers.mixin.accessor;

import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the offer index of a merchant screen trade button
 */
@Mixin(class_492.class_493.class)
public interface TradeOfferButtonAccessor {
    /**
     * Read-only access to the nested button's index field; no setter is generated.
     */
    @Accessor("index")
    int getIndex();
}
