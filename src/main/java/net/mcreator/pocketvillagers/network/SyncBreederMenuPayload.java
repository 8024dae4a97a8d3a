/*
 * Carries a breeder's state to one player: food points, bed count, remaining ticks and interval,
 * which of two adult and three baby slots are filled, and each baby's growth as a double. send
 * first looks for a Fabric class whose send takes exactly these fourteen parameters and forwards
 * the loose values to it. If that class is absent or its send throws, send builds this record and
 * hands it to a NeoForge sendToPlayer utility, and it logs a warning only when both attempts fail.
 * registerClientReceiver follows the same Fabric-then-NeoForge order and stops at the first
 * success.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncBreederMenuPayload(class_2338 pos, int foodPoints, int bedCount, int remainingTicks, int breedInterval, boolean hasVillager1, boolean hasVillager2, boolean hasBaby0, boolean hasBaby1, boolean hasBaby2, double baby0Growth, double baby1Growth, double baby2Growth) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<SyncBreederMenuPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_breeder_menu"));

	@Override
	public CustomPacketPayload.Type<SyncBreederMenuPayload> type() { return TYPE; }

	public static void send(class_3222 player, class_2338 pos, int foodPoints, int bedCount, int remainingTicks, int breedInterval, boolean hasVillager1, boolean hasVillager2, boolean hasBaby0, boolean hasBaby1, boolean hasBaby2, double baby0Growth, double baby1Growth, double baby2Growth) {
		// 1) Try Fabric implementation via reflection (defensive against missing platform classes)
		try {
			Class<?> fabricImpl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncBreederMenuPayload");
			// This parameter list must match the Fabric method's declared signature exactly,
			// primitive types included. Any difference gives NoSuchMethodException, and the
			// NeoForge path is tried instead.
			java.lang.reflect.Method sendm = fabricImpl.getDeclaredMethod("send", class_3222.class, class_2338.class, int.class, int.class, int.class, int.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, double.class, double.class, double.class);
			sendm.setAccessible(true);
			try {
				// The boxed arguments are unboxed by reflection to the int, boolean and double
				// parameters.
				sendm.invoke(null, player, pos, foodPoints, bedCount, remainingTicks, breedInterval, hasVillager1, hasVillager2, hasBaby0, hasBaby1, hasBaby2, baby0Growth, baby1Growth, baby2Growth);
				// Returning after a successful send keeps the NeoForge path from running as well.
				return;
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("[SYNC BREEDER MENU] fabric send failed: {}", t.toString());
			}
		} catch (ClassNotFoundException ignored) {
		} catch (NoSuchMethodException ignored) {
		}

		// 2) Try NeoForge via NeoForgePacketUtils.sendToPlayer(ServerPlayer, payload) reflectively
		try {
			// The record is built only on this path; the Fabric path gets the loose values
			// instead.
			SyncBreederMenuPayload payload = new SyncBreederMenuPayload(pos, foodPoints, bedCount, remainingTicks, breedInterval, hasVillager1, hasVillager2, hasBaby0, hasBaby1, hasBaby2, baby0Growth, baby1Growth, baby2Growth);
			Class<?> utils = Class.forName("net.mcreator.pocketvillagers.neoforge.NeoForgePacketUtils");
			java.lang.reflect.Method m = utils.getDeclaredMethod("sendToPlayer", class_3222.class, Object.class);
			m.setAccessible(true);
			try {
				m.invoke(null, player, payload);
				return;
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("[SYNC BREEDER MENU] neoforge sendToPlayer failed: {}", t.toString());
			}
		} catch (ClassNotFoundException ignored) {
		} catch (NoSuchMethodException ignored) {
		}

		// Reached when neither platform accepted the update, including when a platform was found
		// but its send threw; those failures were logged only at debug level.
		PocketVillagersMod.LOGGER.warn("[SYNC BREEDER MENU] No platform sender available");
	}

	public static void registerClientReceiver() {
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncBreederMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC BREEDER MENU] fabric register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
		// Reached when the Fabric class or method is missing or its invoke threw. If the NeoForge
		// lookup fails too, nothing is registered and no warning is logged.
		try {
			Class<?> impl = Class.forName("net.mcreator.pocketvillagers.neoforge.network.SyncBreederMenuPayload");
			java.lang.reflect.Method m = impl.getDeclaredMethod("registerClientReceiver");
			m.setAccessible(true);
			try { m.invoke(null); return; } catch (Throwable t) { PocketVillagersMod.LOGGER.debug("[SYNC BREEDER MENU] neoforge register invoke failed: {}", t.toString()); }
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {}
	}
}
