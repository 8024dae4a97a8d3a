/*
 * Holds the mining loot table as a lazily created shared instance backed by a pretty-printed JSON
 * file in the config directory. load reads the file through Gson, or builds the modded defaults
 * and writes them back when the file is absent, empty or unreadable. getInstance caches what load
 * returns, and save also makes the saved object the shared one. Sampling joins the fixed vanilla
 * list with the enabled modded entries, draws one by cumulative weight and picks an amount between
 * its min and max, redrawing over the other resolvable entries when the drawn id has no item. A
 * separate fixed table feeds netherite drops, and isFortuneEligible looks a stack's id up across
 * the lists.
 */
package net.mcreator.pocketvillagers.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class MiningOreConfig {
	
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	
	/**
	 * Resolved once, when the class is initialised, so ConfigPaths.setProvider must be called
	 * before this class is first used for another directory to take effect.
	 */
	private static final Path CONFIG_PATH = ConfigPaths.getConfigDir().resolve("mining_ores.json");
	
	/**
	 * Cached shared instance; getInstance fills it on first use and save replaces it with the
	 * object being saved.
	 */
	private static MiningOreConfig INSTANCE = null;
	
	@SerializedName("vanilla_ores")
	public List<OreEntry> vanillaOres = new ArrayList<>();
	
	@SerializedName("modded_ores")
	public List<OreEntry> moddedOres = new ArrayList<>();
	
	@SerializedName("netherite_special_drops")
	public List<OreEntry> netheriteSpecialDrops = new ArrayList<>();

	@SerializedName("enable_modded_ores")
	public boolean enableModdedOres = true;

	@SerializedName("enable_fortune_on_modded")
	public boolean enableFortuneOnModded = true;
	
	/**
	 * Represents a single ore entry in the configuration
	 */
	public static class OreEntry {
		@SerializedName("item_id")
		public String itemId;
		
		@SerializedName("weight")
		public int weight;
		
		@SerializedName("fortune_eligible")
		public boolean fortuneEligible;
		
		/**
		 * Gson builds entries through the no-arg constructor, so JSON entries without min_amount
		 * or max_amount keep these defaults of 1 and drop exactly one item.
		 */
		@SerializedName("min_amount")
		public int minAmount = 1;
		
		@SerializedName("max_amount")
		public int maxAmount = 1;
		
		/**
		 * Entries with enabled false are skipped by getAllEnabledOres but are still matched by
		 * isFortuneEligible.
		 */
		@SerializedName("enabled")
		public boolean enabled = true;

		public OreEntry() {
		}
		
		/**
		 * Every hardcoded and default entry is built with this constructor, so each drops a fixed
		 * amount of one.
		 */
		public OreEntry(String itemId, int weight, boolean fortuneEligible) {
			this.itemId = itemId;
			this.weight = weight;
			this.fortuneEligible = fortuneEligible;
			this.minAmount = 1;
			this.maxAmount = 1;
			this.enabled = true;
		}
		
		public OreEntry(String itemId, int weight, boolean fortuneEligible, int minAmount, int maxAmount) {
			this.itemId = itemId;
			this.weight = weight;
			this.fortuneEligible = fortuneEligible;
			this.minAmount = minAmount;
			this.maxAmount = maxAmount;
			this.enabled = true;
		}
	}
	
	/**
	 * Gets the singleton instance of the config, loading it if necessary
	 */
	public static MiningOreConfig getInstance() {
		// The first call reads or creates the file; later calls return the cached object without
		// touching disk.
		if (INSTANCE == null) {
			INSTANCE = load();
		}
		return INSTANCE;
	}
	
	/**
	 * Loads config from file or creates default config if not found
	 */
	public static MiningOreConfig load() {
		MiningOreConfig config = new MiningOreConfig();
		
		// A missing file, a Gson result of null (as for an empty file), or a read or parse error
		// all fall through to the defaults below, which then overwrite the file.
		if (Files.exists(CONFIG_PATH)) {
			try {
				String json = Files.readString(CONFIG_PATH);
				// Keys absent from the file keep the field initialisers, so the enable flags stay
				// true unless the JSON sets them.
				MiningOreConfig loaded = GSON.fromJson(json, MiningOreConfig.class);
				if (loaded != null) {
					config = loaded;
					
					PocketVillagersMod.LOGGER.debug("[Pocket Villagers] Loaded mining ore config with {} modded ores (vanilla ores are hardcoded)", config.moddedOres.size());
					return config;
				}
			} catch (IOException | JsonParseException e) {
				PocketVillagersMod.LOGGER.warn("[Pocket Villagers] Failed to load mining ore config, using defaults: {}", e.getMessage());
			}
		}
		
		// Defaults go into a fresh object and fill only the modded list; vanilla and netherite
		// entries come from the hardcoded methods.
		config.createDefaults();
		config.save();
		return config;
	}
	
	/**
	 * Creates default modded ore configuration
	 * Vanilla ores are NOT included - they are hardcoded in getHardcodedVanillaOres
	 */
	private void createDefaults() {
		// Mekanism common ores
		moddedOres.add(new OreEntry("mekanism:raw_osmium", 15, false));
		moddedOres.add(new OreEntry("mekanism:raw_tin", 18, false));
		moddedOres.add(new OreEntry("mekanism:raw_lead", 14, false));
		moddedOres.add(new OreEntry("mekanism:raw_uranium", 8, false));
		moddedOres.add(new OreEntry("mekanism:fluorite_gem", 10, true));
		
		// Mekanism rare ores
		moddedOres.add(new OreEntry("mekanismextra:raw_naquadah", 3, false));
		
		// Powah Energy ores
		moddedOres.add(new OreEntry("powah:uraninite_raw", 7, false));
		
		// RFTools resources
		moddedOres.add(new OreEntry("rftoolsbase:dimensionalshard", 4, false));
		
		// Draconic Evolution
		moddedOres.add(new OreEntry("draconicevolution:draconium_dust", 5, false));
		
		// AllTheModium metals (rare)
		moddedOres.add(new OreEntry("allthemodium:raw_allthemodium", 2, false));
		moddedOres.add(new OreEntry("allthemodium:raw_vibranium", 1, false));
		moddedOres.add(new OreEntry("allthemodium:raw_unobtainium", 1, false));
		
		// Mysticalagriculture essence
		moddedOres.add(new OreEntry("mysticalagriculture:prosperity_shard", 12, false));
		moddedOres.add(new OreEntry("mysticalagriculture:inferium_essence", 10, false));
		
		// Applied Energistics 2
		moddedOres.add(new OreEntry("ae2:certus_quartz_crystal", 8, true));
		moddedOres.add(new OreEntry("ae2:charged_certus_quartz_crystal", 3, false));
		
		// Create mod
		moddedOres.add(new OreEntry("create:raw_zinc", 16, false));
		
		// Thermal series
		moddedOres.add(new OreEntry("thermal:raw_tin", 18, false));
		moddedOres.add(new OreEntry("thermal:raw_lead", 14, false));
		moddedOres.add(new OreEntry("thermal:raw_silver", 10, false));
		moddedOres.add(new OreEntry("thermal:raw_nickel", 12, false));
		moddedOres.add(new OreEntry("thermal:sulfur", 11, false));
		moddedOres.add(new OreEntry("thermal:niter", 11, false));
		moddedOres.add(new OreEntry("thermal:apatite", 9, true));
		moddedOres.add(new OreEntry("thermal:cinnabar", 6, false));
		
		// Immersive Engineering
		moddedOres.add(new OreEntry("immersiveengineering:raw_aluminum", 17, false));
		moddedOres.add(new OreEntry("immersiveengineering:raw_uranium", 7, false));
		moddedOres.add(new OreEntry("immersiveengineering:raw_lead", 14, false));
		moddedOres.add(new OreEntry("immersiveengineering:raw_silver", 10, false));
		moddedOres.add(new OreEntry("immersiveengineering:raw_nickel", 12, false));
		
		PocketVillagersMod.LOGGER.debug("[Pocket Villagers] Created default mining ore config with modded support");
	}
	
	/**
	 * Saves the current config to file
	 */
	public void save() {
		try {
			// The directory is created first so the write succeeds on a first run.
			Files.createDirectories(CONFIG_PATH.getParent());
			String json = GSON.toJson(this);
			Files.writeString(CONFIG_PATH, json);
			// Assigning here is how the default path of load and loadDefaults become visible to
			// getInstance.
			INSTANCE = this;
			PocketVillagersMod.LOGGER.debug("[Pocket Villagers] Saved mining ore config");
		} catch (IOException e) {
			// Write failures are only logged; the object in memory stays usable, but INSTANCE is
			// not updated because the assignment above is skipped.
			PocketVillagersMod.LOGGER.error("[Pocket Villagers] Failed to save mining ore config: {}", e.getMessage());
		}
	}
	
	/**
	 * Forces a reload of the config from disk
	 */
	public static void reload() {
		INSTANCE = null;
		load();
	}
	
	/**
	 * Gets all hardcoded vanilla Overworld ores with spawn weights
	 */
	public static List<OreEntry> getHardcodedVanillaOres() {
		// A new list is built on each call, so callers may change it freely; the weights here
		// total 105.
		List<OreEntry> hardcoded = new ArrayList<>();
		hardcoded.add(new OreEntry("minecraft:coal", 30, true));
		hardcoded.add(new OreEntry("minecraft:raw_copper", 23, true));
		hardcoded.add(new OreEntry("minecraft:raw_iron", 19, true));
		hardcoded.add(new OreEntry("minecraft:raw_gold", 12, true));
		hardcoded.add(new OreEntry("minecraft:redstone", 6, true));
		hardcoded.add(new OreEntry("minecraft:lapis_lazuli", 5, true));
		hardcoded.add(new OreEntry("minecraft:emerald", 3, true));
		hardcoded.add(new OreEntry("minecraft:diamond", 2, true));
		hardcoded.add(new OreEntry("minecraft:amethyst_shard", 5, true));
		return hardcoded;
	}
	
	/**
	 * Gets hardcoded netherite special drops
	 */
	public static List<OreEntry> getHardcodedNetheriteDrops() {
		List<OreEntry> hardcoded = new ArrayList<>();
		hardcoded.add(new OreEntry("minecraft:netherite_scrap", 50, true));
		hardcoded.add(new OreEntry("minecraft:quartz", 30, true));
		hardcoded.add(new OreEntry("minecraft:gold_nugget", 20, true));
		return hardcoded;
	}
	
	/**
	 * Gets all hardcoded vanilla ores plus the enabled modded ores
	 */
	public List<OreEntry> getAllEnabledOres() {
		// Vanilla entries are always included and come first, whatever the modded flag, so the
		// cumulative walk in sampleRandomOre runs vanilla then modded in file order.
		List<OreEntry> all = new ArrayList<>();
		
		all.addAll(getHardcodedVanillaOres());
		
		if (enableModdedOres) {
			for (OreEntry ore : moddedOres) {
				if (ore.enabled) {
					all.add(ore);
				}
			}
		}
		
		return all;
	}
	
	/**
	 * Gets the list of modded ore entries
	 */
	public List<OreEntry> getOreList() {
		// Returns the live list, so a caller's changes alter this config and are written by the
		// next save.
		return moddedOres;
	}
	
	/**
	 * Resets to default values and saves
	 */
	public void loadDefaults() {
		// Clearing first keeps createDefaults from appending a second copy of the defaults.
		vanillaOres.clear();
		moddedOres.clear();
		createDefaults();
		save();
	}
	
	/**
	 * Gets a random ore from the weighted sampling
	 */
	public class_1799 sampleRandomOre(Random random) {
		List<OreEntry> ores = getAllEnabledOres();
		if (ores.isEmpty()) {
			// An empty pool still yields a stack of the fallback item rather than null.
			return new class_1799(class_1802.field_20412);
		}
		
		// Example with modded ores disabled: weights total 105, and a roll of 52 passes coal
		// (cumulative 30) and stops at raw copper (cumulative 53), since 52 < 53.
		int totalWeight = 0;
		for (OreEntry ore : ores) {
			totalWeight += ore.weight;
		}
		
		if (totalWeight <= 0) {
			return new class_1799(class_1802.field_20412);
		}
		
		int roll = random.nextInt(totalWeight);
		int cumulative = 0;
		
		for (OreEntry ore : ores) {
			cumulative += ore.weight;
			if (roll < cumulative) {
				class_1792 item = getItemFromId(ore.itemId);
				// An id that yields null, or the placeholder getItemFromId returns on failure,
				// triggers one redraw over the other entries instead of an empty drop.
				if (item == null || item == class_1802.field_8162) {
					return sampleWithoutMissing(random, ores, ore);
				}
				
				int amount = ore.minAmount;
				if (ore.maxAmount > ore.minAmount) {
					// The range is inclusive: min 1 and max 3 give 1 + nextInt(3), so 1 to 3; when
					// max is not above min the amount is just min.
					amount = ore.minAmount + random.nextInt(ore.maxAmount - ore.minAmount + 1);
				}
				
				return new class_1799(item, amount);
			}
		}
		
		return new class_1799(class_1802.field_20412);
	}
	
	/**
	 * Re-samples without a missing item
	 */
	private class_1799 sampleWithoutMissing(Random random, List<OreEntry> ores, OreEntry missing) {
		List<OreEntry> valid = new ArrayList<>();
		for (OreEntry ore : ores) {
			// The drawn entry is dropped by identity, and every other entry is resolved up front
			// so the redraw can only land on an item that exists.
			if (ore != missing) {
				class_1792 item = getItemFromId(ore.itemId);
				if (item != null && item != class_1802.field_8162) {
					valid.add(ore);
				}
			}
		}
		
		if (valid.isEmpty()) {
			return new class_1799(class_1802.field_20412);
		}
		
		int totalWeight = 0;
		for (OreEntry ore : valid) {
			totalWeight += ore.weight;
		}
		
		// The redraw uses the reduced total, so the remaining entries keep their odds relative to
		// each other.
		int roll = random.nextInt(totalWeight);
		int cumulative = 0;
		for (OreEntry ore : valid) {
			cumulative += ore.weight;
			if (roll < cumulative) {
				class_1792 item = getItemFromId(ore.itemId);
				int amount = ore.minAmount;
				if (ore.maxAmount > ore.minAmount) {
					amount = ore.minAmount + random.nextInt(ore.maxAmount - ore.minAmount + 1);
				}
				return new class_1799(item, amount);
			}
		}
		
		return new class_1799(class_1802.field_20412);
	}
	
	/**
	 * Gets a netherite special drop, or null if none could be picked
	 */
	public class_1799 sampleNetheriteSpecial(Random random) {
		// Weights 50, 30 and 20 total 100; a roll of 85 passes 50 and 80 and lands on gold nuggets
		// at cumulative 100.
		List<OreEntry> drops = getHardcodedNetheriteDrops();
		if (drops.isEmpty()) {
			// Unlike sampleRandomOre, this method returns null on failure, so callers must check
			// for it.
			return null;
		}
		
		int totalWeight = 0;
		for (OreEntry ore : drops) {
			totalWeight += ore.weight;
		}
		
		if (totalWeight <= 0) {
			return null;
		}
		
		int roll = random.nextInt(totalWeight);
		int cumulative = 0;
		
		for (OreEntry ore : drops) {
			cumulative += ore.weight;
			if (roll < cumulative) {
				class_1792 item = getItemFromId(ore.itemId);
				if (item == null || item == class_1802.field_8162) {
					return null;
				}
				
				int amount = ore.minAmount;
				if (ore.maxAmount > ore.minAmount) {
					amount = ore.minAmount + random.nextInt(ore.maxAmount - ore.minAmount + 1);
				}
				
				return new class_1799(item, amount);
			}
		}
		
		return null;
	}
	
	/**
	 * Checks if an item stack is marked as fortune eligible
	 * Hardcoded vanilla ores and netherite drops use their own flag
	 * When modded ores and fortune on modded are both enabled, any non-minecraft item is eligible
	 */
	public boolean isFortuneEligible(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}
		
		String itemId = getItemId(stack.method_7909());
		class_1792 item = stack.method_7909();
		
		// Hardcoded vanilla and netherite flags are checked first, so a modded entry that reuses
		// one of those ids takes the hardcoded flag.
		for (OreEntry ore : getHardcodedVanillaOres()) {
			if (ore.itemId.equals(itemId)) {
				return ore.fortuneEligible;
			}
		}
		
		for (OreEntry ore : getHardcodedNetheriteDrops()) {
			if (ore.itemId.equals(itemId)) {
				return ore.fortuneEligible;
			}
		}
		
		// Both flags must be on; otherwise any item outside the hardcoded lists is ineligible,
		// even when its modded entry sets fortune_eligible.
		if (enableModdedOres && enableFortuneOnModded) {
			for (OreEntry ore : moddedOres) {
				if (ore.itemId.equals(itemId)) {
					// Inside this branch enableFortuneOnModded is true, so a listed modded entry
					// is always eligible here.
					return ore.fortuneEligible || enableFortuneOnModded;
				}
			}
			
			try {
				// Items in no list still qualify when their registry namespace is anything but
				// minecraft; lookup errors are swallowed and end in false.
				class_2960 key = class_7923.field_41178.method_10221(item);
				if (key != null && !key.method_12836().equals("minecraft")) {
					return true;
				}
			} catch (Throwable ignored) {}
		}
		
		return false;
	}
	
	private class_1792 getItemFromId(String itemId) {
		try {
			// Parse failures, whether a null result or an exception, reach the placeholder
			// returned below, which the sampling methods treat as missing.
			class_2960 rl = class_2960.method_12829(itemId);
			if (rl != null) {
				return class_7923.field_41178.method_10223(rl);
			}
		} catch (Exception ignored) {}
		return class_1802.field_8162;
	}
	
	private String getItemId(class_1792 item) {
		try {
			class_2960 rl = class_7923.field_41178.method_10221(item);
			return rl.toString();
		} catch (Exception ignored) {
			// This fallback id matches no hardcoded entry, so such items go on to the modded
			// checks in isFortuneEligible.
			return "minecraft:air";
		}
	}
}
