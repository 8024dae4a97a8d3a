/*
 * Menu for the Storage cube with no slots and an empty container; the client reads the position
 * from the packet. onMenuStateUpdate records each change under "type:name" in menuState. On the
 * server only, it also turns the cube's hologram on or off when the name is
 * storage_hologram_enabled and the value is a Boolean.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** Storage cube: no slots; its screen lists the stored villagers and switches the hologram. */
public class StoragePocketCubeGUIMenu extends CubeGUIMenu {
	public StoragePocketCubeGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, extraData.method_10811());
	}

	public StoragePocketCubeGUIMenu(int id, class_1661 inv, StoragePocketCubeBlockEntity blockEntity) {
		this(id, inv, blockEntity.method_11016());
	}

	private StoragePocketCubeGUIMenu(int id, class_1661 inv, class_2338 pos) {
		super(PocketVillagersModMenus.STORAGE_POCKET_CUBE_GUI, id, inv, new class_1277(0), pos);
	}

	// Reached by MenuStateUpdateC2SPacket when the screen's hologram button is pressed.
	public void onMenuStateUpdate(int elementType, String name, Object elementState) {
		// Recorded on both sides, under keys such as "1:storage_hologram_enabled", before the
		// server-only check below.
		this.menuState.put(elementType + ":" + name, elementState);
		// The block entity is looked up again at x,y,z on each call; if the block there is no
		// longer a storage cube, nothing else changes.
		if (!this.world.field_9236 && "storage_hologram_enabled".equals(name) && elementState instanceof Boolean enabled
				&& this.world.method_8321(new class_2338(x, y, z)) instanceof StoragePocketCubeBlockEntity be)
			be.setHologramEnabled(enabled);
	}

	public static void screenInit() {
	}
}
