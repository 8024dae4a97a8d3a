/*
 * Checks a fresh start on both sides. The server side registers ten blocks, items and block entity
 * types, plus menus, a creative tab, network receivers and the default config. The client side
 * applies its mixins, screens and renderers, and a placed storage cube opens its screen. A last
 * test writes truncated JSON into each config file and expects defaults back.
 */
package net.mcreator.pocketvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startLoadsTheMod() throws Exception {
		Game game = new Game();
		// The ten ids in the order they must appear in each registry line.
		String cubes = "pocket_cube pocket_terminal auto_trader_pocket_cube storage_pocket_cube farming_pocket_cube mining_pocket_cube"
				+ " fishing_pocket_cube converter_pocket_cube iron_farm_pocket_cube breeder_pocket_cube";
		assertTrue(game.started.contains("blocks (10): " + cubes), game.started);
		assertTrue(game.started.contains("items (10): " + cubes), game.started);
		assertTrue(game.started.contains("block entity types (10): " + cubes), game.started);
		assertTrue(game.started.contains("menus (9): "), game.started);
		assertTrue(game.started.contains("tab minecraft:functional_blocks: pocket_villagers:pocket_cube pocket_villagers:pocket_terminal"), game.started);
		assertTrue(game.started.contains("server receivers (12)"), game.started);
		assertTrue(Files.readString(Path.of("config/pocket_villagers.json")).contains("\"farmingTickInterval\": 6000"));
		// The whole output of a give command must match exactly once trimmed.
		assertEquals("gave pocket_villagers:pocket_cube; in hand: 1 pocket_cube",
				game.run("give pocket_villagers:pocket_cube").trim());
	}

	@Test
	void clientHalfStartsAndAPlacedCubeOpensItsScreen() throws Exception {
		Game game = new Game();
		assertTrue(game.started.contains("mixins applied (20)") && !game.started.contains("mixin failed"), game.started);
		assertTrue(game.started.contains("entrypoint client: net.mcreator.pocketvillagers.PocketVillagersFabricClient"), game.started);
		assertTrue(game.started.contains("screens (9)"), game.started);
		// Nine renderers are listed, and the terminal is not among them.
		assertTrue(game.started.contains("block entity renderers (pocket_cube auto_trader_pocket_cube storage_pocket_cube mining_pocket_cube"
				+ " converter_pocket_cube farming_pocket_cube fishing_pocket_cube breeder_pocket_cube iron_farm_pocket_cube)"), game.started);
		String screen = game.run("give pocket_villagers:storage_pocket_cube", "place 2 64 0", "use block 2 64 0", "screen");
		assertTrue(screen.contains("screen StoragePocketCubeGUIScreen: Storage Pocket Cube (0/10)"), screen);
		assertTrue(screen.contains("text Stored: 0/10") && screen.contains("button Holo: ON"), screen);
	}

	@Test
	void brokenConfigFilesFallBackToTheDefaults() throws Exception {
		Config.with(new String[0], () -> {
			// Opens the mining-ores page once, so the ore and client files read on the next line
			// already exist.
			new Game().run("config", "press Mining Ores");
			String ores = Files.readString(Path.of("config/mining_ores.json")), client = Files.readString(Path.of("config/pocket_villagers_client.json"));
			try {
				for (String file : new String[] {"pocket_villagers.json", "mining_ores.json", "pocket_villagers_client.json"})
					Files.writeString(Path.of("config", file), "{\"farmingTickInterval\": 5,");
				Game game = new Game();
				game.run("config", "press Mining Ores");
				assertTrue(Files.readString(Path.of("config/pocket_villagers.json")).contains("\"farmingTickInterval\": 6000"), game.started);
				assertTrue(Files.readString(Path.of("config/mining_ores.json")).contains("\"mekanism:raw_osmium\""));
				assertTrue(Files.readString(Path.of("config/pocket_villagers_client.json")).contains("true"));
			} finally {
				Files.writeString(Path.of("config/mining_ores.json"), ores);
				Files.writeString(Path.of("config/pocket_villagers_client.json"), client);
			}
		});
	}
}
