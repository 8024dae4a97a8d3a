/*
 * Syncs mining-menu state to one player: position, remaining ticks, a progress interval and
 * whether automation is allowed. It uses the same reflective pattern as the other menu payloads.
 * Sending goes through NetworkHelper.sendToPlayer, and client registration goes through the Fabric
 * implementation, falling back to the NeoForge one.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncMiningMenuPayload(class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate) implements CustomPacketPayload {

    /**
     * The channel id is pocket_villagers:sync_mining_menu. type() always returns this instance.
     */
    public static final CustomPacketPayload.Type<SyncMiningMenuPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_mining_menu"));

    @Override
    public CustomPacketPayload.Type<SyncMiningMenuPayload> type() {
        return TYPE;
    }

    /**
     * Packs the four values into a new record and invokes NetworkHelper.sendToPlayer reflectively.
     * Lookup or invocation problems are caught as Throwable and logged at error level without
     * propagating, so a failed send is visible only in the log.
     */
    public static void send(class_3222 player, class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate) {
        try {
            Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
            java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendToPlayer",
                    class_3222.class, Object.class);
            sendMethod.invoke(null, player, new SyncMiningMenuPayload(pos, remainingTicks, progressInterval, canAutomate));
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SyncMiningMenuPayload] Failed to send: {}", t.toString());
        }
    }

    /**
     * Only one loader registration is meant to succeed. A successful Fabric invoke returns before
     * NeoForge is tried. A ClassNotFoundException or NoSuchMethodException skips that loader
     * quietly, while a failing invoke is logged at debug level and the next loader is still tried.
     */
    public static void registerClientReceiver() {
        try {
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncMiningMenuPayload");
            java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC MINING MENU] fabric register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
        try {
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncMiningMenuPayload");
            java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC MINING MENU] neoforge register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
    }
}
