package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.PocketVillagersMod;

/**
 * Platform-specific packet registration utilities.
 * This class contains registration code that depends on platform-specific APIs.
 */
public final class PacketUtils {
	private PacketUtils() {}

	/**
	 * All four registrations share one try, so a throw skips the rest and is only logged. Because
	 * nothing is rethrown, the reflective caller treats the call as a success.
	 */
	public static void registerPacketCodecs() {
		// Register C2S payloads
		try {
			ReleasePocketVillagerPacket.register();
			ReleaseStorageVillagerPacket.register();
			EjectWorkstationPacket.register();
			MenuStateUpdateC2SPacket.register();
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("Failed to register C2S payloads", t);
		}
	}

}
