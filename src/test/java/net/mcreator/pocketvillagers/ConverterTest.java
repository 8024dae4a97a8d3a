/*
 * Integration tests that drive a scripted Game with text commands and check its text output. One
 * cures a villager with the converter cube, checks that its book price drops, and checks that a
 * second conversion is refused. The other feeds an enchanted item into the cube and checks that
 * the item survives breaking and re-placing the cube.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ConverterTest {
	private static int price(String text, String item) {
		// Group 1 is the emerald count, matched either in NBT-style offer text or in a screen line
		// such as "offer 0: 5 emerald -> 1 book".
		Matcher m = Pattern.compile("(?:Count:|offer \\d: )(\\d+)b?(?:\\}, ?sell:\\{id:\"minecraft:| emerald -> 1 )" + item + "\"?").matcher(text);
		assertTrue(m.find(), text);
		return Integer.parseInt(m.group(1));
	}

	@Test
	void curesAVillagerWhoThenTradesCheaperAndIsRefusedASecondTime() throws Exception {
		// With both times set to 100 ticks, 50 ticks gives Zombifying at 50%, and a further 100
		// ticks (50 to finish, then 50 more) gives Curing at 50%.
		Config.with(new String[] {"converterZombifyTime=100", "converterCureTime=100"}, () -> {
			Game game = new Game();
			String before = game.run("spawn villager minecraft:librarian 2", "villager 3");
			String zombifying = game.run("give pocket_villagers:converter_pocket_cube", "use entity 3", "place 2 64 0", "give minecraft:air",
					"use block 2 64 0", "tick 50", "screen");
			assertTrue(zombifying.contains("text §bStatus: Zombifying\n  text 50%") && zombifying.contains("entity entity.minecraft.villager"), zombifying);
			String curing = game.run("tick 100", "screen");
			assertTrue(curing.contains("text §bStatus: Curing\n  text 50%") && curing.contains("button Release (inactive)")
					&& curing.contains("entity entity.minecraft.zombie_villager"), curing);
			// The first 50 ticks finish the cure, so Release becomes active.
			String cured = game.run("tick 100", "press Release", "villager");
			assertTrue(cured.contains(": librarian level 2"), cured);
			// The released villager's id is read back from the output rather than reused.
			Matcher id = Pattern.compile("villager (\\d+): librarian").matcher(cured);
			assertTrue(id.find());

			String offers = game.run("give pocket_villagers:pocket_cube", "use entity " + id.group(1), "place 5 64 0", "give minecraft:lectern",
					"use block 5 64 0", "give minecraft:air", "use block 5 64 0", "screen", "close");
			assertTrue(price(offers, "book") < price(before, "book"), before + offers);

			String again = game.run("give minecraft:air", "use block 5 64 0", "press ⬆ Release", "villager");
			Matcher back = Pattern.compile("villager (\\d+): librarian").matcher(again);
			assertTrue(back.find(), again);
			String refused = game.run("give pocket_villagers:converter_pocket_cube", "use entity " + back.group(1));
			assertTrue(refused.contains("already"), refused);
		});
	}

	@Test
	void itemsFedInKeepTheirEnchantmentsWhenTheCubeIsBrokenAndPlaced() throws Exception {
		Game game = new Game();
		// The chest sits on the hopper, which sits on the cube, so 20 ticks lets the hoe move down
		// into the cube.
		String placed = game.run("give pocket_villagers:converter_pocket_cube", "place 2 64 0", "give minecraft:hopper", "place 2 65 0", "give minecraft:chest",
				"place 2 66 0", "give minecraft:wooden_hoe 1 minecraft:efficiency 3", "use block 2 66 0", "slot 0 put", "close", "tick 20",
				"give minecraft:air", "break 2 64 0", "place 4 64 0", "look 4 64 0");
		assertTrue(placed.contains("Items:[{id:\"minecraft:wooden_hoe\",Count:1b,tag:{Enchantments:[{id:\"minecraft:efficiency\",lvl:3}]},Slot:0b}],"
				+ "id:\"pocket_villagers:converter_pocket_cube\",x:4"), placed);
	}
}
