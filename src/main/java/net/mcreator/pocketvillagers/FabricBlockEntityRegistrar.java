/*
 * Builds and registers the mod's ten block entity types with Fabric's block entity type builder.
 * register() pairs each pocket cube or terminal block with its block entity constructor. It passes
 * each pair to the private helper, which builds the type, registers it under the pocket_villagers
 * namespace and returns it. The result is stored straight into the matching static field of
 * PocketVillagersModBlockEntities, so other code reads the types from there once this has run.
 */
package net.mcreator.pocketvillagers;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.PocketTerminalBlockEntity;
import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_7923;

/**
 * Fabric-specific helper that registers the mod's block entity types
 * using Fabric's block entity type builder.
 */
public final class FabricBlockEntityRegistrar {
    private FabricBlockEntityRegistrar() {}

    /**
     * Reads the PocketVillagersModBlocks fields, so those must already hold their blocks when this
     * runs. Each field is assigned only after its registration returns. If one call throws, the
     * fields before it are set and the ones after keep their earlier values.
     */
    public static void register() {
        PocketVillagersModBlockEntities.POCKET_CUBE = register("pocket_cube", PocketVillagersModBlocks.POCKET_CUBE, PocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.POCKET_TERMINAL = register("pocket_terminal", PocketVillagersModBlocks.POCKET_TERMINAL,
                PocketTerminalBlockEntity::new);
        PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE = register("auto_trader_pocket_cube",
                PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE, AutoTraderPocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.STORAGE_POCKET_CUBE = register("storage_pocket_cube", PocketVillagersModBlocks.STORAGE_POCKET_CUBE,
                StoragePocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.FARMING_POCKET_CUBE = register("farming_pocket_cube", PocketVillagersModBlocks.FARMING_POCKET_CUBE,
                FarmingPocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.MINING_POCKET_CUBE = register("mining_pocket_cube", PocketVillagersModBlocks.MINING_POCKET_CUBE,
                MiningPocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.FISHING_POCKET_CUBE = register("fishing_pocket_cube", PocketVillagersModBlocks.FISHING_POCKET_CUBE,
                FishingPocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.CONVERTER_POCKET_CUBE = register("converter_pocket_cube", PocketVillagersModBlocks.CONVERTER_POCKET_CUBE,
                ConverterPocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.IRON_FARM_POCKET_CUBE = register("iron_farm_pocket_cube", PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE,
                IronFarmPocketCubeBlockEntity::new);
        PocketVillagersModBlockEntities.BREEDER_POCKET_CUBE = register("breeder_pocket_cube", PocketVillagersModBlocks.BREEDER_POCKET_CUBE,
                BreederPocketCubeBlockEntity::new);
    }

    /**
     * create(supplier, block) builds a type whose instances come from the supplier and which is
     * tied to the one given block. The builder's result is typed by the wildcard, so the unchecked
     * cast narrows it to T to let callers store it in typed fields. This holds because the factory
     * only produces T or a subtype.
     */
    @SuppressWarnings("unchecked")
    private static <T extends class_2586> class_2591<T> register(
            String registryname, class_2248 block, FabricBlockEntityTypeBuilder.Factory<? extends T> supplier) {
        class_2591<T> built = (class_2591<T>) FabricBlockEntityTypeBuilder.create(supplier, block).build();
        // The id is the pocket_villagers namespace plus registryname, so "mining_pocket_cube"
        // becomes pocket_villagers:mining_pocket_cube. The same instance is registered and
        // returned, so the stored field and the registry entry are one object.
        class_2378.method_10230(class_7923.field_41181, Compat.fromNamespaceAndPath("pocket_villagers", registryname), built);
        return built;
    }
}
