/*
 * Keeps the client's hologram switch in a pretty-printed JSON file in the loader's config
 * directory. getInstance loads it once and caches it; load reads the file when present, keeps
 * defaults on read or parse errors, then always saves, so the file exists and holds the current
 * values afterward.
 */
package net.mcreator.pocketvillagers.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.mcreator.pocketvillagers.PocketVillagersMod;

/**
 * Client-side configuration for hologram mode effect on villagers in breeder pocket cubes
 */
public class ClientHologramConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("pocket_villagers_client.json");
	
	/**
	 * Written as a JSON key of the same name; because Gson builds the object through the
	 * no-argument constructor, a file lacking this key leaves it true.
	 */
	public boolean enableVillagerHolograms = true;
	
	// Singleton instance
	private static ClientHologramConfig INSTANCE = null;

	public static ClientHologramConfig getInstance() {
		if (INSTANCE == null) {
			INSTANCE = load();
		}
		return INSTANCE;
	}

	public static ClientHologramConfig load() {
		ClientHologramConfig cfg = new ClientHologramConfig();
		try {
			if (Files.exists(CONFIG_PATH)) {
				String json = Files.readString(CONFIG_PATH);
				ClientHologramConfig loaded = GSON.fromJson(json, ClientHologramConfig.class);
				// Gson yields null for blank content, in which case the defaults stay.
				if (loaded != null) {
					cfg = loaded;
				}
			}
		} catch (IOException | JsonParseException e) {
			PocketVillagersMod.LOGGER.warn("[Pocket Villagers] Failed to load client hologram config, using defaults: {}", e.getMessage());
		}
		// Persist defaults / loaded values
		cfg.save();
		return cfg;
	}

	public void save() {
		try {
			// Ensure config directory exists
			Files.createDirectories(CONFIG_PATH.getParent());
			String json = GSON.toJson(this);
			Files.writeString(CONFIG_PATH, json);
		} catch (IOException e) {
			PocketVillagersMod.LOGGER.error("[Pocket Villagers] Failed to save client hologram config: {}", e.getMessage());
		}
	}

	/**
	 * Reload configuration from disk (call after external changes)
	 */
	public static void reload() {
		// Clearing the cache makes the next getInstance call read the file again.
		INSTANCE = null;
		load();
	}
}
