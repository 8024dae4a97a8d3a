/*
 * Carries a list of nearby cube descriptions to one player and keeps a static client-side list of
 * them. The send path tries a platform NetworkHelperImpl method that takes the raw list, then a
 * Fabric wrapper class, both by reflection. Registration tries a Fabric class, then a NeoForge
 * class. The list, its getter and clearCache all share one mutable static instance.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncNearbyCubesPayload(
    List<CubeInfo> cubes
) implements CustomPacketPayload {
    
    /**
     * A single list shared by every caller. The getter hands out this live instance rather than a
     * copy, so changes through it are seen everywhere.
     */
    private static List<CubeInfo> cachedCubes = new ArrayList<>();
    public static List<CubeInfo> getCachedCubes() { return cachedCubes; }
    /**
     * Empties the existing list in place instead of replacing it, so references already taken
     * through getCachedCubes also become empty.
     */
    public static void clearCache() { cachedCubes.clear(); }
    
    public static final CustomPacketPayload.Type<SyncNearbyCubesPayload> ID = 
        new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_nearby_cubes"));
    
    /**
     * An immutable description of one cube: its position, a type string, a display name and its
     * storage fill against capacity.
     */
    public static class CubeInfo {
        public final class_2338 pos;
        public final String type;
        public final String displayName;
        public final int storageCount;
        public final int storageCapacity;
        
        /**
         * Defaults both count and capacity to 0, so a cube built this way reports no space from
         * hasSpace.
         */
        public CubeInfo(class_2338 pos, String type, String displayName) {
            this(pos, type, displayName, 0, 0);
        }
        
        public CubeInfo(class_2338 pos, String type, String displayName, int storageCount, int storageCapacity) {
            this.pos = pos;
            this.type = type;
            this.displayName = displayName;
            this.storageCount = storageCount;
            this.storageCapacity = storageCapacity;
        }
        
        /**
         * Strict comparison. For example, 3 of 5 gives true, 5 of 5 gives false, and 0 of 0 gives
         * false.
         */
        public boolean hasSpace() {
            return storageCount < storageCapacity;
        }
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
    
    /**
     * Passes the caller's List itself, not a payload record, to
     * NetworkHelperImpl.sendToPlayer(class_3222, List). A missing class or method moves silently
     * to the Fabric wrapper's sendToPlayer with the same arguments. A failed invoke at either
     * stage is logged at debug. If both stages are unavailable, the outer catch logs at debug and
     * the method returns without sending.
     */
    public static void sendToPlayer(class_3222 player, List<CubeInfo> cubes) {
        // Try platform network helper first
        try {
            Class<?> helper = Class.forName("net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl");
            try {
                java.lang.reflect.Method m = helper.getDeclaredMethod("sendToPlayer", class_3222.class, java.util.List.class);
                m.setAccessible(true);
                try {
                    m.invoke(null, player, cubes);
                    return;
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] platform helper invoke failed: {}", t.toString());
                }
            } catch (NoSuchMethodException ignored) {}
        } catch (ClassNotFoundException ignored) {}

        // Try the fabric wrapper as a fallback (reflective)
        try {
            Class<?> fabricPayload = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncNearbyCubesPayload");
            java.lang.reflect.Method sendm = fabricPayload.getDeclaredMethod("sendToPlayer", class_3222.class, java.util.List.class);
            sendm.setAccessible(true);
            try {
                sendm.invoke(null, player, cubes);
                return;
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] fabric wrapper invoke failed: {}", t.toString());
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] sendToPlayer: no platform sender available: {}", t.toString());
        }
    }
    
    /**
     * Returns after the first loader whose static registerClientReceiver invokes cleanly. Absent
     * classes or methods are skipped without logging.
     */
    public static void registerClientReceiver() {
        // Attempt loader-specific explicit registration; do not call the other loader's class directly
        try {
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncNearbyCubesPayload");
            java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] fabric register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
        try {
            // This NeoForge lookup names a class directly under the neoforge package. The Fabric
            // lookup above uses the fabric.network package.
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.SyncNearbyCubesPayload");
            java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC NEARBY CUBES] neoforge register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
    }
}
