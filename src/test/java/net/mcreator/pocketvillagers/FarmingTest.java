/*
 * Checks the farming cube with the tick interval set to 100. It covers capture rules, how many
 * seeds the seed slot takes, crop output, how efficiency shortens the work, tree farming with an
 * axe, and release. A second test checks which slots hoppers fill and drain.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FarmingTest {
	@Test
	void aFarmerGrowsCropsFasterWithEfficiencyAndTreesWithAnAxe() throws Exception {
		Config.with(new String[] {"farmingTickInterval=100"}, () -> {
			Game game = new Game();
			// The librarian (entity 3) is refused; the farmer (entity 4) is then captured.
			String refused = game.run("spawn villager minecraft:librarian", "spawn villager minecraft:farmer", "give pocket_villagers:farming_pocket_cube",
					"use entity 3");
			assertTrue(refused.contains("only accepts Farmer villagers"), refused);
			game.run("use entity 4", "place 2 64 0", "give minecraft:wooden_hoe", "use block 2 64 0", "slot 0 put");
			String seeded = game.run("give minecraft:wheat_seeds 5", "slot 2 put", "give minecraft:bread", "slot 2 put", "tick 10", "screen");
			// Of five seeds only one stays in slot 2, and the bread put there is refused.
			assertTrue(seeded.contains("slot 2: 1 wheat_seeds\n") && !seeded.contains("slot 2: 1 bread") && seeded.contains("text Farming... "), seeded);
			String grown = game.run("close", "tick 300", "reload", "look 2 64 0", "use block 2 64 0", "slot 4 take", "inv");
			assertTrue(grown.contains("ProgressNeeded:150") && grown.contains("drew block Block{minecraft:wheat}") && grown.contains(": 1 wheat\n"), grown);

			// Efficiency 3 cuts the need from 150 to 105, that is 150 × (1 − 3 × 0.1). "lvl:3"
			// shows the enchantment was saved through the reload.
			String efficient = game.run("slot 0 take", "give minecraft:wooden_hoe 1 minecraft:efficiency 3", "slot 0 put", "close", "reload", "tick 20", "look 2 64 0");
			assertTrue(efficient.contains("ProgressNeeded:105") && efficient.contains("lvl:3"), efficient);
			// With a sapling in slot 2 and an axe in slot 1, the cube yields oak logs and sticks
			// after 400 ticks.
			String tree = game.run("use block 2 64 0", "slot 2 take", "slot 0 take", "give minecraft:oak_sapling", "slot 2 put", "give minecraft:wooden_axe",
					"slot 1 put", "tick 10", "screen", "close", "tick 400", "look 2 64 0");
			assertTrue(tree.contains("text Farming... ") && tree.contains("drew item 1 wooden_axe") && tree.contains("id:\"minecraft:oak_log\"")
					&& tree.contains("id:\"minecraft:stick\""), tree);
			String released = game.run("use block 2 64 0", "press Release", "villager");
			assertTrue(released.contains(": farmer level 1"), released);
		});
	}

	@Test
	void hoppersFeedOnlyTheSeedSlotAndTakeOnlyTheCrops() throws Exception {
		Config.with(new String[] {"farmingTickInterval=100"}, () -> {
			Game game = new Game();
			game.run("spawn villager minecraft:farmer", "give pocket_villagers:farming_pocket_cube", "use entity 3", "place 2 64 0", "give minecraft:wooden_hoe",
					"use block 2 64 0", "slot 0 put", "close");
			// Places a chest above a hopper over the cube, and a hopper below the cube feeding a
			// chest.
			for (String block : new String[] {"chest 2 66 0", "hopper 2 65 0", "hopper 2 63 0", "chest 2 62 0"})
				game.run("give minecraft:" + block.split(" ")[0], "place " + block.substring(block.indexOf(' ') + 1));
			String fed = game.run("give minecraft:wheat_seeds", "use block 2 66 0", "slot 0 put", "give minecraft:wooden_axe", "slot 1 put", "close", "tick 300",
					"look 2 65 0", "look 2 64 0", "look 2 62 0");
			// The upper hopper keeps the axe because the cube only took the seeds into slot 2. The
			// lower chest receives wheat, so the output slots are drained.
			assertTrue(fed.contains("{Items:[{id:\"minecraft:wooden_axe\",Count:1b,Slot:0b}],id:\"minecraft:hopper\"")
					&& fed.contains("{Items:[{id:\"minecraft:wooden_hoe\",Count:1b,Slot:0b},{id:\"minecraft:wheat_seeds\",Count:1b,Slot:2b}],")
					&& fed.contains("Block{minecraft:chest} {Items:[{id:\"minecraft:wheat"), fed);
		});
	}
}
