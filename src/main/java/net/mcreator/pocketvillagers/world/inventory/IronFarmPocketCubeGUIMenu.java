/*
 * Menu for the Iron Farm cube over a 12-slot container: all twelve slots are take-only outputs in
 * two rows of six from (35,91), followed by the player's slots. The client uses an empty 12-slot
 * class_1277 with the position from the packet; the server wraps the block entity.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** Iron Farm cube: twelve take-only outputs. */
public class IronFarmPocketCubeGUIMenu extends CubeGUIMenu {
	public IronFarmPocketCubeGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, new class_1277(12), extraData.method_10811());
	}

	public IronFarmPocketCubeGUIMenu(int id, class_1661 inv, IronFarmPocketCubeBlockEntity blockEntity) {
		this(id, inv, blockEntity, blockEntity.method_11016());
	}

	private IronFarmPocketCubeGUIMenu(int id, class_1661 inv, class_1263 container, class_2338 pos) {
		super(PocketVillagersModMenus.IRON_FARM_POCKET_CUBE_GUI, id, inv, container, pos);
		for (int i = 0; i < 12; i++)
			addOutputSlot(i, 35 + (i % 6) * 18, 91 + (i / 6) * 18);
		addPlayerSlots(inv);
	}

	public static void screenInit() {
	}
}
