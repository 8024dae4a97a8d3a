/*
 * Menu for the Pocket Terminal: a single fuel slot at (149,105) whose acceptance the container
 * decides, then the player's slots. When the server builds it from the block entity for a server
 * player, it sends that player three payloads. They carry the cubes found near the terminal, their
 * villagers, and the fuel timer with its maximum and the powered flag. The client's constructor
 * only builds the slots.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.PocketTerminalBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalFuelPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** Pocket Terminal: the emerald fuel slot; opening it sends the cubes nearby, their villagers and the fuel. */
public class PocketTerminalGUIMenu extends CubeGUIMenu {
	public PocketTerminalGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, new class_1277(1), extraData.method_10811());
	}

	public PocketTerminalGUIMenu(int id, class_1661 inv, PocketTerminalBlockEntity blockEntity) {
		this(id, inv, blockEntity, blockEntity.method_11016());
		// The payloads go only to a class_3222 and only after the private constructor has added
		// the slots.
		if (inv.field_7546 instanceof class_3222 sp) {
			SyncNearbyCubesPayload.sendToPlayer(sp, blockEntity.scanNearbyCubes());
			SyncTerminalVillagersPayload.sendToPlayer(sp, blockEntity.scanCubeVillagers());
			SyncTerminalFuelPayload.sendToPlayer(sp, blockEntity.getFuelTimer(), blockEntity.getMaxFuelTimer(), blockEntity.isPowered());
		}
	}

	private PocketTerminalGUIMenu(int id, class_1661 inv, class_1263 container, class_2338 pos) {
		super(PocketVillagersModMenus.POCKET_TERMINAL_GUI, id, inv, container, pos);
		addCubeSlot(new class_1735(container, 0, 149, 105) {
			@Override
			public boolean method_7680(class_1799 stack) {
				// Always asks about slot 0, the menu's single cube slot.
				return container.method_5437(0, stack);
			}
		});
		addPlayerSlots(inv);
	}

	public static void screenInit() {
	}
}
