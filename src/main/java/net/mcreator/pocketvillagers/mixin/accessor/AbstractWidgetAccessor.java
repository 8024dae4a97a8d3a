/*
 * Mixin applies this interface to class_339 and generates both accessor bodies, so code holding
 * only the mod-side interface can read or toggle the widget's active field.
 */
package net.mcreator.pocketvillagers.mixin.accessor;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the active flag of AbstractWidget
 */
@Mixin(class_339.class)
public interface AbstractWidgetAccessor extends net.mcreator.pocketvillagers.accessor.AbstractWidgetAccessor {
    @Override
    @Accessor("active")
    boolean getActive();

    @Override
    @Accessor("active")
    void setActive(boolean active);
}
