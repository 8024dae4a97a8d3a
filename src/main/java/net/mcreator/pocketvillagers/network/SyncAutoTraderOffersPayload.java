/*
 * Syncs a position, merchant offers, a selected index and a compound of villager data from the
 * server to one client over a raw byte buffer. sendToPlayer writes the position, the offers
 * compound, the int index and the villager compound in that order. The receiver set up by register
 * reads them back in the same order, so the two sides must change together. The parsed values go
 * to the client thread, where they are stored in AutoTraderOffersCache keyed by position and then
 * summarized in a debug log.
 */
package net.mcreator.pocketvillagers.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncAutoTraderOffersPayload(class_2338 pos, class_1916 offers, int selectedIndex, class_2487 villagerData) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<SyncAutoTraderOffersPayload> TYPE = new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_autotrader_offers"));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

	public static void register() {
		// Fields are read from buf here in the network callback, and only the parsed values are
		// captured by the task handed to client.execute.
		ClientPlayNetworking.registerGlobalReceiver(TYPE.id(), (client, handler, buf, responseSender) -> {
			class_2338 pos = buf.method_10811();
			class_1916 offers = new class_1916(buf.method_10798());
			int selectedIndex = buf.readInt();
			class_2487 villagerData = buf.method_10798();
			// A null compound read from the buffer is replaced with an empty one, so the cache
			// never gets null villager data from this path.
			if (villagerData == null) villagerData = new class_2487();
			final class_2487 finalVillagerData = villagerData;
			final class_1916 finalOffers = offers;
			client.execute(() -> {
				AutoTraderOffersCache.setOffers(pos, finalOffers, selectedIndex, finalVillagerData);
				// The cache is updated before this block runs, so a failure while building the log
				// line cannot lose the received offers; it only logs a warning.
				try {
					class_2487 vd = finalVillagerData;
					int offersCount = finalOffers == null ? 0 : finalOffers.size();
					if (vd == null || vd.method_33133()) {
						PocketVillagersMod.LOGGER.debug("SyncAutoTraderOffersPayload: received offers for pos={} offersCount={} selected={} villagerData=empty", pos, offersCount, selectedIndex);
					} else {
						String profession = "<unknown>";
						try {
							// profession stays <unknown> unless the data holds a VillagerData
							// compound with a profession key. Any error during this lookup is
							// ignored.
							if (vd.method_10545("VillagerData")) {
								class_2487 inner = vd.method_10562("VillagerData");
								if (inner.method_10545("profession")) profession = inner.method_10558("profession");
							}
						} catch (Throwable ignored) {}
						PocketVillagersMod.LOGGER.debug("SyncAutoTraderOffersPayload: received offers for pos={} offersCount={} selected={} villagerDataKeys={} profession={}", pos, offersCount, selectedIndex, vd.method_10546(), profession);
					}
				} catch (Throwable t) {
					PocketVillagersMod.LOGGER.warn("SyncAutoTraderOffersPayload: failed to log villagerData: {}", t.getMessage());
				}
			});
		});
	}

	public static void sendToPlayer(class_3222 player, class_2338 pos, class_1916 offers, int selectedIndex, class_2487 villagerData) {
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10807(pos);
		// Offers are turned into a compound by Compat.saveMerchantOffers so the receiver can
		// rebuild them with the class_1916 constructor.
		buf.method_10794(Compat.saveMerchantOffers(offers));
		buf.writeInt(selectedIndex);
		// Null villager data becomes an empty compound, matching the empty-compound fallback on
		// the receiving side.
		buf.method_10794(villagerData == null ? new class_2487() : villagerData.method_10553());
		ServerPlayNetworking.send(player, TYPE.id(), buf);
	}
}
