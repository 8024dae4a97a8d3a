/*
 * Checks the iron farm cube with the interval at 100 ticks. Only unemployed villagers go in; three
 * of them make iron until all twelve output slots are full. Releasing one villager empties its
 * place.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IronFarmTest {
	@Test
	void threeUnemployedVillagersMakeIronUntilFullOrOneIsReleased() throws Exception {
		Config.with(new String[] {"ironFarmTickInterval=100"}, () -> {
			Game game = new Game();
			game.run("spawn villager minecraft:none", "spawn villager minecraft:none", "spawn villager minecraft:none", "spawn villager minecraft:farmer",
					"give pocket_villagers:iron_farm_pocket_cube");
			// Entity 6, the farmer, is refused.
			assertTrue(game.run("use entity 6").contains("can only capture unemployed villagers"));
			String screen = game.run("use entity 3", "use entity 4", "use entity 5", "place 2 64 0", "give minecraft:air", "use block 2 64 0", "tick 10", "screen");
			// 10 ticks into the 100-tick interval, 90 ticks remain, which the screen shows as 5s.
			assertTrue(screen.contains("button Release 1\n") && screen.contains("text Iron in 5s"), screen);
			String made = game.run("close", "tick 100", "look 2 64 0", "use block 2 64 0", "slot 0 take", "inv");
			assertTrue(made.contains("drew entity minecraft:iron_golem") && made.contains(": 3 iron_ingot"), made);

			String full = game.run("close", "tick 30000", "look 2 64 0");
			// Splitting on "Slot:" counts saved item stacks; twelve of them mean every output slot
			// is filled.
			assertEquals(12, full.split("Slot:").length - 1, full);
			String stopped = game.run("tick 300", "look 2 64 0");
			// Compares only the Items list before and after 300 more ticks, so a full cube must
			// stop making iron.
			assertEquals(full.replaceAll("(?s).*Items:(\\[[^]]*]).*", "$1"), stopped.replaceAll("(?s).*Items:(\\[[^]]*]).*", "$1"));

			// Two villagers are still drawn after the second one is released.
			String released = game.run("use block 2 64 0", "press Release 2", "screen", "close", "look 2 64 0", "villager");
			assertTrue(released.contains("button Release 2 (inactive)") && released.contains("text Empty") && released.contains("Villager2Captured:0b") && released.split("drew entity minecraft:villager").length == 3, released);
		});
	}
}
