package net.mcreator.pocketvillagers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import net.fabricmc.loader.launch.MixinLaunch;

/** A started game, as the README's start gives it (mixins applied), driven by typed commands. */
final class Game {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final Predicate<String> commands;
	final String started;

	Game() throws Exception {
		// Each command line goes to the started game, and everything printed lands in the buffer.
		commands = MixinLaunch.open(new PrintStream(printed, true, StandardCharsets.UTF_8));
		// Startup output is kept apart, so each run returns only what its own commands printed.
		started = take();
	}

	/** Runs the commands, one a line, and returns what they printed. */
	String run(String... lines) {
		for (String line : lines)
			commands.test(line);
		return take();
	}

	private String take() {
		String out = printed.toString(StandardCharsets.UTF_8);
		// Emptied after each read so outputs never overlap.
		printed.reset();
		return out;
	}
}
