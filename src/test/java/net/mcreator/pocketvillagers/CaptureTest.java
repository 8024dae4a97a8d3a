/*
 * Covers capturing villagers: the cube item carries the villager's data through placing and
 * breaking, and babies and the wrong professions are refused. It also covers a workstation giving
 * an unemployed villager a job that stays locked, and each special cube's own capture rules. In
 * these commands, spawned villagers are numbered from entity 3, in spawn order.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CaptureTest {
	@Test
	void captureAFarmerPlaceAndBreakItsCube() throws Exception {
		Game game = new Game();
		// Spawns entity 3 (a level 2 farmer), entity 4 (a baby with no profession) and entity 5 (a
		// level 1 librarian).
		game.run("spawn villager minecraft:farmer 2", "spawn villager minecraft:none 1 baby", "spawn villager minecraft:librarian 1");
		String captured = game.run("give pocket_villagers:pocket_cube", "use entity 3", "inv", "villager 3");
		assertTrue(captured.contains("Farmer Captured!") && captured.contains("no villager 3"), captured);
		// The captured data rides in the item's BlockEntityTag, so profession and level survive
		// with no entity in the world.
		assertTrue(captured.contains("slot 0: 1 pocket_cube {BlockEntityTag:{VillagerData:{") && captured.contains("profession:\"minecraft:farmer\"")
				&& captured.contains("level:2") && captured.contains("HasVillager:1b"), captured);
		String placed = game.run("place 2 64 0", "look 2 64 0");
		assertTrue(placed.contains("HasVillager:1b") && placed.contains("profession:\"minecraft:farmer\""), placed);
		// Breaking the placed cube must give back an item with the same tag, not a blank cube.
		String broken = game.run("break 2 64 0");
		assertTrue(broken.contains("picked up: 1 pocket_cube {BlockEntityTag:") && broken.contains("profession:\"minecraft:farmer\""), broken);

		// The pocket cube refuses the baby, and the mining cube refuses the librarian because it
		// accepts only armorers.
		String refused = game.run("give pocket_villagers:pocket_cube", "use entity 4", "give pocket_villagers:mining_pocket_cube", "use entity 5");
		assertTrue(refused.contains("Cannot capture baby villagers") && refused.contains("only accepts Armorer villagers"), refused);
	}

	@Test
	void aWorkstationGivesAnUnemployedVillagerALockedJob() throws Exception {
		Game game = new Game();
		game.run("spawn villager minecraft:none", "spawn villager minecraft:farmer 2");
		// The reload before reading villager 3 shows the shepherd profession and its lock were
		// both saved.
		String jobbed = game.run("give minecraft:loom", "use entity 3", "tick 100", "reload", "villager 3");
		assertTrue(jobbed.contains("Villager is now a shepherd!"), jobbed);
		assertTrue(jobbed.contains("profession:\"minecraft:shepherd\"") && jobbed.contains("PocketVillagers.LockedProfession:\"minecraft:shepherd\""), jobbed);
		// One trade through offer 0 counts as having traded, so the composter afterwards is
		// refused.
		String traded = game.run("give minecraft:emerald 8", "give minecraft:air", "use entity 3", "press offer 0", "slot 2 take", "close",
				"give minecraft:composter", "use entity 3");
		assertTrue(traded.contains("Cannot change profession - this villager has been traded with!"), traded);
		// A villager that already has a job keeps it when given a workstation, and no "is now a"
		// message appears.
		String employed = game.run("give minecraft:lectern", "use entity 4", "villager 4");
		assertTrue(employed.contains("profession:\"minecraft:farmer\"") && !employed.contains("is now a"), employed);
	}

	@Test
	void eachCubeRefusesTheVillagersItsRulesExclude() throws Exception {
		Game game = new Game();
		game.run("spawn villager minecraft:none", "spawn villager minecraft:librarian", "spawn villager minecraft:none", "spawn villager minecraft:none");
		// Entity 3 has no profession and entity 4 is a librarian. The breeder refuses entity 4,
		// takes 3 and 5 (2 of 2), and then turns away entity 6 at capacity.
		String refused = game.run("give pocket_villagers:auto_trader_pocket_cube", "use entity 3", "give pocket_villagers:fishing_pocket_cube", "use entity 4",
				"give pocket_villagers:breeder_pocket_cube", "use entity 4", "use entity 3", "use entity 5", "use entity 6");
		assertTrue(refused.contains("Auto Trader requires a villager with a profession!") && refused.contains("only accepts Fisherman villagers!")
				&& refused.contains("Breeder pocket cube can only capture unemployed villagers!") && refused.contains("Villager Captured! (2/2)")
				&& refused.contains("Max capacity - already contains 2 villagers"), refused);
	}
}
