/*
 * Checks the breeder cube end to end with breeding cooldown and baby growth cut to 100 ticks. It
 * confirms that nothing happens without food, that the beds must be back in place, and that the
 * baby is born and then grows up into the storage cube next to it. A second test checks that beds
 * taken out stay out after a reload.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

class BreederTest {
	@Test
	void twoParentsBreadAndBedsMakeABabyThatGrowsIntoTheStorageCube() throws Exception {
		Config.with(new String[] {"breederBreedingCooldown=100", "breederBabyGrowthTime=100"}, () -> {
			Game game = new Game();
			game.run("spawn villager minecraft:none", "spawn villager minecraft:nitwit", "give pocket_villagers:breeder_pocket_cube", "use entity 3",
					"use entity 4", "place 2 64 0", "give pocket_villagers:storage_pocket_cube", "place 3 64 0");
			// split("drew entity").length == 3 means exactly two villagers were drawn.
			String noFood = game.run("give minecraft:air", "use block 2 64 0", "screen", "close", "tick 150", "look 2 64 0");
			assertTrue(noFood.contains("text Next Breed: N/A") && noFood.split("drew entity").length == 3, noFood);
			// Two beds are taken out and one is put back in slot 2. Using a bed on the cube then
			// places the last one, reaching 3 of 3.
			String beds = game.run("use block 2 64 0", "slot 1 take", "slot 2 take", "give minecraft:white_bed", "slot 2 put", "close", "give minecraft:white_bed",
					"use block 2 64 0");
			assertTrue(beds.contains("slot 2: 1 white_bed") && beds.contains("Bed Placed 3/3"), beds);

			String fed = game.run("give minecraft:bread 10", "use block 2 64 0", "slot 0 put", "screen");
			assertTrue(fed.contains("item 10 bread") && fed.contains("text Next Breed: 0:0"), fed);
			String baby = game.run("close", "tick 150", "look 2 64 0");
			// A length of 4 means three entities are drawn, so the baby has appeared.
			assertTrue(baby.split("drew entity").length == 4, baby);
			String grown = game.run("tick 150", "look 3 64 0", "look 2 64 0");
			// After growing up, the storage cube holds one villager, while three entities are
			// still drawn across both looks.
			assertTrue(grown.contains("VillagerCount:1") && grown.split("drew entity").length == 4, grown);

			String released = game.run("give minecraft:air", "use block 2 64 0", "press Release", "villager");
			assertTrue(released.contains("villager ") && released.contains(": none level 1"), released);
		});
	}

	@Test
	void bedsTakenOutStayOutAfterAReload() throws Exception {
		Game game = new Game();
		// The empty Items list after the reload shows the beds taken from slots 1 to 3 were saved
		// as gone.
		String reloaded = game.run("give pocket_villagers:breeder_pocket_cube", "place 2 64 0", "give minecraft:air", "use block 2 64 0", "slot 1 take",
				"slot 2 take", "slot 3 take", "close", "reload", "look 2 64 0");
		assertTrue(reloaded.contains("Items:[]"), reloaded);
	}
}
