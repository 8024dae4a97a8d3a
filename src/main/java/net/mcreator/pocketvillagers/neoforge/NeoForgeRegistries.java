/*
 * Declares the mod's blocks, block items, block entity types and menu types as deferred entries in
 * four NeoForge DeferredRegisters under one namespace, then hands them to the game in two static
 * steps. The holders are static finals, so every entry is queued when the class is first loaded,
 * but no object is built until the game fires the registration event for that registry. register
 * attaches the four registers to the mod event bus, and populateCommonFields later reads each
 * filled holder into the static fields of the init classes. Items and block entity types read
 * block holders in their suppliers, so they rely on the block registry being filled before theirs.
 */
package net.mcreator.pocketvillagers.neoforge;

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
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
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
import net.mcreator.pocketvillagers.world.inventory.AutoTraderPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.FarmingPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.FishingPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.MiningPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.PocketTerminalGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.StoragePocketCubeGUIMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Centralised NeoForge DeferredRegister definitions.
 *
 * {@link #populateCommonFields()} copies the registered objects into the static
 * fields of {@code PocketVillagersModBlocks}, {@code PocketVillagersModItems},
 * {@code PocketVillagersModBlockEntities} and {@code PocketVillagersModMenus}.
 */
public final class NeoForgeRegistries {

	/**
	 * Namespace for every entry in the four registers, so the block registered as "pocket_cube"
	 * gets the id pocket_villagers:pocket_cube, and the item and block entity type with the same
	 * path get the same id in their own registries.
	 */
	public static final String MODID = "pocket_villagers";

	/**
	 * Holds only static state and static methods, so it is never instantiated.
	 */
	private NeoForgeRegistries() {
	}

	// --- Deferred Registers ---

	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
	/**
	 * Item register, whose register calls return DeferredItem holders; its ids reuse the block
	 * paths without clashing, because each registry has its own id space.
	 */
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
	/**
	 * Registers built with the generic create take the registry key, so the entries are typed only
	 * as BlockEntityType<?>, and each holder below narrows the type to its own block entity class.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
	/**
	 * Menu types live in their own registry and get ids ending in _gui, which no other register
	 * uses.
	 */
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);

	// --- Blocks ---

	public static final DeferredBlock<Block> POCKET_CUBE = BLOCKS.register("pocket_cube", () -> new PocketCubeBlock(BlockBehaviour.Properties.of()));
	/**
	 * Every block receives bare BlockBehaviour.Properties.of() with nothing set on it, so
	 * hardness, sound, light and similar settings stay at their defaults unless the block class
	 * changes them itself.
	 */
	public static final DeferredBlock<Block> POCKET_TERMINAL = BLOCKS.register("pocket_terminal", () -> new PocketTerminalBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> AUTO_TRADER_POCKET_CUBE = BLOCKS.register("auto_trader_pocket_cube", () -> new AutoTraderPocketCubeBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> STORAGE_POCKET_CUBE = BLOCKS.register("storage_pocket_cube", () -> new StoragePocketCubeBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> FARMING_POCKET_CUBE = BLOCKS.register("farming_pocket_cube", () -> new FarmingPocketCubeBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> MINING_POCKET_CUBE = BLOCKS.register("mining_pocket_cube", () -> new MiningPocketCubeBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> FISHING_POCKET_CUBE = BLOCKS.register("fishing_pocket_cube", () -> new FishingPocketCubeBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> CONVERTER_POCKET_CUBE = BLOCKS.register("converter_pocket_cube", () -> new ConverterPocketCubeBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> IRON_FARM_POCKET_CUBE = BLOCKS.register("iron_farm_pocket_cube", () -> new IronFarmPocketCubeBlock(BlockBehaviour.Properties.of()));
	/**
	 * Ten blocks in all; each path is reused below by the matching item and block entity type, so
	 * renaming one entry here changes the id of only that registry's entry unless the others are
	 * renamed too.
	 */
	public static final DeferredBlock<Block> BREEDER_POCKET_CUBE = BLOCKS.register("breeder_pocket_cube", () -> new BreederPocketCubeBlock(BlockBehaviour.Properties.of()));

	// --- Items ---

	public static final DeferredItem<Item> POCKET_CUBE_ITEM = ITEMS.register("pocket_cube", () -> new PocketCubeItem(POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	/**
	 * Each item supplier calls the matching block holder's get(), which only works after the block
	 * registry has been filled; the properties cap the stack at one, mark the item epic and make a
	 * dropped item immune to fire and lava.
	 */
	public static final DeferredItem<Item> POCKET_TERMINAL_ITEM = ITEMS.register("pocket_terminal", () -> new PocketTerminalItem(POCKET_TERMINAL.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	/**
	 * Like the pocket terminal item, each cube item wraps its own block, so placing the item puts
	 * down that block; swapping the holder passed here would make the item place a different
	 * block.
	 */
	public static final DeferredItem<Item> AUTO_TRADER_POCKET_CUBE_ITEM = ITEMS.register("auto_trader_pocket_cube", () -> new AutoTraderPocketCubeItem(AUTO_TRADER_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredItem<Item> STORAGE_POCKET_CUBE_ITEM = ITEMS.register("storage_pocket_cube", () -> new StoragePocketCubeItem(STORAGE_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredItem<Item> FARMING_POCKET_CUBE_ITEM = ITEMS.register("farming_pocket_cube", () -> new FarmingPocketCubeItem(FARMING_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredItem<Item> MINING_POCKET_CUBE_ITEM = ITEMS.register("mining_pocket_cube", () -> new MiningPocketCubeItem(MINING_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredItem<Item> FISHING_POCKET_CUBE_ITEM = ITEMS.register("fishing_pocket_cube", () -> new FishingPocketCubeItem(FISHING_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredItem<Item> CONVERTER_POCKET_CUBE_ITEM = ITEMS.register("converter_pocket_cube", () -> new ConverterPocketCubeItem(CONVERTER_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredItem<Item> IRON_FARM_POCKET_CUBE_ITEM = ITEMS.register("iron_farm_pocket_cube", () -> new IronFarmPocketCubeItem(IRON_FARM_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	/**
	 * Ten items, one per block, all with identical properties; a change to stack size, rarity or
	 * fire resistance has to be repeated in every entry to stay uniform.
	 */
	public static final DeferredItem<Item> BREEDER_POCKET_CUBE_ITEM = ITEMS.register("breeder_pocket_cube", () -> new BreederPocketCubeItem(BREEDER_POCKET_CUBE.get(), new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

	// --- Block Entity Types ---

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PocketCubeBlockEntity>> POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("pocket_cube",
			() -> BlockEntityType.Builder.of(PocketCubeBlockEntity::new, POCKET_CUBE.get()).build(null));

	/**
	 * Builder.of pairs the block entity constructor with the blocks this type is valid on, here
	 * only its own block; build(null) attaches no data-fixer type, so saved data of this block
	 * entity is not upgraded by the game's data fixers.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PocketTerminalBlockEntity>> POCKET_TERMINAL_BE = BLOCK_ENTITY_TYPES.register("pocket_terminal",
			() -> BlockEntityType.Builder.of(PocketTerminalBlockEntity::new, POCKET_TERMINAL.get()).build(null));

	/**
	 * As with the others, the block supplier is read inside the lambda and not at class load, so
	 * the block only has to exist when the block entity type registry is being filled.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoTraderPocketCubeBlockEntity>> AUTO_TRADER_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("auto_trader_pocket_cube",
			() -> BlockEntityType.Builder.of(AutoTraderPocketCubeBlockEntity::new, AUTO_TRADER_POCKET_CUBE.get()).build(null));

	/**
	 * Each block entity type names exactly one block, so a block entity of this type is only valid
	 * at a position holding that block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StoragePocketCubeBlockEntity>> STORAGE_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("storage_pocket_cube",
			() -> BlockEntityType.Builder.of(StoragePocketCubeBlockEntity::new, STORAGE_POCKET_CUBE.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FarmingPocketCubeBlockEntity>> FARMING_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("farming_pocket_cube",
			() -> BlockEntityType.Builder.of(FarmingPocketCubeBlockEntity::new, FARMING_POCKET_CUBE.get()).build(null));

	/**
	 * The constructor reference must match the signature the builder expects, taking a position
	 * and a block state, for every block entity class listed here.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MiningPocketCubeBlockEntity>> MINING_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("mining_pocket_cube",
			() -> BlockEntityType.Builder.of(MiningPocketCubeBlockEntity::new, MINING_POCKET_CUBE.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FishingPocketCubeBlockEntity>> FISHING_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("fishing_pocket_cube",
			() -> BlockEntityType.Builder.of(FishingPocketCubeBlockEntity::new, FISHING_POCKET_CUBE.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConverterPocketCubeBlockEntity>> CONVERTER_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("converter_pocket_cube",
			() -> BlockEntityType.Builder.of(ConverterPocketCubeBlockEntity::new, CONVERTER_POCKET_CUBE.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IronFarmPocketCubeBlockEntity>> IRON_FARM_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("iron_farm_pocket_cube",
			() -> BlockEntityType.Builder.of(IronFarmPocketCubeBlockEntity::new, IRON_FARM_POCKET_CUBE.get()).build(null));

	/**
	 * Ten block entity types, one for each of the ten blocks, including the plain pocket cube and
	 * the pocket terminal.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreederPocketCubeBlockEntity>> BREEDER_POCKET_CUBE_BE = BLOCK_ENTITY_TYPES.register("breeder_pocket_cube",
			() -> BlockEntityType.Builder.of(BreederPocketCubeBlockEntity::new, BREEDER_POCKET_CUBE.get()).build(null));

	// --- GUI Menus ---

	public static final DeferredHolder<MenuType<?>, MenuType<StoragePocketCubeGUIMenu>> STORAGE_POCKET_CUBE_GUI = MENUS.register("storage_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new StoragePocketCubeGUIMenu(windowId, inv, buf)));
	/**
	 * IMenuTypeExtension.create takes a factory that gets a window id, the player's inventory and
	 * a buffer of extra data, so the client side can rebuild the menu from whatever the server
	 * wrote into that buffer when it opened the menu.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<AutoTraderPocketCubeGUIMenu>> AUTO_TRADER_POCKET_CUBE_GUI = MENUS.register("auto_trader_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new AutoTraderPocketCubeGUIMenu(windowId, inv, buf)));
	/**
	 * The factory arguments are passed straight to the menu constructor, so each menu class must
	 * accept window id, inventory and buffer in that order.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<BreederPocketCubeGUIMenu>> BREEDER_POCKET_CUBE_GUI = MENUS.register("breeder_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new BreederPocketCubeGUIMenu(windowId, inv, buf)));
	public static final DeferredHolder<MenuType<?>, MenuType<ConverterPocketCubeGUIMenu>> CONVERTER_POCKET_CUBE_GUI = MENUS.register("converter_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new ConverterPocketCubeGUIMenu(windowId, inv, buf)));
	public static final DeferredHolder<MenuType<?>, MenuType<FarmingPocketCubeGUIMenu>> FARMING_POCKET_CUBE_GUI = MENUS.register("farming_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new FarmingPocketCubeGUIMenu(windowId, inv, buf)));
	public static final DeferredHolder<MenuType<?>, MenuType<FishingPocketCubeGUIMenu>> FISHING_POCKET_CUBE_GUI = MENUS.register("fishing_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new FishingPocketCubeGUIMenu(windowId, inv, buf)));
	public static final DeferredHolder<MenuType<?>, MenuType<IronFarmPocketCubeGUIMenu>> IRON_FARM_POCKET_CUBE_GUI = MENUS.register("iron_farm_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new IronFarmPocketCubeGUIMenu(windowId, inv, buf)));
	/**
	 * The terminal has its own menu type next to the cube menus, and its id is
	 * pocket_villagers:pocket_terminal_gui.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<PocketTerminalGUIMenu>> POCKET_TERMINAL_GUI = MENUS.register("pocket_terminal_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new PocketTerminalGUIMenu(windowId, inv, buf)));
	/**
	 * Nine menu types in all: one for the terminal and one for every cube block except the plain
	 * pocket_cube, which has no menu type registered here.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<MiningPocketCubeGUIMenu>> MINING_POCKET_CUBE_GUI = MENUS.register("mining_pocket_cube_gui",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new MiningPocketCubeGUIMenu(windowId, inv, buf)));

	// --- Registration and field population ---

	public static void register(IEventBus modEventBus) {
		// Subscribing a register to the mod bus is what makes the game create its entries, so this
		// has to run while the mod bus still accepts listeners, before the registration events
		// fire; the order of these four calls does not decide which registry is filled first,
		// because the game fires those events in its own order.
		BLOCKS.register(modEventBus);
		// Without this call the item holders stay empty, and populateCommonFields fails on the
		// first item get().
		ITEMS.register(modEventBus);
		// Block entity types are registered here under the same paths as their blocks, for example
		// pocket_villagers:breeder_pocket_cube.
		BLOCK_ENTITY_TYPES.register(modEventBus);
		// The menu register is subscribed last; forgetting it would leave every menu holder empty,
		// so opening any of these screens would fail.
		MENUS.register(modEventBus);
	}

	/**
	 * Assigns the registered objects to the static fields of the shared {@code init}
	 * classes. The registries must have been filled before this is called.
	 */
	public static void populateCommonFields() {
		// Blocks
		PocketVillagersModBlocks.POCKET_CUBE = POCKET_CUBE.get();
		// Each get() returns the single instance the game registered, so after this method the
		// init fields and the holders point to the same objects and can be compared by identity.
		PocketVillagersModBlocks.POCKET_TERMINAL = POCKET_TERMINAL.get();
		PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE = AUTO_TRADER_POCKET_CUBE.get();
		PocketVillagersModBlocks.STORAGE_POCKET_CUBE = STORAGE_POCKET_CUBE.get();
		PocketVillagersModBlocks.FARMING_POCKET_CUBE = FARMING_POCKET_CUBE.get();
		PocketVillagersModBlocks.MINING_POCKET_CUBE = MINING_POCKET_CUBE.get();
		PocketVillagersModBlocks.FISHING_POCKET_CUBE = FISHING_POCKET_CUBE.get();
		PocketVillagersModBlocks.CONVERTER_POCKET_CUBE = CONVERTER_POCKET_CUBE.get();
		PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE = IRON_FARM_POCKET_CUBE.get();
		// The block fields are set first, but nothing here depends on that order, because every
		// holder is already filled once registration is over.
		PocketVillagersModBlocks.BREEDER_POCKET_CUBE = BREEDER_POCKET_CUBE.get();

		// Items
		PocketVillagersModItems.POCKET_CUBE = POCKET_CUBE_ITEM.get();
		// The init classes reuse field names across kinds, so
		// PocketVillagersModItems.POCKET_TERMINAL is the item while
		// PocketVillagersModBlocks.POCKET_TERMINAL is the block; keep the right holder on each
		// side when adding entries.
		PocketVillagersModItems.POCKET_TERMINAL = POCKET_TERMINAL_ITEM.get();
		PocketVillagersModItems.AUTO_TRADER_POCKET_CUBE = AUTO_TRADER_POCKET_CUBE_ITEM.get();
		PocketVillagersModItems.STORAGE_POCKET_CUBE = STORAGE_POCKET_CUBE_ITEM.get();
		PocketVillagersModItems.FARMING_POCKET_CUBE = FARMING_POCKET_CUBE_ITEM.get();
		PocketVillagersModItems.MINING_POCKET_CUBE = MINING_POCKET_CUBE_ITEM.get();
		PocketVillagersModItems.FISHING_POCKET_CUBE = FISHING_POCKET_CUBE_ITEM.get();
		PocketVillagersModItems.CONVERTER_POCKET_CUBE = CONVERTER_POCKET_CUBE_ITEM.get();
		PocketVillagersModItems.IRON_FARM_POCKET_CUBE = IRON_FARM_POCKET_CUBE_ITEM.get();
		// Ten item fields are set, one per item holder declared above, so a new item needs both a
		// holder and a line here.
		PocketVillagersModItems.BREEDER_POCKET_CUBE = BREEDER_POCKET_CUBE_ITEM.get();

		// Block Entity Types
		PocketVillagersModBlockEntities.POCKET_CUBE = POCKET_CUBE_BE.get();
		// Block entity type fields follow the same naming, with the _BE suffix dropped on the init
		// side, for example POCKET_TERMINAL_BE goes to
		// PocketVillagersModBlockEntities.POCKET_TERMINAL.
		PocketVillagersModBlockEntities.POCKET_TERMINAL = POCKET_TERMINAL_BE.get();
		PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE = AUTO_TRADER_POCKET_CUBE_BE.get();
		PocketVillagersModBlockEntities.STORAGE_POCKET_CUBE = STORAGE_POCKET_CUBE_BE.get();
		PocketVillagersModBlockEntities.FARMING_POCKET_CUBE = FARMING_POCKET_CUBE_BE.get();
		PocketVillagersModBlockEntities.MINING_POCKET_CUBE = MINING_POCKET_CUBE_BE.get();
		PocketVillagersModBlockEntities.FISHING_POCKET_CUBE = FISHING_POCKET_CUBE_BE.get();
		PocketVillagersModBlockEntities.CONVERTER_POCKET_CUBE = CONVERTER_POCKET_CUBE_BE.get();
		PocketVillagersModBlockEntities.IRON_FARM_POCKET_CUBE = IRON_FARM_POCKET_CUBE_BE.get();
		// All ten block entity types are copied, so code that reads
		// PocketVillagersModBlockEntities before this method runs does not see these values yet.
		PocketVillagersModBlockEntities.BREEDER_POCKET_CUBE = BREEDER_POCKET_CUBE_BE.get();

		// Menus
		PocketVillagersModMenus.STORAGE_POCKET_CUBE_GUI = STORAGE_POCKET_CUBE_GUI.get();
		// Menu fields keep the _GUI suffix on both sides, and their order here differs from the
		// declaration order above, which has no effect because each line stands alone.
		PocketVillagersModMenus.AUTO_TRADER_POCKET_CUBE_GUI = AUTO_TRADER_POCKET_CUBE_GUI.get();
		PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI = BREEDER_POCKET_CUBE_GUI.get();
		PocketVillagersModMenus.CONVERTER_POCKET_CUBE_GUI = CONVERTER_POCKET_CUBE_GUI.get();
		PocketVillagersModMenus.FARMING_POCKET_CUBE_GUI = FARMING_POCKET_CUBE_GUI.get();
		PocketVillagersModMenus.FISHING_POCKET_CUBE_GUI = FISHING_POCKET_CUBE_GUI.get();
		PocketVillagersModMenus.IRON_FARM_POCKET_CUBE_GUI = IRON_FARM_POCKET_CUBE_GUI.get();
		PocketVillagersModMenus.POCKET_TERMINAL_GUI = POCKET_TERMINAL_GUI.get();
		// Nine menu fields are set, matching the nine menu holders; no menu field is set for the
		// plain pocket cube because no holder exists for it.
		PocketVillagersModMenus.MINING_POCKET_CUBE_GUI = MINING_POCKET_CUBE_GUI.get();
	}
}
