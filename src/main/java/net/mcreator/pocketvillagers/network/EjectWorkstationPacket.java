/*
 * Handles a client request to eject the workstation from a pocket cube at a position. The receiver
 * reads the position on the network thread and runs performEject on the server thread.
 * performEject checks the player's distance and that the block entity is a PocketCubeBlockEntity
 * holding a non-empty workstation. It then drops a copy of the item above the block and clears the
 * workstation from the cube. The villager data is either kept or, for a level 1 villager with no
 * experience, replaced by a minimal compound. Finally the change is marked, a block update is
 * sent, and the player gets a message.
 */
package net.mcreator.pocketvillagers.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record EjectWorkstationPacket(class_2338 pos) implements CustomPacketPayload {

	public static final Type<EjectWorkstationPacket> TYPE = new Type<>(
			Compat.fromNamespaceAndPath("pocket_villagers", "eject_workstation"));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void register() {
		PocketVillagersMod.LOGGER.debug("[PACKET] EjectWorkstationPacket.register() called - registering server handler");
		ServerPlayNetworking.registerGlobalReceiver(TYPE.id(), (server, player, handler, buf, responseSender) -> {
			class_2338 pos = buf.method_10811();
			PocketVillagersMod.LOGGER.debug("[PACKET] EjectWorkstationPacket RECEIVED from player {} at pos {}",
					player.method_5477().getString(), pos);
			server.execute(() -> performEject(player, pos));
		});
	}

	private static void performEject(class_3222 player, class_2338 pos) {
		PocketVillagersMod.LOGGER.debug("[EJECT] performEject called for player {} at pos {}",
				player.method_5477().getString(), pos);

		try {
			if (player == null) {
				PocketVillagersMod.LOGGER.warn("[EJECT] Player is null!");
				return;
			}
			// method_5649 returns squared distance, so 64.0 limits the player to 8 blocks from the
			// block centre.
			if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
				PocketVillagersMod.LOGGER.warn("[EJECT] Player too far!");
				return;
			}

			class_1937 world = player.method_37908();
			class_2586 be = world.method_8321(pos);
			PocketVillagersMod.LOGGER.debug("[EJECT] BlockEntity: {}",
					be == null ? "null" : be.getClass().getSimpleName());

			if (!(be instanceof PocketCubeBlockEntity cube)) {
				PocketVillagersMod.LOGGER.warn("[EJECT] Not a PocketCubeBlockEntity!");
				return;
			}

			if (!cube.hasWorkstation()) {
				PocketVillagersMod.LOGGER.warn("[EJECT] Cube has no workstation!");
				return;
			}

			class_1799 ws = cube.getWorkstation();
			if (ws == null || ws.method_7960()) {
				PocketVillagersMod.LOGGER.warn("[EJECT] Workstation is null or empty!");
				return;
			}

			PocketVillagersMod.LOGGER.debug("[EJECT] Ejecting workstation: {}", ws.method_7909());

			// Spawn item
			class_1542 drop = new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 1.0,
					pos.method_10260() + 0.5, ws.method_7972());
			// The dropped stack is a copy made with method_7972 and spawns one block above the
			// centre, so clearing the cube afterwards leaves the drop intact.
			world.method_8649(drop);
			// Closes the player's open container screen before the cube changes underneath it.
			player.method_7346();

			// Clear workstation from cube but preserve villager data appropriately.
			try {
				// With defaults of level 1 and xp 0, missing data counts as a fresh villager and
				// takes the reset branch below.
				int xp = 0;
				int level = 1;
				class_2487 existing = cube.getVillagerData();
				if (existing != null) {
					// read top-level Xp key if present
					if (existing.method_10545("Xp")) {
						xp = existing.method_10550("Xp");
					}
					// read level from VillagerData tag if present
					if (existing.method_10573("VillagerData", 10)) { // TAG_COMPOUND
						class_2487 vd = existing.method_10562("VillagerData");
						level = vd.method_10550("level");
					} else if (existing.method_10545("VillagerData.level")) {
						level = existing.method_10550("VillagerData.level");
					}
				}

				// clear workstation itself
				cube.clearWorkstation();

				// If this was effectively the raw/default villager (level 1, xp 0), reset it to
				// minimal data, keeping only type, offers and conversions. Otherwise preserve the existing villager data.
				if (level <= 1 && xp <= 0) {
					class_2487 minimal = new class_2487();
					// The dotted names are single flat keys in this compound, not nested paths.
					minimal.method_10582("id", "minecraft:villager");
					minimal.method_10582("VillagerData.profession", "minecraft:none");
					String type = "minecraft:plains";
					// The type is read only from the flat key; when it is absent, the type stays
					// plains.
					if (existing != null && existing.method_10545("VillagerData.type")) {
						type = existing.method_10558("VillagerData.type");
					}
					minimal.method_10582("VillagerData.type", type);
					minimal.method_10569("VillagerData.level", 1);
					minimal.method_10569("Xp", 0);

					// A failure copying offers or conversions is swallowed, so the minimal data is
					// still stored.
					try {
						if (existing != null && existing.method_10545("Offers")) {
							minimal.method_10566("Offers", existing.method_10580("Offers"));
						}
						if (existing != null && existing.method_10545("PocketVillagers.Conversions")) {
							minimal.method_10569("PocketVillagers.Conversions",
									existing.method_10550("PocketVillagers.Conversions"));
						}
					} catch (Throwable ignored) {
					}

					cube.setVillagerData(minimal);
				}
				// Ensure server persists the blockentity change immediately
				cube.method_5431(); // setChanged
				// Old and new state are the same here; flag 3 pushes the update so clients learn
				// of the block entity change.
				world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 3);
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("Eject Failed", t);
			}

			// Sent even if clearing threw above, because that inner catch only logs.
			player.method_43496(class_2561.method_43470("Ejected workstation"));
		} catch (Throwable e) {
			// ignore
		}
	}
}
