/*
 * Mixin invoker that lets other code call class_1646's updateTrades by casting an instance of it
 * to this interface.
 */
package net.mcreator.pocketvillagers.mixin.accessor;

import net.minecraft.class_1646;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1646.class)
public interface VillagerAccessor {
    @Invoker("updateTrades")
    void pocket_villagers$invokeUpdateTrades();
}
