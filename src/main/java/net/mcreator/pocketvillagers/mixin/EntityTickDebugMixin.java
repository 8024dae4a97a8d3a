/*
 * Logs at debug level, after every entity tick, whether a class_1646 entity's tag set contains
 * PocketVillagers.ManuallyJobbed, along with the id from method_5667 and the field_6012 counter.
 */
package net.mcreator.pocketvillagers.mixin;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_1297;
import net.minecraft.class_1646;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public class EntityTickDebugMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void onEntityTick(CallbackInfo ci) {
        try {
            class_1297 self = (class_1297) (Object) this;
            // Only class_1646 instances are logged; other entities get nothing beyond the type
            // check.
            if (self instanceof class_1646 villager) {
                boolean hasTag = villager.method_5752().contains("PocketVillagers.ManuallyJobbed");
                PocketVillagersMod.LOGGER.debug("EntityTickDebug: Villager tick {} tickCount={} hasTag={}", villager.method_5667(), villager.field_6012, hasTag);
            }
        } catch (Throwable t) {
            // Any exception is caught and logged, so it never escapes into the entity's tick.
            PocketVillagersMod.LOGGER.error("EntityTickDebug: Exception", t);
        }
    }
}
