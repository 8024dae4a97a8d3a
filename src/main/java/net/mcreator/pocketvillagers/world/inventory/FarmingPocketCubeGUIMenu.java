/*
 * Menu for the Farming cube over a 15-slot container. It has three input slots whose acceptance
 * the container decides, then twelve take-only outputs in two rows of six, then the player's
 * slots. The client builds it over an empty 15-slot class_1277 with the position from the packet;
 * the server builds it over the block entity itself.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** Farming cube: hoe (0), axe (1), seed or sapling (2), twelve take-only outputs (3-14). */
public class FarmingPocketCubeGUIMenu extends CubeGUIMenu {
	public FarmingPocketCubeGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, new class_1277(15), extraData.method_10811());
	}

	public FarmingPocketCubeGUIMenu(int id, class_1661 inv, FarmingPocketCubeBlockEntity blockEntity) {
		this(id, inv, blockEntity, blockEntity.method_11016());
	}

	private FarmingPocketCubeGUIMenu(int id, class_1661 inv, class_1263 container, class_2338 pos) {
		super(PocketVillagersModMenus.FARMING_POCKET_CUBE_GUI, id, inv, container, pos);
		int[][] at = {{63, 71}, {82, 71}, {72, 51}};
		for (int i = 0; i < 3; i++) {
			final int index = i;
			addCubeSlot(new class_1735(container, index, at[index][0], at[index][1]) {
				@Override
				public boolean method_7680(class_1799 stack) {
					// Delegates to the container, so the server's block entity decides what the
					// tool and seed slots take.
					return container.method_5437(index, stack);
				}

				@Override
				public int method_7675() {
					// Slot 2 holds at most one item; slots 0 and 1 keep the default limit.
					return index == 2 ? 1 : super.method_7675();
				}
			});
		}
		for (int i = 0; i < 12; i++)
			addOutputSlot(3 + i, 35 + (i % 6) * 18, 91 + (i / 6) * 18);
		addPlayerSlots(inv);
	}

	public static void screenInit() {
	}
}
