package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** Converter cube: no slots; its screen shows the conversion stage, progress and discount. */
public class ConverterPocketCubeGUIMenu extends CubeGUIMenu {
	public ConverterPocketCubeGUIMenu(int id, class_1661 inv, class_2540 extraData) {
		this(id, inv, extraData.method_10811());
	}

	public ConverterPocketCubeGUIMenu(int id, class_1661 inv, ConverterPocketCubeBlockEntity blockEntity) {
		this(id, inv, blockEntity.method_11016());
	}

	private ConverterPocketCubeGUIMenu(int id, class_1661 inv, class_2338 pos) {
		super(PocketVillagersModMenus.CONVERTER_POCKET_CUBE_GUI, id, inv, new class_1277(0), pos);
	}

	public static void screenInit() {
	}
}
