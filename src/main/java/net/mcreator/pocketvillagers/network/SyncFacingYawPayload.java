/*
 * Sends a position and an integer yaw to one player through the generic sendToPlayer on
 * NetworkHelper, which is found by reflection. The client receiver is registered by trying a
 * Fabric class and then a NeoForge class, and failures at any step are logged rather than thrown.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncFacingYawPayload(class_2338 pos, int yaw) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<SyncFacingYawPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_facing_yaw"));

	@Override
	public CustomPacketPayload.Type<SyncFacingYawPayload> type() { return TYPE; }
	
	public static void send(class_3222 player, class_2338 pos, int yaw) {
		try {
			Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
			java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendToPlayer", class_3222.class, Object.class);
			// A new record is built on each call and passed as Object, so the lookup must match
			// the helper's declared (class_3222, Object) signature.
			sendMethod.invoke(null, player, new SyncFacingYawPayload(pos, yaw));
		} catch (Throwable t) {
			// The log call is itself wrapped, so even a failure in logging cannot escape send; the
			// payload is dropped either way.
			try { PocketVillagersMod.LOGGER.warn("[SyncFacingYawPayload] Failed to send: {}", t.toString()); } catch (Throwable ignored) {}
		}
	}

	public static void registerClientReceiver() {
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncFacingYawPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC FACING YAW] fabric register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
		// Runs after a Fabric lookup or invoke failure. If this fails as well, the method returns
		// with no receiver registered.
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncFacingYawPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC FACING YAW] neoforge register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
	}
}
