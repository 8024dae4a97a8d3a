/*
 * Mirrors part of PocketVillagersConfig in static volatile fields, so other code can read settings
 * without going through the config object. updateFromConfig copies each value from
 * PocketVillagersConfig.getInstance() and clamps it to its range. The config calls refresh after
 * each load and save. Until the first refresh, the field initialisers are the values returned.
 */
package net.mcreator.pocketvillagers.config;

/**
 * Holds no copy of enableTerminalTab or of the two breeder values; those exist only on
 * PocketVillagersConfig.
 */
public final class PocketVillagersConfigCache {
   /**
    * Each field is written separately, so a reader during a refresh may see some new values and
    * some old ones.
    */
   private static volatile int ironFarmTickInterval = 6000;
   private static volatile int miningTickInterval = 6000;
   private static volatile int farmingTickInterval = 6000;
   private static volatile int fishingTickInterval = 3600;
   /**
    * These two start at 6000, while the config constructor's default is 24000; refresh replaces
    * them with the config value.
    */
   private static volatile int converterZombifyTime = 6000;
   private static volatile int converterCureTime = 6000;
   private static volatile int fuelDurationTicks = 6000;
   private static volatile boolean enableEfficiency = true;
   private static volatile double efficiencySpeedBonus = 0.1;
   private static volatile boolean enableFortune = true;
   private static volatile boolean enableVillagerHolograms = true;
   private static volatile double villagerRenderDistance = 64.0D;
   private static volatile boolean requireFuelSlot = true;
   private static volatile int terminalTabTimeout = 300000;
   private static volatile int terminalMaxRange = 64;

   private PocketVillagersConfigCache() {
   }

   public static void updateFromConfig() {
      try {
         // May trigger load, which itself calls refresh. Because load sets INSTANCE before saving,
         // the nested getInstance returns that object instead of loading again.
         PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
         if (cfg != null) {
            ironFarmTickInterval = Math.max(1, cfg.getIronFarmTickInterval());
            miningTickInterval = Math.max(1, cfg.getMiningTickInterval());
            farmingTickInterval = Math.max(1, cfg.getFarmingTickInterval());
            fishingTickInterval = Math.max(1, cfg.getFishingTickInterval());
            converterZombifyTime = Math.max(1, cfg.getConverterZombifyTime());
            converterCureTime = Math.max(1, cfg.getConverterCureTime());
            fuelDurationTicks = Math.max(1, cfg.getFuelDurationTicks());
            enableEfficiency = cfg.enableEfficiency;
            // Kept between 0.0 and 0.99: 1.5 becomes 0.99 and -0.2 becomes 0.0.
            efficiencySpeedBonus = Math.max(0.0, Math.min(0.99, cfg.efficiencySpeedBonus));
            enableFortune = cfg.enableFortune;
            enableVillagerHolograms = cfg.enableVillagerHolograms;
            villagerRenderDistance = Math.max(0.0D, cfg.villagerRenderDistance);
            requireFuelSlot = cfg.requireFuelSlot;
            // Zero is allowed here, unlike the tick values, which are at least 1.
            terminalTabTimeout = Math.max(0, cfg.terminalTabTimeout);
            terminalMaxRange = Math.max(0, cfg.terminalMaxRange);
         }
      } catch (Throwable e) {
      }

   }

   public static int getIronFarmTickInterval() {
      return ironFarmTickInterval;
   }

   public static int getMiningTickInterval() {
      return miningTickInterval;
   }

   public static int getFarmingTickInterval() {
      return farmingTickInterval;
   }

   public static int getFishingTickInterval() {
      return fishingTickInterval;
   }

   public static int getConverterZombifyTime() {
      return converterZombifyTime;
   }

   public static int getConverterCureTime() {
      return converterCureTime;
   }

   public static int getFuelDurationTicks() {
      return fuelDurationTicks;
   }

   public static boolean getEnableEfficiency() {
      return enableEfficiency;
   }

   public static double getEfficiencySpeedBonus() {
      return efficiencySpeedBonus;
   }

   public static boolean getEnableFortune() {
      return enableFortune;
   }

   public static boolean getEnableVillagerHolograms() {
      return enableVillagerHolograms;
   }

   public static double getVillagerRenderDistance() {
      return villagerRenderDistance;
   }

   public static boolean getRequireFuelSlot() {
      return requireFuelSlot;
   }

   public static int getTerminalTabTimeout() {
      return terminalTabTimeout;
   }

   public static int getTerminalMaxRange() {
      return terminalMaxRange;
   }

   public static void refresh() {
      updateFromConfig();
   }
}
