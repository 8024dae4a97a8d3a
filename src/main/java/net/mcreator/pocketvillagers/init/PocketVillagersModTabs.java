/*
 * Adds the items of ten mod blocks to the vanilla functional_blocks creative tab by registering a
 * listener on that tab's entry-modification event. load() only registers the listener; the items
 * are added when the tab's contents are built.
 */
package net.mcreator.pocketvillagers.init;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1761;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class PocketVillagersModTabs {
	/**
	 * Key for the vanilla tab minecraft:functional_blocks. Changing the namespace or path targets
	 * a different tab.
	 */
	private static final class_5321<class_1761> FUNCTIONAL_BLOCKS = class_5321.method_29179(class_7924.field_44688,
			new class_2960("minecraft", "functional_blocks"));

	public static void load() {
		// The lambda runs each time the tab is filled, not during load(), so the block fields are
		// read at that later point.
		ItemGroupEvents.modifyEntriesEvent(FUNCTIONAL_BLOCKS).register(tabData -> {
			// Each block is added through its item form, in the order written here.
			tabData.method_45421(PocketVillagersModBlocks.POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.POCKET_TERMINAL.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.STORAGE_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.FARMING_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.MINING_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.FISHING_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.CONVERTER_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE.method_8389());
			tabData.method_45421(PocketVillagersModBlocks.BREEDER_POCKET_CUBE.method_8389());
		});
	}
}
