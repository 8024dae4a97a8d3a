/*
 * Sends a converter's stage, progress, discount count and villager SNBT string to one player. send
 * first calls a Fabric send with all five values. If that class is missing or the call fails, send
 * falls back to a NetworkHelper method that takes only the position, progress, a villager flag and
 * a class_3850 argument. registerClientReceiver tries the Fabric receiver registration and then
 * the NeoForge one, in that order.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncConverterMenuPayload(
	class_2338 pos,
	int stage,
	int progress,
	int discountCount,
	String villagerSnbt
) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<SyncConverterMenuPayload> TYPE = 
		new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_converter_menu"));

	@Override
	public CustomPacketPayload.Type<SyncConverterMenuPayload> type() {
		return TYPE;
	}

	public static void send(class_3222 player, class_2338 pos, int stage, int progress, int discountCount, String villagerSnbt) {
		// Try the Fabric implementation first
		try {
			Class<?> fabricPayload = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncConverterMenuPayload");
			java.lang.reflect.Method sendMethod = fabricPayload.getDeclaredMethod("send", class_3222.class, class_2338.class, int.class, int.class, int.class, String.class);
			// NoSuchMethodException and exceptions thrown inside the Fabric send reach the
			// Throwable branch and are logged as errors before the fallback runs, while a missing
			// class falls through silently.
			sendMethod.invoke(null, player, pos, stage, progress, discountCount, villagerSnbt);
			return;
		} catch (ClassNotFoundException ignored) {
			// Not on Fabric, try the NetworkHelper fallback
		} catch (Throwable t) {
			// Log any other exception and fall through to platform fallback
			PocketVillagersMod.LOGGER.error("[SyncConverterMenuPayload] Fabric send failed: {}", t.toString());
		}

		// Platform fallback: send through NetworkHelper.sendSyncConverterMenu
		try {
			// The platform helper expects a hasVillager boolean; it is derived from the stage.
			boolean hasVillager = stage > 0;
			// Example: stage 0 gives hasVillager false, stage 1 or higher gives true, and a
			// negative stage also gives false.
			Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
			// discountCount and villagerSnbt are not forwarded on this path, so the client gets
			// only progress and the derived flag.
			java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendSyncConverterMenu", class_3222.class, class_2338.class, int.class, boolean.class, class_3850.class);
			// No villager data is passed.
			sendMethod.invoke(null, player, pos, progress, hasVillager, (class_3850) null);
		} catch (Throwable t) {
			// Any failure in the fallback, including a missing NetworkHelper, is logged as an
			// error and the update is dropped.
			PocketVillagersMod.LOGGER.error("[SyncConverterMenuPayload] Platform send failed: {}", t.toString());
		}
	}

	public static void registerClientReceiver() {
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncConverterMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC CONVERTER MENU] fabric register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
		// NeoForge registration is tried only after the Fabric class, its method or its invoke has
		// failed.
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncConverterMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC CONVERTER MENU] neoforge register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
	}
}
