/*
 * Carries a position and a tick count to one player's client under the start_ironfarm_hologram id.
 * Both sending and client registration go through platform classes that are looked up by
 * reflection at runtime. send wraps the values in a new record and hands it to a static
 * sendToPlayer on NetworkHelper. registerClientReceiver tries a Fabric class and then a NeoForge
 * class, and stops at the first whose registerClientReceiver runs without throwing. Neither method
 * throws: every lookup or invoke failure is logged or swallowed.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StartIronFarmHologramPayload(class_2338 pos, int ticks) implements CustomPacketPayload {
	/**
	 * Shared by every instance, and type() returns this one object, so every payload of this
	 * record reports the same id.
	 */
	public static final CustomPacketPayload.Type<StartIronFarmHologramPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath(
			"pocket_villagers", "start_ironfarm_hologram")
	);

	@Override
	public CustomPacketPayload.Type<StartIronFarmHologramPayload> type() {
		return TYPE;
	}

	public static void send(class_3222 player, class_2338 pos, int ticks) {
		// Any Throwable lands in the catch below, including a missing class or method or an
		// exception raised inside sendToPlayer (which reflection wraps), and ends in one error log
		// with the packet dropped.
		try {
			Class<?> networkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
			java.lang.reflect.Method sendMethod = networkHelper.getDeclaredMethod("sendToPlayer", class_3222.class, Object.class);
			sendMethod.invoke(null, player, new StartIronFarmHologramPayload(pos, ticks));
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[StartIronFarmHologramPayload] Failed to send: {}", t.toString());
		}
	}

	public static void registerClientReceiver() {
		// Try Fabric impl
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.StartIronFarmHologramPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			// A successful invoke returns at once, so the NeoForge lookup is skipped. An exception
			// from the invoked method is logged at debug and falls through, and a missing class or
			// method falls through without logging.
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[START IRON FARM HOLOGRAM] fabric register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
		// Try NeoForge impl
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.StartIronFarmHologramPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			// If this attempt also fails, the method returns with no receiver registered and
			// nothing logged above debug.
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[START IRON FARM HOLOGRAM] neoforge register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
	}
}
