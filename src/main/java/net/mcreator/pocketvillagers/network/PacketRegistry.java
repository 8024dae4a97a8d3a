/*
 * Runs registration steps from common code by loading a platform helper class by name at run time
 * and calling its static method of the same name. Each of the three entry points tries the
 * PacketUtils class in this package first, then the NeoForge class, and returns after the first
 * call that succeeds.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

/**
 * Platform-agnostic packet registration helper.
 *
 * This delegates to platform-specific `PacketUtils` implementations via reflection so calls from
 * common code can invoke the appropriate registration methods without
 * importing platform-only classes at compile time.
 */
public final class PacketRegistry {
	private PacketRegistry() {}

	/**
	 * If PacketUtils loads but the call fails, the error goes to standard error and the NeoForge
	 * class is still tried; this includes an exception thrown inside the method, which invoke
	 * wraps. If neither class exists, the method does nothing and reports nothing.
	 */
	public static void registerPacketCodecs() {
		try {
			Class<?> pu = Class.forName("net.mcreator.pocketvillagers.network.PacketUtils");
			try {
				Method m = pu.getMethod("registerPacketCodecs");
				// A null target works only because the method is static, and getMethod finds it
				// only if it is public.
				m.invoke(null);
				return;
			} catch (Throwable t) {
				// fall through to try NeoForge impl
				System.err.println("PacketRegistry: failed to invoke fabric PacketUtils.registerPacketCodecs: " + t);
			}
		} catch (ClassNotFoundException ignored) {
			// not Fabric
		}

		try {
			Class<?> nu = Class.forName("net.mcreator.pocketvillagers.neoforge.NeoForgePacketUtils");
			try {
				Method m = nu.getMethod("registerPacketCodecs");
				m.invoke(null);
				return;
			} catch (Throwable t) {
				System.err.println("PacketRegistry: failed to invoke NeoForgePacketUtils.registerPacketCodecs: " + t);
			}
		} catch (ClassNotFoundException ignored) {
			// not NeoForge
		}

		// No-op fallback
	}

	/**
	 * Uses the same two-step lookup for client receivers. When neither class is present, nothing
	 * is registered and nothing is printed.
	 */
	public static void registerClientReceivers() {
		try {
			Class<?> pu = Class.forName("net.mcreator.pocketvillagers.network.PacketUtils");
			try {
				Method m = pu.getMethod("registerClientReceivers");
				m.invoke(null);
				return;
			} catch (Throwable t) {
				System.err.println("PacketRegistry: failed to invoke fabric PacketUtils.registerClientReceivers: " + t);
			}
		} catch (ClassNotFoundException ignored) {
			// not Fabric
		}

		try {
			Class<?> nu = Class.forName("net.mcreator.pocketvillagers.neoforge.NeoForgePacketUtils");
			try {
				Method m = nu.getMethod("registerClientReceivers");
				m.invoke(null);
				return;
			} catch (Throwable t) {
				System.err.println("PacketRegistry: failed to invoke NeoForgePacketUtils.registerClientReceivers: " + t);
			}
		} catch (ClassNotFoundException ignored) {
			// not NeoForge
		}
	}

	public static void registerServerHandlers() {
		try {
			Class<?> pu = Class.forName("net.mcreator.pocketvillagers.network.PacketUtils");
			try {
				Method m = pu.getMethod("registerServerHandlers");
				m.invoke(null);
				return;
			} catch (Throwable t) {
				System.err.println("PacketRegistry: failed to invoke fabric PacketUtils.registerServerHandlers: " + t);
			}
		} catch (ClassNotFoundException ignored) {
			// not Fabric
		}

		try {
			Class<?> nu = Class.forName("net.mcreator.pocketvillagers.neoforge.NeoForgePacketUtils");
			try {
				Method m = nu.getMethod("registerServerHandlers");
				m.invoke(null);
				return;
			} catch (Throwable t) {
				System.err.println("PacketRegistry: failed to invoke NeoForgePacketUtils.registerServerHandlers: " + t);
			}
		} catch (ClassNotFoundException ignored) {
			// not NeoForge
		}
	}
}
