/*
 * Checks the fishing cube with the interval at 400 ticks: no rod means no catch, a rod yields
 * fish, Lure halves the wait, and the villager is released unchanged.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FishingTest {
	@Test
	void aFishermanWithARodCatchesAndLureShortensTheWait() throws Exception {
		Config.with(new String[] {"fishingTickInterval=400"}, () -> {
			Game game = new Game();
			String noRod = game.run("spawn villager minecraft:fisherman", "give pocket_villagers:fishing_pocket_cube", "use entity 3", "place 2 64 0",
					"tick 500", "look 2 64 0");
			assertTrue(noRod.contains("Items:[]"), noRod);
			String fishing = game.run("give minecraft:fishing_rod", "use block 2 64 0", "slot 0 put", "tick 10", "screen");
			// 400 ticks at 20 ticks per second shows as 20 seconds.
			assertTrue(fishing.contains("text Fishing... 20s"), fishing);
			String caught = game.run("close", "tick 420", "reload", "look 2 64 0", "use block 2 64 0", "slot 1 take", "inv");
			// The catch sits in output slot 1, and the rod in slot 0 is drawn on the cube.
			assertTrue(caught.contains("ProgressNeeded:400") && caught.contains("Slot:1b}]") && caught.contains("drew item 1 fishing_rod")
					&& caught.matches("(?s).*slot \\d+: 1 (cod|salmon|.*)\\n.*"), caught);
			String lure = game.run("slot 0 take", "give minecraft:fishing_rod 1 minecraft:lure 1", "slot 0 put", "close", "tick 5", "look 2 64 0");
			// Lure 1 halves the need from 400 to 200, and the 5 ticks show progress started again
			// from zero after the rod was swapped.
			assertTrue(lure.contains("ProgressTicks:5") && lure.contains("ProgressNeeded:200"), lure);
			String released = game.run("use block 2 64 0", "press Release", "villager");
			assertTrue(released.contains(": fisherman level 1"), released);
		});
	}
}
