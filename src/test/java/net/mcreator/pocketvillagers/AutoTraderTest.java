/*
 * Drives a full auto-trader round through typed game commands: capture a librarian, pick its
 * second trade, let it trade on its own, turn it off, move items through chests above and below,
 * reload, and release the villager. Later steps reuse the price and item read from the first
 * screen.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class AutoTraderTest {
	@Test
	void tradesByItselfMovesItemsThroughChestsAndKeepsItsState() throws Exception {
		Game game = new Game();
		game.run("spawn villager minecraft:librarian 1", "give pocket_villagers:auto_trader_pocket_cube", "use entity 3", "place 2 64 0");
		// An empty hand opens the cube's screen rather than placing anything, and ">" moves the
		// selection to the next trade.
		String screen = game.run("give minecraft:air", "use block 2 64 0", "press >", "screen");
		// Captures the one-digit emerald price and whether the selected trade gives a book or a
		// bookshelf.
		Matcher selected = Pattern.compile("item (\\d) emerald\\n  item 1 (book|bookshelf)\\n  text Inventory").matcher(screen);
		assertTrue(screen.contains("screen AutoTraderPocketCubeScreen") && screen.contains("button Off") && selected.find(), screen);
		int price = Integer.parseInt(selected.group(1));

		// The button label shows the current state, so pressing "Off" turns auto-trading on.
		String traded = game.run("give minecraft:emerald 20", "slot 0 put", "press Off", "tick 200", "slot 8 take", "inv", "look 2 64 0");
		// Five trades are expected; with a price of 3, the emeralds left are 20 - 15 = 5.
		assertTrue(traded.contains(": 5 " + selected.group(2)) && traded.contains("TradeSlots:[{id:\"minecraft:emerald\",Count:" + (20 - 5 * price) + "b"), traded);

		String off = game.run("press On", "close", "tick 200", "look 2 64 0");
		assertTrue(off.contains("AutoTradeEnabled:0b") && !off.contains("TradeSlots:[{id:\"minecraft:" + selected.group(2)), off);

		// Three emeralds go into the chest above and nothing goes into the chest below, so an
		// empty upper chest and the item in a chest mean the cube pulled from one and pushed into
		// the other.
		String chests = game.run("give minecraft:chest", "place 2 65 0", "give minecraft:chest", "place 2 63 0", "give minecraft:emerald 3", "use block 2 65 0", "slot 0 put", "close", "give minecraft:air", "use block 2 64 0",
				"press Off", "close", "tick 100", "look 2 65 0", "look 2 63 0");
		assertTrue(chests.contains("{Items:[],id:\"minecraft:chest\",x:2,y:65") && chests.contains("id:\"minecraft:" + selected.group(2) + "\""), chests);

		String reloaded = game.run("reload", "look 2 64 0");
		assertTrue(reloaded.contains("SelectedTradeIndex:1,AutoTradeEnabled:1b"), reloaded);
		// After release, the button shows as inactive and no villager is drawn.
		String released = game.run("use block 2 64 0", "press ⬆ Release", "look 2 64 0", "close", "use block 2 64 0", "screen");
		assertTrue(released.contains("Villager Released!") && released.contains("HasVillager:0b") && !released.contains("drew entity")
				&& released.contains("⬆ Release (inactive)"), released);
	}
}
