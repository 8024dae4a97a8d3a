/*
 * Builds the ten mod blocks, registers them, and keeps each in a public static field. load calls
 * register once per block. register makes default block settings, passes them to the block's
 * constructor reference, and enters the result in the built-in block registry under the
 * pocket_villagers namespace. The block entity, item and renderer setup all read these fields, so
 * this load has to run before theirs.
 */
package net.mcreator.pocketvillagers.init;

import java.util.function.Function;

import net.mcreator.pocketvillagers.block.AutoTraderPocketCubeBlock;
import net.mcreator.pocketvillagers.block.BreederPocketCubeBlock;
import net.mcreator.pocketvillagers.block.ConverterPocketCubeBlock;
import net.mcreator.pocketvillagers.block.FarmingPocketCubeBlock;
import net.mcreator.pocketvillagers.block.FishingPocketCubeBlock;
import net.mcreator.pocketvillagers.block.IronFarmPocketCubeBlock;
import net.mcreator.pocketvillagers.block.MiningPocketCubeBlock;
import net.mcreator.pocketvillagers.block.PocketCubeBlock;
import net.mcreator.pocketvillagers.block.PocketTerminalBlock;
import net.mcreator.pocketvillagers.block.StoragePocketCubeBlock;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class PocketVillagersModBlocks {
	/**
	 * Null until load runs; other init classes read these fields directly.
	 */
	public static class_2248 POCKET_CUBE;
	public static class_2248 POCKET_TERMINAL;
	public static class_2248 AUTO_TRADER_POCKET_CUBE;
	public static class_2248 STORAGE_POCKET_CUBE;
	public static class_2248 FARMING_POCKET_CUBE;
	public static class_2248 MINING_POCKET_CUBE;
	public static class_2248 FISHING_POCKET_CUBE;
	public static class_2248 CONVERTER_POCKET_CUBE;
	public static class_2248 IRON_FARM_POCKET_CUBE;
	public static class_2248 BREEDER_POCKET_CUBE;

	public static void load() {
		// Register each block and assign the created/registered block to the variable
		POCKET_CUBE = register("pocket_cube", PocketCubeBlock::new);
		POCKET_TERMINAL = register("pocket_terminal", PocketTerminalBlock::new);
		AUTO_TRADER_POCKET_CUBE = register("auto_trader_pocket_cube", AutoTraderPocketCubeBlock::new);
		STORAGE_POCKET_CUBE = register("storage_pocket_cube", StoragePocketCubeBlock::new);
		FARMING_POCKET_CUBE = register("farming_pocket_cube", FarmingPocketCubeBlock::new);
		MINING_POCKET_CUBE = register("mining_pocket_cube", MiningPocketCubeBlock::new);
		FISHING_POCKET_CUBE = register("fishing_pocket_cube", FishingPocketCubeBlock::new);
		CONVERTER_POCKET_CUBE = register("converter_pocket_cube", ConverterPocketCubeBlock::new);
		IRON_FARM_POCKET_CUBE = register("iron_farm_pocket_cube", IronFarmPocketCubeBlock::new);
		BREEDER_POCKET_CUBE = register("breeder_pocket_cube", BreederPocketCubeBlock::new);
	}

	 /**
	  * Generic in B so each caller gets back its own block subclass rather than the base type. The
	  * settings reach the constructor untouched, so anything beyond the defaults has to come from
	  * that constructor. The block is built before its id is made, so a constructor that throws
	  * leaves nothing registered under that name.
	  */
	 private static <B extends class_2248> B register(String name, Function<class_4970.class_2251, B> supplier) {
	        // Create block settings (instead of BlockBehaviour.Properties)
	        class_4970.class_2251 properties = class_4970.class_2251.method_9637();

	        // Call the supplier to create the block
	        B block = supplier.apply(properties);

	        // Create an Identifier (ResourceLocation) from the registry name
	        class_2960 id = new class_2960("pocket_villagers", name);

	        // Register the block directly with the registry and return it
	        return class_2378.method_10230(class_7923.field_41175, id, block);
	    }
}
