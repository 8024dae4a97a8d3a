/*
 * Carries a block position from server to client so the client drops its cached auto-trader offers
 * for that spot. On the server, sendToAll writes only the position into a fresh buffer for each
 * player tracking it in a server level. On the client, the receiver reads that position back and
 * removes the entry from AutoTraderOffersCache on the client thread.
 */
package net.mcreator.pocketvillagers.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClearAutoTraderCachePayload(class_2338 pos) implements CustomPacketPayload {

	public static final Type<ClearAutoTraderCachePayload> ID = new Type<>(
			Compat.fromNamespaceAndPath("pocket_villagers", "clear_autotrader_cache"));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	// Client-side receiver registration
	public static void registerClientReceiver() {
		ClientPlayNetworking.registerGlobalReceiver(ID.id(), (client, handler, buf, responseSender) -> {
			class_2338 pos = buf.method_10811();
			// The receiver runs on the network thread, and the cache is a plain HashMap, so the
			// removal is handed to client.execute.
			client.execute(() -> {
				// clear only the cached offers for that position
				net.mcreator.pocketvillagers.network.AutoTraderOffersCache.clearOffers(pos);
				PocketVillagersMod.LOGGER.debug("Cleared AutoTrader offers cache for {}", pos);
			});
		});
	}

	// Send this packet to all players tracking the provided level and position
	public static void sendToAll(class_1937 level, class_2338 pos) {
		// Only a server level has tracking players; for a client level this returns without
		// sending anything.
		if (!(level instanceof class_3218 sw))
			return;
		ClearAutoTraderCachePayload payload = new ClearAutoTraderCachePayload(pos);
		// Send to players tracking this position
		for (class_3222 player : PlayerLookup.tracking(sw, pos)) {
			// A failure for one player is swallowed here, so the remaining tracking players still
			// receive the packet.
			try {
				class_2540 buf = new class_2540(Unpooled.buffer());
				buf.method_10807(pos);
				ServerPlayNetworking.send(player, ID.id(), buf);
			} catch (Throwable t) {
				// ignore
			}
		}
	}
}
