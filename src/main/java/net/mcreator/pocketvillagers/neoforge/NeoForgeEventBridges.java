package net.mcreator.pocketvillagers.neoforge;

import java.lang.reflect.Field;
import java.nio.file.Path;

import net.mcreator.pocketvillagers.config.ConfigPaths;

public final class NeoForgeEventBridges {

    private NeoForgeEventBridges() {}

    /**
     * The reflective lookup avoids a compile-time dependency. If the class or field is missing, or
     * the value is not a Path, ConfigPaths keeps its current provider.
     */
    public static void register() {
        try {
            Class<?> fmlPaths = Class.forName("net.minecraftforge.fml.loading.FMLPaths");
            Field cfg = fmlPaths.getField("CONFIGDIR");
            Object cfgVal = cfg.get(null);
            if (cfgVal instanceof Path path) {
                ConfigPaths.setProvider(() -> path);
            }
        } catch (Throwable ignored) {}
    }
}
