package net.mcreator.pocketvillagers.mixin.accessor;

import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Villager.class)
public interface VillagerAccessor {
    @Invoker("updateTrades")
    void pocket_villagers$invokeUpdateTrades();
}
