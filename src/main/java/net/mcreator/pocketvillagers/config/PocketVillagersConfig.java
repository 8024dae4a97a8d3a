/*
 * Holds the mod's general settings as public fields, stored as pretty-printed JSON in
 * pocket_villagers.json under the directory from ConfigPaths. getInstance loads the file once and
 * keeps the result in INSTANCE. load falls back to the constructor defaults when the file is
 * missing, empty or unparseable, then writes the result back and refreshes
 * PocketVillagersConfigCache. The getters for tick counts and durations clamp to at least 1.
 */
package net.mcreator.pocketvillagers.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.mcreator.pocketvillagers.PocketVillagersMod;

public class PocketVillagersConfig {
   /**
    * Gson leaves static fields out, so only the instance fields below appear in the file.
    */
   private static final Gson GSON = (new GsonBuilder()).setPrettyPrinting().create();
   private static final Path CONFIG_PATH;
   public int farmingTickInterval;
   public int miningTickInterval;
   public int fishingTickInterval;
   public int ironFarmTickInterval;
   public int converterZombifyTime;
   public int converterCureTime;
   public boolean requireFuelSlot;
   public int fuelDurationTicks;
   public boolean enableEfficiency;
   public double efficiencySpeedBonus;
   public boolean enableFortune;
   public boolean enableTerminalTab;
   public int terminalTabTimeout;
   public int terminalMaxRange;
   public boolean enableVillagerHolograms;
   public double villagerRenderDistance;
   public int breederBreedingCooldown;
   public int breederBabyGrowthTime;
   private static PocketVillagersConfig INSTANCE = null;

   /**
    * Gson builds objects through this no-argument constructor, so keys missing from the file keep
    * these defaults.
    */
   public PocketVillagersConfig() {
      this.farmingTickInterval = 6000;
      this.miningTickInterval = 6000;
      this.fishingTickInterval = 3600;
      this.ironFarmTickInterval = 6000;
      this.converterZombifyTime = 24000;
      this.converterCureTime = 24000;
      this.requireFuelSlot = true;
      this.fuelDurationTicks = 6000;
      this.enableEfficiency = true;
      this.efficiencySpeedBonus = 0.1;
      this.enableFortune = true;
      this.enableTerminalTab = true;
      this.terminalTabTimeout = 300000;
      this.terminalMaxRange = 64;
      this.enableVillagerHolograms = true;
      this.villagerRenderDistance = 64.0D;
      this.breederBreedingCooldown = 12000;
      this.breederBabyGrowthTime = 24000;
   }

   /**
    * The first call loads; later calls return the same object until reload clears it.
    */
   public static PocketVillagersConfig getInstance() {
      if (INSTANCE == null) {
         INSTANCE = load();
      }

      return INSTANCE;
   }

   public static PocketVillagersConfig load() {
      PocketVillagersConfig config = new PocketVillagersConfig();
      if (Files.exists(CONFIG_PATH)) {
         try {
            String json = Files.readString(CONFIG_PATH);
            // Gson returns null for an empty file, in which case the defaults are kept.
            PocketVillagersConfig loaded = GSON.fromJson(json, PocketVillagersConfig.class);
            if (loaded != null) {
               config = loaded;
            }
         } catch (IOException | JsonParseException e) {
            PocketVillagersMod.LOGGER.warn("[Pocket Villagers] Failed to load config, using defaults: {}", e.getMessage());
         }
      }

      // Must be set before save: save refreshes the cache, which calls getInstance, and with
      // INSTANCE still null that call would enter load again.
      INSTANCE = config;
      // Written back in every case, so missing keys are added with their defaults and an
      // unparseable file is replaced with defaults.
      config.save();

      try {
         // Any Throwable from the cache is swallowed so loading still returns a config.
         PocketVillagersConfigCache.refresh();
      } catch (Throwable e) {
      }

      return config;
   }

   public void save() {
      try {
         // Creates the parent directories first. Write errors are only logged, and the values in
         // memory are kept.
         Files.createDirectories(CONFIG_PATH.getParent());
         String json = GSON.toJson(this);
         Files.writeString(CONFIG_PATH, json);
      } catch (IOException e) {
         PocketVillagersMod.LOGGER.error("[Pocket Villagers] Failed to save config: {}", e.getMessage());
      }

      try {
         PocketVillagersConfigCache.refresh();
      } catch (Throwable e) {
      }

   }

   public int getFarmingTickInterval() {
      // A value of 0 or -5 in the file is returned as 1.
      return Math.max(1, this.farmingTickInterval);
   }

   public int getFishingTickInterval() {
      return Math.max(1, this.fishingTickInterval);
   }

   public int getMiningTickInterval() {
      return Math.max(1, this.miningTickInterval);
   }

   public int getIronFarmTickInterval() {
      return Math.max(1, this.ironFarmTickInterval);
   }

   public int getBreederBreedingCooldown() {
      return Math.max(1, this.breederBreedingCooldown);
   }

   public int getBreederBabyGrowthTime() {
      return Math.max(1, this.breederBabyGrowthTime);
   }

   public int getConverterCureTime() {
      return Math.max(1, this.converterCureTime);
   }

   public int getConverterZombifyTime() {
      return Math.max(1, this.converterZombifyTime);
   }

   public boolean isRequireFuelSlot() {
      return this.requireFuelSlot;
   }

   public int getFuelDurationTicks() {
      return Math.max(1, this.fuelDurationTicks);
   }

   public static void reload() {
      // Clearing INSTANCE makes load read the file again instead of reusing the cached object.
      INSTANCE = null;
      load();

      try {
         PocketVillagersConfigCache.refresh();
      } catch (Throwable e) {
      }

   }

   static {
      CONFIG_PATH = ConfigPaths.getConfigDir().resolve("pocket_villagers.json");
   }
}
