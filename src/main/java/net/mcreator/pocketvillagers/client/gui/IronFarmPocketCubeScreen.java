/*
 * Client screen of the Iron Farm cube menu: it draws the panel, each of the three stored
 * villagers' profession or "Empty", the seconds until the next iron with a progress bar, and one
 * Release button per villager that sends ReleaseStorageVillagerPayload with the cube's position
 * and a 1-based slot. Villager SNBT is first read from the client's block entity when the screen
 * is built, then replaced through updateMenuState, which also receives the tick counts and the
 * automation flag. A button is enabled only while its villager text is non-empty.
 */
package net.mcreator.pocketvillagers.client.gui;

import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/** Iron Farm cube: its three villagers with a Release button each, the spawn progress and the twelve outputs. */
public class IronFarmPocketCubeScreen extends class_465<IronFarmPocketCubeGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {
	private static final class_2960 texture = new class_2960("pocket_villagers", "textures/screens/iron_farm_pocket_cube_gui.png");
	private final class_2338 pos;
	/**
	 * SNBT of each villager by index 0-2; the empty string means no villager and disables that
	 * Release button.
	 */
	private final String[] villagers = {"", "", ""};
	private final class_4185[] releaseButtons = new class_4185[3];
	/**
	 * Ticks left and ticks needed for the next iron; both arrive as element type 2.
	 */
	private int remaining, progressNeeded;
	private boolean automationReady;

	public IronFarmPocketCubeScreen(IronFarmPocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.pos = new class_2338(container.x, container.y, container.z);
		this.field_2792 = 176;
		this.field_2779 = 211;
		// Slots are 1-based on the block entity; if the block entity is missing or of another
		// type, all three entries stay empty.
		if (container.world.method_8321(pos) instanceof IronFarmPocketCubeBlockEntity be)
			for (int i = 0; i < 3; i++)
				if (be.hasVillager(i + 1))
					villagers[i] = be.getVillagerData(i + 1).toString();
	}

	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		if (elementType == 2 && "remaining".equals(name) && elementState instanceof Number n)
			remaining = n.intValue();
		else if (elementType == 2 && "progressNeeded".equals(name) && elementState instanceof Number n)
			progressNeeded = n.intValue();
		else if (elementType == 1 && "automationReady".equals(name) && elementState instanceof Boolean b)
			automationReady = b;
		else if (elementType == 0 && name.matches("villager[123]Data") && elementState instanceof String s) {
			// The name is "villagerNData", so char 8 is the digit: "villager3Data" gives '3' - '1'
			// = 2.
			int i = name.charAt(8) - '1';
			// A "{}" tag means the slot was emptied; the button is still null when this arrives
			// before method_25426 has built it.
			villagers[i] = s.equals("{}") ? "" : s;
			if (releaseButtons[i] != null)
				releaseButtons[i].field_22763 = !villagers[i].isEmpty();
		}
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// Each run builds the buttons again and sets their enabled state from the villagers array
		// as it stands.
		for (int i = 0; i < 3; i++) {
			final int index = i + 1;
			releaseButtons[i] = class_4185.method_46430(class_2561.method_43470("Release " + index), btn -> ReleaseStorageVillagerPayload.send(pos, index))
					.method_46434(this.field_2776 + 8 + i * 54, this.field_2800 + 60, 52, 14).method_46431();
			releaseButtons[i].field_22763 = !villagers[i].isEmpty();
			this.method_37063(releaseButtons[i]);
		}
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		this.method_2380(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void method_2389(class_332 guiGraphics, float partialTicks, int mouseX, int mouseY) {
		guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779, this.field_2792, this.field_2779);
	}

	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		guiGraphics.method_51433(this.field_22793, "Iron Farm Pocket Cube", 8, 6, -12829636, false);
		for (int i = 0; i < 3; i++)
			guiGraphics.method_51433(this.field_22793, villagers[i].isEmpty() ? "Empty" : profession(villagers[i]), 8 + i * 54, 24, -12829636, false);
		// remaining is in ticks: 35 gives ceil(1.75) = 2 s; the progressNeeded > 0 check also
		// keeps the bar below from dividing by zero.
		String status = automationReady && progressNeeded > 0 ? "Iron in " + (int) Math.ceil(remaining / 20.0) + "s" : "Status: N/A";
		guiGraphics.method_51433(this.field_22793, status, 8, 80, -12829636, false);
		if (automationReady && progressNeeded > 0)
			guiGraphics.method_25294(8, 90, 8 + 160 * (progressNeeded - remaining) / progressNeeded, 94, 0xAA00FFFF);
	}

	private static String profession(String snbt) {
		try {
			class_2487 villager = class_2522.method_10718(snbt);
			String profession = villager.method_10562("VillagerData").method_10558("profession");
			// A tag with no VillagerData or profession reads as empty and shows "Villager";
			// "minecraft:farmer" shows "farmer".
			return profession.isEmpty() ? "Villager" : profession.substring(profession.indexOf(':') + 1);
		} catch (Exception e) {
			// SNBT that cannot be parsed also shows "Villager" instead of breaking the draw.
			return "Villager";
		}
	}
}
