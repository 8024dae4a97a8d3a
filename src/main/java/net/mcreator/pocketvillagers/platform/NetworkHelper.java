package net.mcreator.pocketvillagers.platform;

import net.minecraft.class_3222;

/**
 * A minimal common networking helper using a type-safe functional interface.
 *
 * Platform-specific code should call NetworkHelper.setSender(sender) once during
 * initialization (before any sendToPlayer calls).
 *
 * Key points:
 * - Uses a functional interface instead of reflection.
 * - Platform initializers are responsible for registering the actual sender implementation.
 * - Calling sendToPlayer before registration will throw an IllegalStateException.
 */
public class NetworkHelper {
	@FunctionalInterface
	public interface Sender {
		void send(class_3222 player, Object payload);
	}

	/**
	 * Null until setSender runs. While null, sendToPlayer throws.
	 */
	private static Sender INSTANCE = null;

	/**
	 * Set the platform sender implementation. Must be called before sendToPlayer().
	 */
	public static void setSender(Sender sender) {
		INSTANCE = sender;
	}

    /**
     * Send a payload to a player. Calls the registered platform sender or throws if none registered.
     */
	public static void sendToPlayer(class_3222 player, Object payload) {
		// The payload is not type-checked here; the registered sender decides what it accepts.
		// There is no fallback path, unlike the client helper.
		if (INSTANCE != null) {
			INSTANCE.send(player, payload);
			return;
		}

		throw new IllegalStateException("NetworkHelper sender not initialized! Platform code must call NetworkHelper.setSender()");
	}
}
