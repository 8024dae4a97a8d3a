/*
 * Reads the private "index" field of the nested class class_492.class_493 through a
 * Mixin-generated getter.
 */
package net.mcreator.pocketvillagers.accessor;

import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_492.class_493.class)
public interface TradeOfferButtonAccessor {

    /**
     * 获取按钮索引
     */
    @Accessor("index")
    int getIndex();
}
