/*
 * Drives the terminal with fuel lasting 100 ticks. It must be fuelled before it lists cubes, and
 * it lists only cubes in range. It can open a cube's screen remotely and move villagers between
 * cubes, and its fuel is kept across a reload and then used up. Last, a config toggle is set and
 * cleared, leaving a fresh terminal unfuelled.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TerminalTest {
	@Test
	void aFuelledTerminalListsOpensAndMovesBetweenTheCubesInRange() throws Exception {
		Config.with(new String[] {"fuelDurationTicks=100"}, () -> {
			Game game = new Game();
			// Storage holds librarian and cleric at x 4, farming holds the farmer at x 6, and the
			// mason's plain cube sits at x 100, beyond the terminal's range.
			game.run("spawn villager minecraft:librarian", "spawn villager minecraft:cleric", "spawn villager minecraft:farmer",
					"spawn villager minecraft:mason", "give pocket_villagers:storage_pocket_cube", "use entity 3", "use entity 4", "place 4 64 0",
					"give pocket_villagers:farming_pocket_cube", "use entity 5", "place 6 64 0", "give pocket_villagers:pocket_cube", "use entity 6",
					"place 100 64 0", "give pocket_villagers:pocket_terminal", "place 2 64 0");
			String unpowered = game.run("give minecraft:air", "use block 2 64 0", "screen", "press farming_pocket_cube");
			assertTrue(unpowered.contains("text §cNo Fuel") && unpowered.contains("Add emeralds to the fuel slot"), unpowered);

			// One of the two emeralds is used up, and "item 1 emerald" is the one left.
			String listed = game.run("give minecraft:emerald 2", "slot 0 put", "tick 10", "screen");
			assertTrue(!listed.contains("No Fuel") && listed.contains("item 1 emerald") && listed.contains("text §6Storage Cube §7(2)")
					&& listed.contains("text   §fFarmer Lv1 (Plains)"), listed);
			assertFalse(listed.contains("Mason"), listed);

			String remote = game.run("press farming_pocket_cube", "screen", "press pocket_terminal", "screen");
			assertTrue(remote.contains("screen FarmingPocketCubeScreen") && remote.contains("screen PocketTerminalScreen"), remote);
			// "Move #3" moves the farmer into storage: storage goes to 3 and farming to 0.
			String moved = game.run("press Move #3", "screen");
			assertTrue(moved.contains("text §6Storage Cube §7(3)") && moved.contains("text §6Farming Cube §7(0)"), moved);
			String refused = game.run("press Move", "screen");
			// After the plain "Move", the storage list still reads cleric, farmer, librarian in
			// that order.
			assertTrue(refused.contains("text   §fCleric Lv1 (Plains)\n  text   §fFarmer Lv1 (Plains)\n  text   §fLibrarian Lv1 (Plains)"), refused);

			String kept = game.run("close", "reload", "look 2 64 0");
			assertTrue(kept.contains("Items:[{id:\"minecraft:emerald\",Count:1"), kept);
			String refuelled = game.run("tick 100", "look 2 64 0");
			// Once the first 100 ticks run out, the second emerald is used, so the slot is empty
			// and TickCounter has one or two digits.
			assertTrue(refuelled.contains("Items:[]") && refuelled.matches("(?s).*TickCounter:\\d\\d?,.*"), refuelled);

			// Places a second terminal and sets the setting three steps up on the config screen to
			// Yes.
			String fuelOff = game.run("give pocket_villagers:pocket_terminal", "place 8 64 0", "config", "scroll -3", "press Yes", "press Save", "close", "tick 5");
			String fuelOn = game.run("config", "scroll -3", "press No", "press Save", "close", "reload", "look 8 64 0", "use block 8 64 0", "screen");
			// Once the setting is back to No and the game is reloaded, the new terminal has no
			// negative TickCounter and shows No Fuel.
			assertTrue(!fuelOn.contains("TickCounter:-") && fuelOn.contains("text §cNo Fuel"), fuelOff + fuelOn);
		});
	}
}
