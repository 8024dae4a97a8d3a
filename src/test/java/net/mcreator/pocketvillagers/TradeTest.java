package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class TradeTest {
	/** A librarian in a placed cube, its trade screen open. */
	private static Game librarianCube() throws Exception {
		Game game = new Game();
		game.run("spawn villager minecraft:none", "give pocket_villagers:pocket_cube", "use entity 3", "place 2 64 0", "give minecraft:lectern",
				"use block 2 64 0", "give minecraft:air");
		return game;
	}

	@Test
	void tradingPaysGivesNeverRunsOutAndLevelsTheVillager() throws Exception {
		Game game = librarianCube();
		String screen = game.run("give minecraft:emerald 64", "give minecraft:air", "use block 2 64 0", "screen");
		assertTrue(screen.contains("button  ⬆ Release") && screen.contains("button ⏏ Eject") && screen.contains("button ⟳"), screen);
		Matcher book = Pattern.compile("offer (\\d): (\\d) emerald -> 1 (book|bookshelf)").matcher(screen);
		assertTrue(book.find(), screen);
		int price = Integer.parseInt(book.group(2));
		String traded = game.run("press offer " + book.group(1), "slot 2 take", "inv", "close", "look 2 64 0");
		assertTrue(traded.contains((64 / price) + " " + book.group(3)), traded);
		assertTrue(64 / price > 12, "more trades than the offer's max uses");
		assertTrue(traded.contains("Villager advanced to level 2"), traded);
		assertTrue(traded.contains("level:2") && traded.contains("Xp:" + (64 / price)), traded);

		String refresh = game.run("use block 2 64 0", "press ⟳");
		assertTrue(refresh.contains("Cannot refresh: villager has progressed."), refresh);
		String released = game.run("press ⬆ Release", "villager", "look 2 64 0");
		assertTrue(released.contains("Villager Released!") && released.contains(": librarian level 2") && released.contains("HasVillager:0b"), released);
	}

	@Test
	void refreshEjectAndTheTargetSearch() throws Exception {
		Game game = librarianCube();
		String before = game.run("use block 2 64 0", "screen");
		String after = game.run("press ⟳", "screen");
		assertTrue(after.contains("Trades refreshed."), after);
		String target = before.contains("-> 1 bookshelf") ? "book" : "bookshelf";
		String found = game.run("press ⟳ right", "type " + target, "press minecraft:" + target, "watch 3000", "screen");
		assertTrue(found.contains("✓ Found: minecraft:" + target) && found.contains("emerald -> 1 " + target + " "), found);
		String ejected = game.run("press ⏏ Eject", "look 2 64 0");
		assertTrue(ejected.contains("picked up: 1 lectern") && !ejected.contains("WorkstationItemId"), ejected);

		Matcher spawned = Pattern.compile("spawned villager (\\d+)").matcher(game.run("spawn villager minecraft:librarian 1"));
		assertTrue(spawned.find());
		String plain = game.run("use entity " + spawned.group(1), "screen", "click 185 65 right", "screen");
		assertTrue(plain.contains("screen class_492: entity.minecraft.villager"), plain);
		assertFalse(plain.contains("⟳") || plain.contains("  field "), plain);
	}
}
