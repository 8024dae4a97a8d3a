/*
 * Menu for the Fishing cube over a 13-slot container: rod slot 0 at (72,71), take-only outputs in
 * slots 1-12, then the player's slots. Any change to the rod slot restarts the cube's progress and
 * recomputes the ticks needed from the rod now held. That only happens when the container is the
 * block entity itself.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** Fishing cube: the rod in slot 0, twelve take-only outputs. */
public class FishingPocketCubeGUIMenu extends CubeGUIMenu {
	public FishingPocketCubeGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, new class_1277(13), extraData.method_10811());
	}

	public FishingPocketCubeGUIMenu(int id, class_1661 inv, FishingPocketCubeBlockEntity blockEntity) {
		this(id, inv, blockEntity, blockEntity.method_11016());
	}

	private FishingPocketCubeGUIMenu(int id, class_1661 inv, class_1263 container, class_2338 pos) {
		super(PocketVillagersModMenus.FISHING_POCKET_CUBE_GUI, id, inv, container, pos);
		addCubeSlot(new class_1735(container, 0, 72, 71) {
			@Override
			public boolean method_7680(class_1799 stack) {
				// Only the item type is checked; any stack of class_1802.field_8378 is accepted,
				// whatever its other data.
				return stack.method_7909() == class_1802.field_8378;
			}

			@Override
			public void method_7668() {
				super.method_7668();
				// On the client the container is a class_1277, so the reset runs only where the
				// block entity is the container.
				if (container instanceof FishingPocketCubeBlockEntity be) {
					be.resetProgressTicks();
					be.recomputeProgressNeededFromCurrentTool();
				}
			}
		});
		for (int i = 0; i < 12; i++)
			addOutputSlot(1 + i, 35 + (i % 6) * 18, 91 + (i / 6) * 18);
		addPlayerSlots(inv);
	}

	public static void screenInit() {
	}
}
