/*
 * Exposes read and write access to the private "active" field of class_339 through Mixin-generated
 * accessor methods.
 */
package net.mcreator.pocketvillagers.accessor;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for the widget "active" field.
 */
@Mixin(class_339.class)
public interface AbstractWidgetAccessor {
    @Accessor("active")
    boolean getActive();

    @Accessor("active")
    void setActive(boolean active);
}
