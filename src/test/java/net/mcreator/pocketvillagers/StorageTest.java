/*
 * Fills a storage cube to its limit of ten, pages through the list five per page, releases one
 * villager and toggles the hologram.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StorageTest {
	@Test
	void holdsTenVillagersListsPagesReleasesAndSwitchesTheHologram() throws Exception {
		Game game = new Game();
		String[] professions = {"farmer", "librarian", "armorer", "cleric", "mason", "none", "fisherman", "butcher", "shepherd", "toolsmith", "nitwit"};
		for (String profession : professions)
			game.run("spawn villager minecraft:" + profession + " 2");
		game.run("give pocket_villagers:storage_pocket_cube");
		// Entities 3 to 12 are the first ten spawns; entity 13, the nitwit, is the one refused.
		for (int id = 3; id < 13; id++)
			game.run("use entity " + id);
		String eleventh = game.run("use entity 13");
		assertTrue(eleventh.contains("Max capacity - already contains 10 villagers"), eleventh);

		String list = game.run("place 2 64 0", "give minecraft:air", "use block 2 64 0", "screen");
		assertTrue(list.contains("text Stored: 10/10") && list.contains("text [2] Librarian Lv2 (Plains)") && list.contains("text Page 1/2"), list);
		String page = game.run("press >", "screen");
		// Entry [6] opening page 2 shows five entries per page; exactly one "button >" appears.
		assertTrue(page.contains("text [6] Unemployed Lv2 (Plains)") && page.contains("text Page 2/2") && page.split("button >").length == 2, page);

		// Goes back to page 1 before releasing entry 2, the librarian.
		String released = game.run("press <", "press Release #2", "villager", "look 2 64 0");
		assertTrue(released.contains(": librarian level 2") && released.contains("VillagerCount:9"), released);
		String holo = game.run("use block 2 64 0", "press Holo: ON", "look 2 64 0");
		assertTrue(holo.contains("HologramEnabled:0b"), holo);
		holo = game.run("press Holo: OFF", "look 2 64 0");
		assertTrue(holo.contains("HologramEnabled:1b"), holo);
	}
}
