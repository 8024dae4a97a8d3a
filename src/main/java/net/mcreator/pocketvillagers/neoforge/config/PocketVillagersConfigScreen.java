/*
 * Builds a menu screen of five stacked buttons that open the detailed settings screen, open the
 * ore list screen, open the JSON config file with the system's handler, reload both configs, or go
 * back. init lays the buttons out from the screen centre, and render paints a solid background and
 * help text before the buttons are drawn over it. The screen keeps the screen to return to and
 * does not pause the game.
 */
package net.mcreator.pocketvillagers.neoforge.config;

import java.awt.Desktop;
import java.io.File;

import net.mcreator.pocketvillagers.config.MiningOreConfig;
import net.mcreator.pocketvillagers.config.MiningOreListScreen;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Top-level config screen linking to the settings screens, the config file and a reload action.
 */
public class PocketVillagersConfigScreen extends Screen {

	private final Screen parent;
	/**
	 * Relative path, resolved against the game's working directory; the help text in render
	 * repeats it as a separate literal, so change both together.
	 */
	private static final String CONFIG_PATH = "config/pocket_villagers.json";

	public PocketVillagersConfigScreen(Screen parent) {
		super(Component.literal("Pocket Villagers Configuration"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		super.init();

		int w = 200;
		int h = 20;
		int centerX = this.width / 2;
		// Buttons are 200 by 20, spaced 25 pixels apart from 80 above the vertical centre; with a
		// height of 480 they sit at y 160, 185, 210, 235 and 260.
		int startY = this.height / 2 - 80;

		// Config Settings
		this.addRenderableWidget(Button.builder(Component.literal("Config Settings"), (b) -> {
			// The fully qualified name picks the settings screen from the other config package,
			// which shares this class's simple name; passing this makes it return here.
			if (this.minecraft != null)
				this.minecraft.setScreen(new net.mcreator.pocketvillagers.config.PocketVillagersConfigScreen(this));
		}).bounds(centerX - w / 2, startY, w, h).build());

		// Mining Ores Config
		this.addRenderableWidget(Button.builder(Component.literal("Mining Ores Config"), (b) -> {
			if (this.minecraft != null)
				this.minecraft.setScreen(new MiningOreListScreen(this));
		}).bounds(centerX - w / 2, startY + h + 5, w, h).build());

		// Open File
		this.addRenderableWidget(Button.builder(Component.literal("Open Config File"), (b) -> {
			try {
				File f = new File(CONFIG_PATH);
				// When the relative path is missing, the copy under user.dir is used only if it
				// exists; otherwise the original path is kept.
				if (!f.exists()) {
					// try relative to the working dir
					String userDir = System.getProperty("user.dir");
					if (userDir != null && !userDir.isEmpty()) {
						File alt = new File(userDir, CONFIG_PATH);
						if (alt.exists())
							f = alt;
					}
				}
				boolean opened = false;
				// Any exception from Desktop.open, or no desktop support, leaves opened false and
				// falls through to an OS command.
				if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().open(f);
						opened = true;
					} catch (Exception ignored) {
						opened = false;
					}
				}
				if (!opened) {
					// fallback: shell open via platform-specific command
					String pathToOpen = f.getAbsolutePath();
					String os = System.getProperty("os.name", "").toLowerCase();
					try {
						// On Windows the empty argument fills start's window-title slot so the
						// quoted path is not taken as the title.
						if (os.contains("win")) {
							new ProcessBuilder("cmd", "/c", "start", "", pathToOpen).start();
						} else if (os.contains("mac")) {
							new ProcessBuilder("open", pathToOpen).start();
						} else {
							new ProcessBuilder("xdg-open", pathToOpen).start();
						}
					} catch (Exception ex) {
						/* ignore */}
				}
			} catch (Exception ignore) {
				/* best-effort */}
		}).bounds(centerX - w / 2, startY + (h + 5) * 2, w, h).build());

		// Reload
		this.addRenderableWidget(Button.builder(Component.literal("Reload Config"), (b) -> {
			// Both configs are reloaded on each press, main config first.
			PocketVillagersConfig.reload();
			MiningOreConfig.reload();
		}).bounds(centerX - w / 2, startY + (h + 5) * 3, w, h).build());

		// Back
		this.addRenderableWidget(Button.builder(Component.literal("Back"), (b) -> {
			this.minecraft.setScreen(this.parent);
		}).bounds(centerX - w / 2, startY + (h + 5) * 4, w, h).build());
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// The opaque fill comes first, and super.render last, so text and buttons are drawn on top
		// of it.
		guiGraphics.fill(0, 0, this.width, this.height, 0xFF101010);
		guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
		guiGraphics.drawCenteredString(this.font, "Edit config/pocket_villagers.json to adjust:",
				this.width / 2, 50, 0xFFAAAAAA);
		guiGraphics.drawCenteredString(this.font, "- Automation intervals (mining, farming, fishing, etc.)",
				this.width / 2, 65, 0xFF888888);
		guiGraphics.drawCenteredString(this.font, "- Fuel settings & enchantment bonuses", this.width / 2, 80, 0xFF888888);
		guiGraphics.drawCenteredString(this.font, "- Hologram & terminal settings", this.width / 2, 95, 0xFF888888);
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps a single-player world running while this screen is open.
		return false;
	}
}
