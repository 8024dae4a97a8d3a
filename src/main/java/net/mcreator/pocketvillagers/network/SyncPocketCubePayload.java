/*
 * Sends the state of one pocket cube menu to a player: its position, whether it has a workstation,
 * and a level and xp value. The send builds a record and forwards it reflectively to
 * NetworkHelper.sendToPlayer. Client registration probes a Fabric class, then a NeoForge class,
 * and lets whichever is present register the receiver.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncPocketCubePayload(
    class_2338 pos,
    boolean hasWorkstation,
    int level,
    int xp
) implements CustomPacketPayload {

    /**
     * The channel path is sync_pocket_cube_menu under the pocket_villagers namespace. type()
     * returns this shared instance.
     */
    public static final CustomPacketPayload.Type<SyncPocketCubePayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_pocket_cube_menu"));

    @Override
    public CustomPacketPayload.Type<SyncPocketCubePayload> type() {
        return TYPE;
    }

    /**
     * Each call looks up NetworkHelper.sendToPlayer(class_3222, Object) anew. Every failure, from
     * lookup to invocation, is caught as Throwable and logged at error level, so the caller is
     * never interrupted.
     */
    public static void send(class_3222 player, class_2338 pos, boolean hasWorkstation, int level, int xp) {
        try {
            Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
            java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendToPlayer",
                    class_3222.class, Object.class);
            sendMethod.invoke(null, player, new SyncPocketCubePayload(pos, hasWorkstation, level, xp));
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[SyncPocketCubePayload] Failed to send: {}", t.toString());
        }
    }

    /**
     * Stops at the first loader class whose static method invokes without throwing. A missing
     * class or method is passed over without a log entry. An invoke that throws is logged at
     * debug, and the next loader is still tried.
     */
    public static void registerClientReceiver() {
        try {
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncPocketCubePayload");
            java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC POCKET CUBE] fabric register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
        try {
            Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncPocketCubePayload");
            java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
            m.setAccessible(true);
            try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC POCKET CUBE] neoforge register invoke failed: {}", t.toString()); }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
    }
}
