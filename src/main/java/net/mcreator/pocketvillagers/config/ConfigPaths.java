package net.mcreator.pocketvillagers.config;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Thread-safe config path provider.
 */
public final class ConfigPaths {
    private static final AtomicReference<Supplier<Path>> provider = 
        new AtomicReference<>(() -> Path.of("config"));

    private ConfigPaths() {
        // Utility class
    }

    /**
     * Get the config directory path.
     * @return The current config directory path from the provider
     */
    public static Path getConfigDir() {
        // The supplier runs on every call, so setProvider applies to later calls; MiningOreConfig
        // resolves its path once at class load and keeps it.
        return provider.get().get();
    }

    /**
     * Set the config directory path provider.
     * A null provider is ignored.
     * 
     * @param p The new path provider
     */
    public static void setProvider(Supplier<Path> p) {
        if (p != null) {
            provider.set(p);
        }
    }
}
