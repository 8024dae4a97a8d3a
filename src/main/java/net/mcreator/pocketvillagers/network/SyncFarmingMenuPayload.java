/*
 * Sends a farming block's timer values, an automation flag, a villager flag and the villager data
 * to one player, with the data carried as an SNBT string. send turns the class_2487 data into text
 * before building the record. It then logs the string length at debug level and passes the record
 * to NetworkHelper.sendToPlayer, found by reflection. registerClientReceiver tries a Fabric
 * receiver registration and then a NeoForge one.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncFarmingMenuPayload(class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate, boolean hasVillager, String villagerDataSnbt) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<SyncFarmingMenuPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_farming_menu"));

	@Override
	public CustomPacketPayload.Type<SyncFarmingMenuPayload> type() { return TYPE; }

	public static void send(class_3222 player, class_2338 pos, int remainingTicks, int progressInterval, boolean canAutomate, boolean hasVillager, class_2487 villagerData) {
		// Starts empty, so null data, data for which method_33133 returns true, or a toString
		// failure all send an empty string rather than null.
		String snbt = "";
		try { if (villagerData != null && !villagerData.method_33133()) snbt = villagerData.toString(); } catch (Throwable ignored) {}
		// hasVillager is sent as given and is not checked against the string, so the flag can be
		// true while snbtLen is 0.
		PocketVillagersMod.LOGGER.debug("[SyncFarmingMenuPayload] Sending: hasVillager={}, snbtLen={}", hasVillager, snbt.length());
		try {
			Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
			java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendToPlayer", class_3222.class, Object.class);
			// A failure in the lookup or in the helper's own send is logged as an error, and the
			// update is not retried.
			sendMethod.invoke(null, player, new SyncFarmingMenuPayload(pos, remainingTicks, progressInterval, canAutomate, hasVillager, snbt));
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[SyncFarmingMenuPayload] Failed to send: {}", t.toString());
		}
	}

	public static void registerClientReceiver() {
		// Try Fabric impl
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncFarmingMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC FARMING MENU] fabric register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
		// Try NeoForge impl
		try {
			// Reached only when the Fabric path did not return. A NeoForge failure is logged at
			// debug and leaves nothing registered.
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncFarmingMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC FARMING MENU] neoforge register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
	}
}
