/*
 * Drives the in-game config screen: edit and save numbers and toggles, check that bad input is not
 * saved, reset to defaults, edit the mining-ore list, and switch the holograms off. It reads the
 * saved JSON files to confirm each change. Config.with puts the main file back afterwards, and the
 * inner finally restores the other two files.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {
	/**
	 * Reads a file from the config folder as text.
	 */
	private static String read(String file) throws Exception {
		return Files.readString(Path.of("config", file));
	}

	@Test
	void theConfigScreenSavesChecksAndResetsAndTheMiningOresAndHologramsFollow() throws Exception {
		Config.with(new String[0], () -> {
			String ores = read("mining_ores.json"), client = read("pocket_villagers_client.json");
			try {
				Game game = new Game();
				// Scrolls up to the top to read the fields, then scrolls back down.
				String screen = game.run("config", "scroll -20", "screen", "scroll 20");
				assertTrue(screen.contains("field Farming: 6000") && screen.contains("field Eff Speed: 10"), screen);
				// Key 259 is the GLFW backspace key. Four presses clear "6000" before "100" is
				// typed, and "Yes #2" turns efficiency off.
				String saved = game.run("press Farming", "key 259 4", "type 100", "press Yes #2", "press Save", "close");
				assertTrue(read("pocket_villagers.json").contains("\"farmingTickInterval\": 100") && read("pocket_villagers.json").contains("\"enableEfficiency\": false"), saved);
				String farming = game.run("spawn villager minecraft:farmer", "give pocket_villagers:farming_pocket_cube", "use entity 3", "place 2 64 0",
						"give minecraft:wooden_hoe", "use block 2 64 0", "slot 0 put", "give minecraft:wheat_seeds", "slot 2 put", "close", "tick 5", "look 2 64 0");
				// With the interval at 100 and no enchantment, a farming cube needs 150 progress.
				assertTrue(farming.contains("ProgressNeeded:150"), farming);

				String invalid = game.run("config", "press Farming", "type x", "press Save", "screen");
				// Typing "x" onto the field makes the input invalid, so the screen and file both
				// keep 100.
				assertTrue(invalid.contains("field Farming: 100\n") && read("pocket_villagers.json").contains("\"farmingTickInterval\": 100"), invalid);
				game.run("press Default", "press Save");
				// Default brings back 6000 and 0.1; that 0.1 is what the screen shows as an Eff
				// Speed of 10.
				assertTrue(read("pocket_villagers.json").contains("\"farmingTickInterval\": 6000") && read("pocket_villagers.json").contains("\"efficiencySpeedBonus\": 0.1,"));

				game.run("press Mining Ores", "press Add Ore", "press Item ID #2", "type iron_ore", "press Weight", "key 259 3", "type 42", "press Remove",
						"press Save");
				// The edited entry is saved as iron_ore with weight 42, while the built-in entries
				// stay in the list.
				assertTrue(read("mining_ores.json").contains("\"item_id\": \"minecraft:iron_ore\",\n      \"weight\": 42")
						&& read("mining_ores.json").contains("\"mysticalagriculture:prosperity_shard\""), read("mining_ores.json"));
				game.run("scroll -2", "press Reset Default", "press Done", "close");
				assertFalse(read("mining_ores.json").contains("minecraft:iron_ore"), read("mining_ores.json"));

				// Keeps only the number from "spawned villager N" so the next commands can address
				// that villager.
				String id = game.run("spawn villager minecraft:librarian").replaceAll("(?s)spawned villager (\\d+).*", "$1");
				String before = game.run("give pocket_villagers:auto_trader_pocket_cube", "use entity " + id, "place 4 64 0", "look 4 64 0");
				// "Yes #5" switches the hologram off in the client config file, so the placed auto
				// trader no longer draws its villager.
				String after = game.run("config", "press Yes #5", "close", "look 4 64 0");
				assertTrue(before.contains("drew entity minecraft:villager") && !after.contains("drew entity") && read("pocket_villagers_client.json").contains("false"), after);
				game.run("config", "press Default");
				assertTrue(read("pocket_villagers_client.json").contains("true"), read("pocket_villagers_client.json"));
			} finally {
				Files.writeString(Path.of("config", "mining_ores.json"), ores);
				Files.writeString(Path.of("config", "pocket_villagers_client.json"), client);
			}
		});
	}
}
