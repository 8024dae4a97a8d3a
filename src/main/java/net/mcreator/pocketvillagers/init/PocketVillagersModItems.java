/*
 * Creates one item for each of the ten mod blocks, ties each to its block, and keeps it in a
 * public static field. load gives register a name and a lambda. register makes fresh item
 * settings, lets the lambda configure them and build the item subclass, then enters the item in
 * the built-in item registry under the pocket_villagers namespace. The lambdas read
 * PocketVillagersModBlocks fields, so block loading must happen first. The two block helpers are a
 * shorter route that wraps a block in a plain block item.
 */
package net.mcreator.pocketvillagers.init;

import java.util.function.Function;

import net.mcreator.pocketvillagers.item.AutoTraderPocketCubeItem;
import net.mcreator.pocketvillagers.item.BreederPocketCubeItem;
import net.mcreator.pocketvillagers.item.ConverterPocketCubeItem;
import net.mcreator.pocketvillagers.item.FarmingPocketCubeItem;
import net.mcreator.pocketvillagers.item.FishingPocketCubeItem;
import net.mcreator.pocketvillagers.item.IronFarmPocketCubeItem;
import net.mcreator.pocketvillagers.item.MiningPocketCubeItem;
import net.mcreator.pocketvillagers.item.PocketCubeItem;
import net.mcreator.pocketvillagers.item.PocketTerminalItem;
import net.mcreator.pocketvillagers.item.StoragePocketCubeItem;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class PocketVillagersModItems {
	public static class_1792 POCKET_CUBE;
	public static class_1792 POCKET_TERMINAL;
	public static class_1792 AUTO_TRADER_POCKET_CUBE;
	public static class_1792 STORAGE_POCKET_CUBE;
	public static class_1792 FARMING_POCKET_CUBE;
	public static class_1792 MINING_POCKET_CUBE;
	public static class_1792 FISHING_POCKET_CUBE;
	public static class_1792 CONVERTER_POCKET_CUBE;
	public static class_1792 IRON_FARM_POCKET_CUBE;
	public static class_1792 BREEDER_POCKET_CUBE;

	/**
	 * Every item gets the same chain of settings: method_7889(1) caps a stack at one, and the same
	 * class_1814 constant and method_24359 call follow for all ten. A change meant for one item
	 * belongs in that item's own lambda only.
	 */
	public static void load() {
		POCKET_CUBE = register("pocket_cube", prop ->
				new PocketCubeItem(PocketVillagersModBlocks.POCKET_CUBE, prop.method_7889(1).method_7894(class_1814.field_8904).method_24359()));
		POCKET_TERMINAL = register("pocket_terminal", prop ->
				new PocketTerminalItem(PocketVillagersModBlocks.POCKET_TERMINAL, prop.method_7889(1).method_7894(class_1814.field_8904).method_24359()));
		AUTO_TRADER_POCKET_CUBE = register("auto_trader_pocket_cube", prop ->
				new AutoTraderPocketCubeItem(PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		STORAGE_POCKET_CUBE = register("storage_pocket_cube", prop ->
				new StoragePocketCubeItem(PocketVillagersModBlocks.STORAGE_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		FARMING_POCKET_CUBE = register("farming_pocket_cube", prop ->
				new FarmingPocketCubeItem(PocketVillagersModBlocks.FARMING_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		MINING_POCKET_CUBE = register("mining_pocket_cube", prop ->
				new MiningPocketCubeItem(PocketVillagersModBlocks.MINING_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		FISHING_POCKET_CUBE = register("fishing_pocket_cube", prop ->
				new FishingPocketCubeItem(PocketVillagersModBlocks.FISHING_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		CONVERTER_POCKET_CUBE = register("converter_pocket_cube", prop ->
				new ConverterPocketCubeItem(PocketVillagersModBlocks.CONVERTER_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		IRON_FARM_POCKET_CUBE = register("iron_farm_pocket_cube", prop ->
				new IronFarmPocketCubeItem(PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
		BREEDER_POCKET_CUBE = register("breeder_pocket_cube", prop ->
				new BreederPocketCubeItem(PocketVillagersModBlocks.BREEDER_POCKET_CUBE, prop.method_7889(1)
						.method_7894(class_1814.field_8904).method_24359()));
	}

	/**
	 * The settings object is new on each call and goes to the lambda, which may change it before
	 * building the item. The lambda also picks the block, so the name given here and the block
	 * chosen inside it are not checked against each other. A mismatch would register an item under
	 * one id but tie it to another block.
	 */
	private static class_1792 register(String name, Function<class_1792.class_1793, class_1792> supplier) {
		// Create the item settings
		class_1792.class_1793 properties = new class_1792.class_1793();

		// Call the supplier to create the item
		class_1792 item = supplier.apply(properties);

		// Create an Identifier (ResourceLocation) from the registry name
		class_2960 id = new class_2960("pocket_villagers", name);

		// Register the item directly with the registry and return it
		return class_2378.method_10230(class_7923.field_41178, id, item);
	}

	/**
	 * Uses default settings, so the item keeps the default stack size and gets none of the
	 * settings that the lambdas in load apply.
	 */
	private static class_1792 block(class_2248 block, String name) {
		return block(block, name, new class_1792.class_1793());
	}

	/**
	 * Wraps the block in class_1747 directly, with no item subclass, then registers it the same
	 * way register does.
	 */
	private static class_1792 block(class_2248 block, String name, class_1792.class_1793 properties) {
		class_1792 item = new class_1747(block, properties);
		class_2960 id = new class_2960("pocket_villagers", name);
		return class_2378.method_10230(class_7923.field_41178, id, item);
	}
}
