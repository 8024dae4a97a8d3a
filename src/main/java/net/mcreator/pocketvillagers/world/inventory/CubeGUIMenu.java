/*
 * Base of the cube menus: it keeps the opening player, their world and the cube's position, holds
 * the container that the cube's slots read from, and moves stacks between cube and player on
 * shift-click. Subclasses must add their cube slots through addCubeSlot before calling
 * addPlayerSlots, because method_7601 treats the first customSlots.size() menu slots as the cube's
 * and the rest as the player's. menuState is the string-keyed map that sync code and screens share
 * through getMenuState.
 */
package net.mcreator.pocketvillagers.world.inventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3917;

/** What the cube menus share: the cube's position, its container, the menu state and the player's slots. */
public abstract class CubeGUIMenu extends class_1703 implements PocketVillagersModMenus.MenuAccessor {
	public final Map<String, Object> menuState = new HashMap<>();
	public final class_1937 world;
	public final class_1657 entity;
	public int x, y, z;
	protected final class_1263 inventory;
	protected final Map<Integer, class_1735> customSlots = new HashMap<>();

	protected CubeGUIMenu(class_3917<?> type, int id, class_1661 inv, class_1263 container, class_2338 pos) {
		super(type, id);
		this.entity = inv.field_7546;
		this.world = inv.field_7546.method_37908();
		this.inventory = container;
		this.x = pos.method_10263();
		this.y = pos.method_10264();
		this.z = pos.method_10260();
	}

	protected void addCubeSlot(class_1735 slot) {
		// Keys run 0, 1, 2 in the order of adding, which matches the menu's slot indices as long
		// as every cube slot is added before any other slot.
		this.customSlots.put(this.customSlots.size(), this.method_7621(slot));
	}

	/** A slot that the player may only take from. */
	protected void addOutputSlot(int index, int x, int y) {
		addCubeSlot(new class_1735(inventory, index, x, y) {
			@Override
			public boolean method_7680(class_1799 stack) {
				return false;
			}
		});
	}

	/** The player's inventory, 3x9 at (8,129), and the hotbar at (8,187). */
	protected void addPlayerSlots(class_1661 inv) {
		// Main inventory indices 9-35, row by row, 18 px apart: row 1, column 0 is index 18 at
		// (8,147).
		for (int row = 0; row < 3; ++row)
			for (int col = 0; col < 9; ++col)
				this.method_7621(new class_1735(inv, col + (row + 1) * 9, 8 + col * 18, 129 + row * 18));
		for (int col = 0; col < 9; ++col)
			this.method_7621(new class_1735(inv, col, 8 + col * 18, 187));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Whether the player may keep the menu open is left to the container.
		return inventory.method_5443(player);
	}

	// Shift-click: from the cube to the player, and from the player into the cube's slots.
	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = this.field_7761.get(index);
		if (!slot.method_7681())
			return class_1799.field_8037;
		class_1799 current = slot.method_7677();
		class_1799 copy = current.method_7972();
		int gui = customSlots.size();
		// With Farming's 15 cube slots, index 3 moves into 15 to the end, filling from the last
		// slot backwards; player index 20 moves into 0-14 from the front.
		if (index < gui ? !this.method_7616(current, gui, this.field_7761.size(), true) : !this.method_7616(current, 0, gui, false))
			return class_1799.field_8037;
		// An emptied source slot gets field_8037; otherwise method_7668 marks it changed, which
		// Fishing's rod slot uses to reset progress.
		if (current.method_7960())
			slot.method_7673(class_1799.field_8037);
		else
			slot.method_7668();
		// A non-empty return lets the caller repeat the move; field_8037 tells it to stop.
		return copy;
	}

	@Override
	public Map<Integer, class_1735> getSlots() {
		// The view is read-only, so callers cannot add or remove slot entries.
		return Collections.unmodifiableMap(customSlots);
	}

	@Override
	public Map<String, Object> getMenuState() {
		return menuState;
	}
}
