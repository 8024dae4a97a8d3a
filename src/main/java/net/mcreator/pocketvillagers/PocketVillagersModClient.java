package net.mcreator.pocketvillagers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocksRenderers;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.network.ClearAutoTraderCachePayload;
import net.mcreator.pocketvillagers.network.ClearIronFarmPreviewPayload;
import net.mcreator.pocketvillagers.network.SetTerminalViewPayload;
import net.mcreator.pocketvillagers.network.StartIronFarmHologramPayload;
import net.mcreator.pocketvillagers.network.SyncAutoTraderOffersPayload;
import net.mcreator.pocketvillagers.network.SyncBreederMenuPayload;
import net.mcreator.pocketvillagers.network.SyncConverterMenuPayload;
import net.mcreator.pocketvillagers.network.SyncFacingYawPayload;
import net.mcreator.pocketvillagers.network.SyncFarmingMenuPayload;
import net.mcreator.pocketvillagers.network.SyncFishingMenuPayload;
import net.mcreator.pocketvillagers.network.SyncIronFarmMenuPayload;
import net.mcreator.pocketvillagers.network.SyncMiningMenuPayload;
import net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload;
import net.mcreator.pocketvillagers.network.SyncPocketCubePayload;
import net.mcreator.pocketvillagers.network.SyncStorageContentsPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalFuelPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload;

/**
 * Client-only initializer that references every network payload class directly. A class missing at
 * runtime surfaces as NoClassDefFoundError at its call, and the surrounding catch absorbs it.
 */
@Environment(EnvType.CLIENT)
public class PocketVillagersModClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// This call, SyncPocketCubePayload and SyncFacingYawPayload are not guarded, so an
		// exception from any of them aborts the rest of client init.
		PocketVillagersModBlocksRenderers.clientLoad();

		// Register client screens if present
		try {
			PocketVillagersModScreens.clientLoad();
		} catch (Throwable ignored) {
		}

		try {
			PocketVillagersModMenus.clientLoad();
		} catch (Throwable ignored) {
		}

		// Register client receivers for cube synchronization payloads
		SyncPocketCubePayload.registerClientReceiver();
		// From here on, each receiver is wrapped on its own. A failure is swallowed without
		// logging, and the following registrations still run.
		try {
			SyncNearbyCubesPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receivers for storage contents sync
		try {
			SyncStorageContentsPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receivers for Pocket Terminal sync/view payloads
		try {
			SyncTerminalFuelPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}
		try {
			SetTerminalViewPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}
		try {
			SyncTerminalVillagersPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Auto-Trader sync payloads
		try {
			// This payload is registered through register rather than registerClientReceiver,
			// unlike every other receiver in this method.
			SyncAutoTraderOffersPayload.register();
		} catch (Throwable ignored) {
		}
		try {
			ClearAutoTraderCachePayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receivers for breeder and converter payloads (screen sync)
		try {
			SyncBreederMenuPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}
		try {
			SyncConverterMenuPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receivers for Iron Farm payloads
		try {
			SyncIronFarmMenuPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}
		try {
			ClearIronFarmPreviewPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receivers for mining, fishing and farming payloads
		try {
			SyncMiningMenuPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}
		try {
			SyncFishingMenuPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}
		try {
			SyncFarmingMenuPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receivers for server-driven Iron Farm hologram starts
		try {
			// The facing yaw receiver that follows is called last and unguarded, so it throws to
			// the caller only after all guarded registrations have been attempted.
			StartIronFarmHologramPayload.registerClientReceiver();
		} catch (Throwable ignored) {
		}

		// Register client receiver for facing yaw sync (server -> client)
		SyncFacingYawPayload.registerClientReceiver();
	}
}
