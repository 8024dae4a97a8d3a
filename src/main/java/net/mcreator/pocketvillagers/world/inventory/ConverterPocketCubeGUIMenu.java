/*
 * Menu for the Converter cube with no slots and an empty zero-size container. On the client the
 * cube's position comes from the packet buffer, on the server from the block entity. Its
 * overridden getMenuState is the path by which synced values reach the open screen.
 */
package net.mcreator.pocketvillagers.world.inventory;

import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import java.util.HashMap;
import java.util.Map;

import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_310;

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

	// The client sync writes the stage, progress, discount and villager here; the open screen shows them.
	@Override
	public Map<String, Object> getMenuState() {
		// Each call returns a fresh copy; put on it writes through to menuState and, on the client
		// with a FabricScreenAccessor screen open, forwards the value to that screen.
		return new HashMap<>(menuState) {
			@Override
			public Object put(String key, Object value) {
				menuState.put(key, value);
				if (world.field_9236 && class_310.method_1551().field_1755 instanceof PocketVillagersModScreens.FabricScreenAccessor screen)
					screen.updateMenuState("villagerData".equals(key) ? 0 : "conversionStage".equals(key) ? 1 : 2, key, value);
				return value;
			}
		};
	}

	public static void screenInit() {
	}
}
