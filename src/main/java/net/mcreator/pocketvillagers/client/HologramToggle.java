package net.mcreator.pocketvillagers.client;

import net.mcreator.pocketvillagers.config.PocketVillagersConfig;

/**
 * Simple client-side toggle for villager/golem holograms.
 * Reads and writes the client hologram config, falling back to the common config.
 */
public class HologramToggle {
    // default: enabled
    @Deprecated
    public static boolean HOLOGRAM_ENABLED = true;

    public static boolean isHologramEnabled() {
        // The client config wins. If reading it throws, the common config is used, and if that
        // throws too, holograms count as enabled.
        try {
            return ClientHologramConfig.getInstance().enableVillagerHolograms;
        } catch (Throwable t) {
            try { return PocketVillagersConfig.getInstance().enableVillagerHolograms; } catch (Throwable ignored) { return true; }
        }
    }

    public static void setHologramEnabled(boolean enabled) {
        try {
            // Only one config is written and saved. The common one is touched only when the client
            // config throws.
            ClientHologramConfig cfg = ClientHologramConfig.getInstance();
            cfg.enableVillagerHolograms = enabled;
            cfg.save();
        } catch (Throwable t) {
            try { PocketVillagersConfig c = PocketVillagersConfig.getInstance(); c.enableVillagerHolograms = enabled; c.save(); } catch (Throwable ignored) {}
        }
    }
}
