/*
 * Sends a fishing block's remaining ticks, progress interval and automation flag to one player. It
 * builds this record and passes it to sendToPlayer on NetworkHelper, which is looked up by
 * reflection on every call. registerClientReceiver tries a Fabric class first and a NeoForge class
 * second, and returns after the first invoke that does not throw.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncFishingMenuPayload(class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<SyncFishingMenuPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_fishing_menu"));

	@Override
	public CustomPacketPayload.Type<SyncFishingMenuPayload> type() { return TYPE; }

	public static void send(class_3222 player, class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate) {
		// Route through the platform NetworkHelper
		try {
			// Class.forName and getDeclaredMethod run on each send, not once. Any failure,
			// including one thrown inside sendToPlayer and wrapped by reflection, is logged as an
			// error and the update is dropped.
			Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
			java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendToPlayer", class_3222.class, Object.class);
			sendMethod.invoke(null, player, new SyncFishingMenuPayload(pos, remainingTicks, progressInterval, canAutomate));
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[SyncFishingMenuPayload] Failed to send: {}", t.toString());
		}
	}

	public static void registerClientReceiver() {
		// Try Fabric impl first
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncFishingMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			// setAccessible lets the call reach the method even if it is not public. A missing
			// class or method skips straight to the NeoForge attempt without logging.
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC FISHING MENU] fabric register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
		// Try NeoForge impl
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncFishingMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			// If both attempts fail, the method returns with only debug logs, and the client has
			// no receiver for this type.
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC FISHING MENU] neoforge register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
	}
}
