package net.mcreator.pocketvillagers;

import java.nio.file.Files;
import java.nio.file.Path;

/** Runs a test with some config values changed, and puts the config file back afterwards. */
final class Config {
	interface Run {
		void run() throws Exception;
	}

	static void with(String[] settings, Run test) throws Exception {
		// Starting a game first makes sure the config file exists before it is read.
		new Game();
		Path file = Path.of("config/pocket_villagers.json");
		String defaults = Files.readString(file);
		String changed = defaults;
		// Swaps the value after each key. Only values made of digits, dots and lowercase letters
		// match. For example, "farmingTickInterval=100" turns 6000 into 100. A key not in the file
		// is left unchanged without error.
		for (String setting : settings)
			changed = changed.replaceAll("\"" + setting.split("=")[0] + "\": [0-9.a-z]+", "\"" + setting.split("=")[0] + "\": " + setting.split("=")[1]);
		Files.writeString(file, changed);
		try {
			test.run();
		} finally {
			// The defaults go back even when the test throws.
			Files.writeString(file, defaults);
		}
	}
}
