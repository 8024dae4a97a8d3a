package net.mcreator.pocketvillagers.neoforge;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.network.EjectWorkstationPacket;
import net.mcreator.pocketvillagers.network.MenuStateUpdateC2SPacket;
import net.mcreator.pocketvillagers.network.OpenRemoteCubePayload;
import net.mcreator.pocketvillagers.network.OpenStorageFromTerminalPayload;
import net.mcreator.pocketvillagers.network.RefreshTradesPacket;
import net.mcreator.pocketvillagers.network.ReleasePocketVillagerPacket;
import net.mcreator.pocketvillagers.network.ReleaseStorageVillagerPacket;
import net.mcreator.pocketvillagers.network.ReopenTerminalPayload;
import net.mcreator.pocketvillagers.network.RequestStorageContentsPayload;
import net.mcreator.pocketvillagers.network.StoreVillagerToStoragePayload;
import net.mcreator.pocketvillagers.network.TransferVillagerBetweenCubesPayload;
import net.mcreator.pocketvillagers.network.TransferVillagerPayload;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * NeoForge implementation of packet utilities using the Fabric networking API.
 *
 * <p>Failures are caught and logged at debug level instead of being propagated.</p>
 */
public final class NeoForgePacketUtils {

	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private NeoForgePacketUtils() {
	}

	// Track if codecs have been registered to avoid double registration
	private static boolean codecsRegistered = false;

	/**
	 * Send a payload to a specific player.
	 *
	 * @param serverPlayer the player (server-side)
	 * @param payload      the payload instance (must be a CustomPacketPayload)
	 */
	public static void sendToPlayer(ServerPlayer serverPlayer, Object payload) {
		try {
			// Anything that is not a CustomPacketPayload, null included, is dropped without a log
			// entry.
			if (!(payload instanceof CustomPacketPayload p)) {
				return;
			}
			ServerPlayNetworking.send(serverPlayer, p);
		} catch (Throwable t) {
			// Send failures never reach the caller. Only the message is logged, without the stack
			// trace.
			PocketVillagersMod.LOGGER.debug("NeoForgePacketUtils.sendToPlayer failed: {}", t.getMessage());
		}
	}

	/**
	 * Client-side entry point; only registers the packet codecs.
	 */
	public static void registerClientReceivers() {
		// No client-side receivers are registered here. Calling this more than once is harmless
		// because registerPacketCodecs runs its body only once.
		registerPacketCodecs();
	}

	/**
	 * Send a payload from the client to the server.
	 */
	public static void sendToServer(Object payload) {
		try {
			// Same rule as sendToPlayer: null and objects that are not payloads are dropped
			// without a log entry.
			if (!(payload instanceof CustomPacketPayload p)) {
				return;
			}
			ClientPlayNetworking.send(p);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.debug("NeoForgePacketUtils.sendToServer failed: {}", t.getMessage());
		}
	}

	/**
	 * Register a server-side receiver for a given payload type. Exceptions thrown by the
	 * handler are caught and logged.
	 */
	public static <P extends CustomPacketPayload> void registerServerReceiver(CustomPacketPayload.Type<P> type,
			BiConsumer<P, ServerPlayer> handler) {
		try {
			// A registration failure is logged but not rethrown, so the caller cannot tell whether
			// the receiver is in place.
			ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> {
				try {
					// context.player() gives the ServerPlayer
					handler.accept(payload, context.player());
				} catch (Throwable t) {
					// Handler exceptions stop here and do not propagate into the networking code
					// that delivered the packet.
					PocketVillagersMod.LOGGER.debug(
						"NeoForgePacketUtils.registerServerReceiver handler threw: {}", t.getMessage());
				}
			});
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.debug("NeoForgePacketUtils.registerServerReceiver failed: {}", t.getMessage());
		}
	}

	/**
	 * Register the C2S packet codecs into the PayloadTypeRegistry. Runs only once.
	 *
	 * <p>This is called from registerClientReceivers(). S2C packets are registered in
	 * NetworkHelperImpl.onRegisterPayloads().</p>
	 */
	public static void registerPacketCodecs() {
		// The flag is set before any registration runs. A call that fails partway is never
		// retried, and every later call returns at once.
		if (codecsRegistered) {
			return;
		}
		codecsRegistered = true;

		PocketVillagersMod.LOGGER.debug("NeoForgePacketUtils: Registering all packet codecs to shim registries...");

		// Register C2S packet codecs (client-to-server)
			try {
			// These registrations share one try. If any of them up to TransferVillagerPayload
			// throws, every later one is skipped, including the two STREAM_CODEC ones.
			PayloadTypeRegistry.playC2S().register(ReleaseStorageVillagerPacket.TYPE, ReleaseStorageVillagerPacket.CODEC);
			PayloadTypeRegistry.playC2S().register(ReleasePocketVillagerPacket.TYPE, ReleasePocketVillagerPacket.CODEC);
			PayloadTypeRegistry.playC2S().register(EjectWorkstationPacket.TYPE, EjectWorkstationPacket.CODEC);
			PayloadTypeRegistry.playC2S().register(RefreshTradesPacket.TYPE, RefreshTradesPacket.CODEC);
			PayloadTypeRegistry.playC2S().register(MenuStateUpdateC2SPacket.TYPE, MenuStateUpdateC2SPacket.CODEC);
			// Register remaining payload codecs (IDs provided by these classes)
			PayloadTypeRegistry.playC2S().register(OpenRemoteCubePayload.ID, OpenRemoteCubePayload.CODEC);
			PayloadTypeRegistry.playC2S().register(ReopenTerminalPayload.ID, ReopenTerminalPayload.CODEC);
			PayloadTypeRegistry.playC2S().register(TransferVillagerBetweenCubesPayload.ID, TransferVillagerBetweenCubesPayload.CODEC);
			PayloadTypeRegistry.playC2S().register(RequestStorageContentsPayload.ID, RequestStorageContentsPayload.CODEC);
			PayloadTypeRegistry.playC2S().register(TransferVillagerPayload.ID, TransferVillagerPayload.CODEC);
			// These two use STREAM_CODEC; a failure here does not abort the rest

			try {
				// Each of these has its own try, so one failing does not stop the other. Such
				// failures are not logged.
				PayloadTypeRegistry.playC2S().register(OpenStorageFromTerminalPayload.ID, OpenStorageFromTerminalPayload.STREAM_CODEC);
			} catch (Throwable ignored) {}

			try {
				PayloadTypeRegistry.playC2S().register(StoreVillagerToStoragePayload.ID, StoreVillagerToStoragePayload.STREAM_CODEC);
			} catch (Throwable ignored) {}

			PocketVillagersMod.LOGGER.debug("NeoForgePacketUtils: Registered C2S packet codecs");
		} catch (Throwable t) {
			// Unlike the other failures in this class, this one is logged at error level with the
			// stack trace.
			PocketVillagersMod.LOGGER.error("NeoForgePacketUtils: Failed to register C2S codecs: {}", t.getMessage(), t);
		}

		PocketVillagersMod.LOGGER.debug(
			"NeoForgePacketUtils: S2C packets will be registered in NetworkHelperImpl.onRegisterPayloads()");
		PocketVillagersMod.LOGGER.debug(
			"NeoForgePacketUtils: Server-side packet handlers will be registered in NetworkHelperImpl.onRegisterPayloads()");
	}

	/**
	 * Register server-side packet handlers for all C2S packets by calling each packet's
	 * register method. Unused; handlers are registered in NetworkHelperImpl.onRegisterPayloads().
	 */
	@Deprecated
	private static void registerServerPacketHandlers() {
		// Each registration has its own try, so one failure does not stop the rest. Only the first
		// five log their outcome.
		try {
			// Even if some fail, we continue with others
			try {
				ReleasePocketVillagerPacket.register();
				PocketVillagersMod.LOGGER.debug("[HANDLER REG] ReleasePocketVillagerPacket handler registered");
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("[HANDLER REG] ReleasePocketVillagerPacket failed: {}", t.getMessage());
			}
			
			try {
				ReleaseStorageVillagerPacket.register();
				PocketVillagersMod.LOGGER.debug("[HANDLER REG] ReleaseStorageVillagerPacket handler registered");
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("[HANDLER REG] ReleaseStorageVillagerPacket failed: {}", t.getMessage());
			}
			
			try {
				EjectWorkstationPacket.register();
				PocketVillagersMod.LOGGER.debug("[HANDLER REG] EjectWorkstationPacket handler registered");
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("[HANDLER REG] EjectWorkstationPacket failed: {}", t.getMessage());
			}
			
			try {
				RefreshTradesPacket.register();
				PocketVillagersMod.LOGGER.debug("[HANDLER REG] RefreshTradesPacket handler registered");
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("[HANDLER REG] RefreshTradesPacket failed: {}", t.getMessage());
			}
			
			try {
				MenuStateUpdateC2SPacket.register();
				PocketVillagersMod.LOGGER.debug("[HANDLER REG] MenuStateUpdateC2SPacket handler registered");
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("[HANDLER REG] MenuStateUpdateC2SPacket failed: {}", t.getMessage());
			}

			// Register server-side handlers for payload types (failures ignored)
			try { net.mcreator.pocketvillagers.network.OpenRemoteCubePayload.register(); } catch (Throwable ignored) {}
			try { net.mcreator.pocketvillagers.network.ReopenTerminalPayload.register(); } catch (Throwable ignored) {}
			try { net.mcreator.pocketvillagers.network.TransferVillagerBetweenCubesPayload.registerServerReceiver(); } catch (Throwable ignored) {}
			// Reflection calls a public static no-argument method named register. If there is
			// none, the NoSuchMethodException is swallowed like any other failure.
			try { net.mcreator.pocketvillagers.network.RequestStorageContentsPayload.class.getMethod("register").invoke(null); } catch (Throwable ignored) {}
			try { net.mcreator.pocketvillagers.network.OpenStorageFromTerminalPayload.class.getMethod("register").invoke(null); } catch (Throwable ignored) {}
			try { net.mcreator.pocketvillagers.network.StoreVillagerToStoragePayload.class.getMethod("register").invoke(null); } catch (Throwable ignored) {}

			// Register handlers for PocketTerminal packets
			try { net.mcreator.pocketvillagers.network.PocketTerminalPacketHandlers.registerServerHandlers(); } catch (Throwable ignored) {}

			// This is logged even when registrations above failed, because their errors are caught
			// before reaching this point.
			PocketVillagersMod.LOGGER.debug("NeoForgePacketUtils: Registered server-side packet handlers");
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("NeoForgePacketUtils: Failed to register server handlers: {}", t.getMessage());
		}
	}
}
