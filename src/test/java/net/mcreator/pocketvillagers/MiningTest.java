/*
 * Checks that an armorer in the mining cube with a pickaxe mines only vanilla ores, with common
 * ores more frequent than rare ones, and that Fortune raises the total. The helper runs a full
 * game per pickaxe and counts the output stacks by item id.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MiningTest {
	/**
	 * Every ore id the test allows in the outputs.
	 */
	private static final List<String> VANILLA = List.of("coal", "raw_copper", "raw_iron", "raw_gold", "redstone", "lapis_lazuli", "emerald", "diamond",
			"amethyst_shard");

	/** An armorer mining for the ticks with this pickaxe; the ores in its outputs, counted by id. */
	private static Map<String, Integer> mined(String pickaxe, int ticks) throws Exception {
		// Each call starts its own game, so counts from different pickaxes never mix.
		Game game = new Game();
		String refused = game.run("spawn villager minecraft:armorer", "give pocket_villagers:mining_pocket_cube", "use entity 3", "place 2 64 0",
				"tick 50", "give minecraft:bread", "use block 2 64 0", "slot 0 put", "look 2 64 0");
		// Bread is refused in the tool slot, and 50 ticks without a pickaxe mine nothing.
		assertTrue(refused.contains("slot 0: 0 air") && refused.contains("Items:[]"), refused);
		String look = game.run("give " + pickaxe, "slot 0 put", "close", "tick " + ticks, "look 2 64 0");
		Map<String, Integer> ores = new HashMap<>();
		Matcher m = Pattern.compile("id:\"minecraft:([a-z_]+)\",Count:(\\d+)b,Slot:(\\d+)b").matcher(look);
		// Stacks in slot 0 are skipped so the pickaxe is not counted as ore.
		while (m.find())
			if (!m.group(3).equals("0"))
				ores.merge(m.group(1), Integer.parseInt(m.group(2)), Integer::sum);
		assertTrue(game.run("use block 2 64 0", "press Release", "villager").contains(": armorer level 1"));
		return ores;
	}

	@Test
	void anArmorerMinesVanillaOresByWeightAndFortuneGivesMore() throws Exception {
		Config.with(new String[] {"miningTickInterval=1"}, () -> {
			// With the interval at 1, 150 ticks give enough rolls for the weight ordering to show.
			Map<String, Integer> plain = mined("minecraft:iron_pickaxe", 150);
			assertTrue(VANILLA.containsAll(plain.keySet()), plain.toString());
			assertTrue(plain.get("coal") > plain.getOrDefault("diamond", 0) && plain.get("raw_copper") > plain.getOrDefault("emerald", 0), plain.toString());
			Map<String, Integer> fortune = mined("minecraft:iron_pickaxe 1 minecraft:fortune 3", 150);
			int plainTotal = plain.values().stream().mapToInt(Integer::intValue).sum();
			assertTrue(fortune.values().stream().mapToInt(Integer::intValue).sum() > plainTotal, plain + " " + fortune);
		});
	}
}
