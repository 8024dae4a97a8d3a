/*
 * Defines the payload that carries terminal villager data: for each cube, its cubePos, cubeType,
 * cubeName and a list of villager slots, each holding a class_2487 compound. Sending and client
 * registration are not done here. Both static methods look up loader-specific classes by
 * reflection and hand the work to the first one that can be called. Any failure is logged at debug
 * level and swallowed, so if no sender is found the call simply does nothing. A public static
 * list, cachedVillagers, is shared state that any code can read, replace or clear.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncTerminalVillagersPayload(List<CubeVillagerData> cubeVillagers) implements CustomPacketPayload {

    /**
     * Public and not final, so any code can reassign it. getCachedVillagers returns this live list
     * itself, not a copy.
     */
    public static List<CubeVillagerData> cachedVillagers = new ArrayList<>();

    public static List<CubeVillagerData> getCachedVillagers() {
        return cachedVillagers;
    }

    /**
     * Empties the same list object in place, so any reference taken earlier from
     * getCachedVillagers is emptied too.
     */
    public static void clearCache() {
        cachedVillagers.clear();
    }

    /**
     * Channel id "pocket_villagers:sync_terminal_villagers", returned by type().
     */
    public static final Type<SyncTerminalVillagersPayload> ID =
            new Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_terminal_villagers"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * One entry per cube. The villagers list is stored by reference exactly as passed in.
     */
    public static class CubeVillagerData {
        public final class_2338 cubePos;
        public final String cubeType;
        public final String cubeName;
        public final List<VillagerSlot> villagers;

        public CubeVillagerData(class_2338 cubePos, String cubeType, String cubeName, List<VillagerSlot> villagers) {
            this.cubePos = cubePos;
            this.cubeType = cubeType;
            this.cubeName = cubeName;
            this.villagers = villagers;
        }
    }

    /**
     * This nested type is a separate type from the top-level VillagerSlot class, even though their
     * fields match.
     */
    public static class VillagerSlot {
        public final int slotIndex;
        public final class_2487 villagerData;

        public VillagerSlot(int slotIndex, class_2487 villagerData) {
            this.slotIndex = slotIndex;
            this.villagerData = villagerData;
        }
    }

    /**
     * Stops at the first reflective invoke that returns normally. A helper whose invoke throws is
     * logged and the fabric path is tried next.
     */
    public static void sendToPlayer(class_3222 player, List<CubeVillagerData> cubeVillagers) {
        // Try the platform network helper first
        try {
            Class<?> helper = Class.forName("net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl");
            try {
                Method m = helper.getDeclaredMethod("sendTerminalVillagersToPlayer", class_3222.class, List.class);
                m.setAccessible(true);
                // A throw from inside the target method arrives here wrapped in
                // InvocationTargetException, and it also falls through to the fallback.
                try { m.invoke(null, player, cubeVillagers); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] platform helper invoke failed: {}", t.toString()); }
            } catch (NoSuchMethodException e) { /* helper has no such method */ }
        } catch (ClassNotFoundException e) { /* no platform helper present */ }
        // Fallback: the fabric-specific SyncTerminalVillagersPayload.sendToPlayer.
        try {
            // If this class or method is missing, the outer Throwable catch logs it and the method
            // ends without sending anything.
            Class<?> fabricPayload = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncTerminalVillagersPayload");
            Method sendm = fabricPayload.getDeclaredMethod("sendToPlayer", class_3222.class, List.class);
            sendm.setAccessible(true);
            try { sendm.invoke(null, player, cubeVillagers); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] fabric wrapper invoke failed: {}", t.toString()); }
        } catch (Throwable rethrow) { PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] sendToPlayer: no platform sender available: {}", rethrow.toString()); }
    }

    /**
     * Register client receiver for Sync Terminal Villagers payload.
     * Tries the fabric implementation first, then the neoforge one.
     */
    public static void registerClientReceiver() {
        // Loader-specific implementations are looked up by reflection
        try {
            // Tries fabric first. If the class or method is missing it moves on silently; if the
            // invoke throws, it logs and also moves on to neoforge.
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncTerminalVillagersPayload");
            Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] fabric register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
        // Reached only when the fabric invoke did not return normally. A neoforge failure is
        // logged and nothing more is tried.
        try {
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncTerminalVillagersPayload");
            Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC TERMINAL VILLAGERS] neoforge register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
    }
}
