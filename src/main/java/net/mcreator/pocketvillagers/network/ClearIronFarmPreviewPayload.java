/*
 * Server-to-client payload telling a client to clear the iron farm preview at a position, with
 * every platform call made by reflection. send looks up a static
 * NetworkHelper.sendToPlayer(ServerPlayer, Object) at runtime and logs any failure.
 * registerClientReceiver first tries a Fabric class of the same simple name, then a NeoForge one,
 * and stops at the first whose static registerClientReceiver runs without throwing.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClearIronFarmPreviewPayload(class_2338 pos) implements CustomPacketPayload {

	public static final Type<ClearIronFarmPreviewPayload> TYPE = new Type<>(
			Compat.fromNamespaceAndPath("pocket_villagers", "clear_ironfarm_preview"));

	@Override
	public Type<ClearIronFarmPreviewPayload> type() {
		return TYPE;
	}

	public static void send(class_3222 player, class_2338 pos) {
		try {
			Class<?> platformNetworkHelper = Class.forName("net.mcreator.pocketvillagers.platform.NetworkHelper");
			Method m = platformNetworkHelper.getDeclaredMethod("sendToPlayer", class_3222.class, Object.class);
			// The method is static, so invoke gets null as its target.
			m.invoke(null, player, new ClearIronFarmPreviewPayload(pos));
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClearIronFarmPreviewPayload] Failed to send: {}", t.toString());
		}
	}

	public static void registerClientReceiver() {
		try {
			Class<?> fabric = Class
					.forName("net.mcreator.pocketvillagers.fabric.network.ClearIronFarmPreviewPayload");
			java.lang.reflect.Method m = fabric.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			// It returns only after a successful call; if the Fabric method throws, control falls
			// through to the NeoForge attempt.
			try {
				m.invoke(null);
				return;
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("[CLEAR IRON FARM PREVIEW] fabric register invoke failed: {}", t.toString());
			}
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {
		}

		// Reached when the Fabric class or method is missing or its call threw. If the NeoForge
		// class or method is also missing, no receiver is registered and nothing is logged.
		try {
			Class<?> neoforge = Class
					.forName("net.mcreator.pocketvillagers.neoforge.network.ClearIronFarmPreviewPayload");
			java.lang.reflect.Method m = neoforge.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try {
				m.invoke(null);
				return;
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("[CLEAR IRON FARM PREVIEW] neoforge register invoke failed: {}", t.toString());
			}
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {
		}
	}
}
