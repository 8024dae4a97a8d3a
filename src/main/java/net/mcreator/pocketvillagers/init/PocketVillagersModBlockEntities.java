/*
 * Creates one block entity type for each of the ten mod blocks, registers it, and keeps it in a
 * public static field for renderers and other code to reach. load pairs a registry name, a block
 * already held by PocketVillagersModBlocks and a constructor reference. register turns each such
 * triple into a type bound to that block and enters it in the built-in block entity registry.
 * Because load reads the block fields, PocketVillagersModBlocks.load must run first, or a null
 * block is handed to the builder.
 */
package net.mcreator.pocketvillagers.init;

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
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class PocketVillagersModBlockEntities {
	/**
	 * These fields stay null until load runs; PocketVillagersModBlocksRenderers.clientLoad reads
	 * them, so it depends on load having finished.
	 */
	public static class_2591<PocketCubeBlockEntity> POCKET_CUBE;
	public static class_2591<PocketTerminalBlockEntity> POCKET_TERMINAL;
	public static class_2591<AutoTraderPocketCubeBlockEntity> AUTO_TRADER_POCKET_CUBE;
	public static class_2591<StoragePocketCubeBlockEntity> STORAGE_POCKET_CUBE;
	public static class_2591<FarmingPocketCubeBlockEntity> FARMING_POCKET_CUBE;
	public static class_2591<MiningPocketCubeBlockEntity> MINING_POCKET_CUBE;
	public static class_2591<FishingPocketCubeBlockEntity> FISHING_POCKET_CUBE;
	public static class_2591<ConverterPocketCubeBlockEntity> CONVERTER_POCKET_CUBE;
	public static class_2591<IronFarmPocketCubeBlockEntity> IRON_FARM_POCKET_CUBE;
	public static class_2591<BreederPocketCubeBlockEntity> BREEDER_POCKET_CUBE;

	/**
	 * Each name matches the one used for the same block in PocketVillagersModBlocks and
	 * PocketVillagersModItems, so a block, its item and its block entity share one id under the
	 * pocket_villagers namespace. Reusing a name inside this method would register the same id
	 * twice in one registry.
	 */
	public static void load() {
		// Pocket Cube
		POCKET_CUBE = register("pocket_cube", PocketVillagersModBlocks.POCKET_CUBE, PocketCubeBlockEntity::new);
		
		// Pocket Terminal
		POCKET_TERMINAL = register("pocket_terminal", PocketVillagersModBlocks.POCKET_TERMINAL, PocketTerminalBlockEntity::new);
		
		// Auto Trader Pocket Cube
		AUTO_TRADER_POCKET_CUBE = register("auto_trader_pocket_cube",
				PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE, AutoTraderPocketCubeBlockEntity::new);
		// Storage Pocket Cube
		STORAGE_POCKET_CUBE = register("storage_pocket_cube",
				PocketVillagersModBlocks.STORAGE_POCKET_CUBE, StoragePocketCubeBlockEntity::new);
		
		// Farming Pocket Cube
		FARMING_POCKET_CUBE = register("farming_pocket_cube",
				PocketVillagersModBlocks.FARMING_POCKET_CUBE, FarmingPocketCubeBlockEntity::new);
		
		// Mining Pocket Cube
		MINING_POCKET_CUBE = register("mining_pocket_cube",
				PocketVillagersModBlocks.MINING_POCKET_CUBE, MiningPocketCubeBlockEntity::new);
		
		// Fishing Pocket Cube
		FISHING_POCKET_CUBE = register("fishing_pocket_cube",
				PocketVillagersModBlocks.FISHING_POCKET_CUBE, FishingPocketCubeBlockEntity::new);
		
		// Converter Pocket Cube
		CONVERTER_POCKET_CUBE = register("converter_pocket_cube",
				PocketVillagersModBlocks.CONVERTER_POCKET_CUBE, ConverterPocketCubeBlockEntity::new);
		
		// Iron Farm Pocket Cube
		IRON_FARM_POCKET_CUBE = register("iron_farm_pocket_cube",
				PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE, IronFarmPocketCubeBlockEntity::new);
		
		// Breeder Pocket Cube
		BREEDER_POCKET_CUBE = register("breeder_pocket_cube",
				PocketVillagersModBlocks.BREEDER_POCKET_CUBE, BreederPocketCubeBlockEntity::new);
	}

	/**
	 * The factory is typed with a wildcard, so build() yields a type with a wildcard parameter.
	 * The unchecked cast pins it to T so the result fits the typed fields. The registry call
	 * returns the entry it was given, which lets load assign the result straight to a field.
	 */
	private static <T extends class_2586> class_2591<T> register(String registryname, class_2248 block,
			FabricBlockEntityTypeBuilder.Factory<? extends T> supplier) {
		// Create an Identifier (ResourceLocation) from the registry name
		class_2960 id = new class_2960("pocket_villagers", registryname);

		// Build the BlockEntityType using FabricBlockEntityTypeBuilder
		class_2591<T> blockEntityType = (class_2591<T>) FabricBlockEntityTypeBuilder.create(supplier, block).build();

		// Register the block entity type with the registry
		return class_2378.method_10230(class_7923.field_41181, id, blockEntityType);
	}
}
