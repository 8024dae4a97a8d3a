/*
 * Carries, from server to client, a list of cubes, each with a position, type, name and
 * slot-indexed villager NBT, for the pocket terminal. sendToPlayer wraps a list in the record and
 * sends it, and CODEC writes and reads it in one fixed order. register installs a client handler
 * that, on the game thread, replaces the static cachedVillagers of the same-named class in the
 * other network package and pushes the list to an open PocketTerminalScreen. This class keeps its
 * own static list, read through getCachedVillagers and emptied by clearCache.
 */
package net.mcreator.pocketvillagers.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record SyncTerminalVillagersPayload(
		List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers)
		implements
			CustomPacketPayload {
	/**
	 * getCachedVillagers returns this same mutable list, not a copy, so callers share and can
	 * change it.
	 */
	private static java.util.List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cachedVillagers = new java.util.ArrayList<>();

	public static java.util.List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> getCachedVillagers() {
		return cachedVillagers;
	}

	public static void clearCache() {
		cachedVillagers.clear();
	}

	/**
	 * Channel id pocket_villagers:sync_terminal_villagers; both sides must register the same id
	 * for the payload to be routed.
	 */
	public static final Type<SyncTerminalVillagersPayload> ID = new Type<>(
			ResourceLocation.fromNamespaceAndPath("pocket_villagers", "sync_terminal_villagers"));
	/**
	 * Encoding is length-prefixed: cube count, then per cube its position, type, name and villager
	 * count, then per villager its slot index and NBT; one cube with two villagers writes 1, pos,
	 * two strings, 2, then two index and NBT pairs.
	 */
	public static final StreamCodec<FriendlyByteBuf, SyncTerminalVillagersPayload> CODEC = StreamCodec.of((buf, payload) -> {
		buf.writeInt(payload.cubeVillagers.size());
		for (net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData cube : payload.cubeVillagers) {
			buf.writeBlockPos(cube.cubePos);
			buf.writeUtf(cube.cubeType);
			buf.writeUtf(cube.cubeName);
			buf.writeInt(cube.villagers.size());
			for (net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.VillagerSlot villager : cube.villagers) {
				buf.writeInt(villager.slotIndex);
				buf.writeNbt(villager.villagerData);
			}
		}
	}, buf -> {
		// The decoder reads fields in exactly the encoder's order; a change to one side must be
		// mirrored in the other or later fields are misread.
		int cubeCount = buf.readInt();
		List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers = new ArrayList<>();
		for (int i = 0; i < cubeCount; i++) {
			BlockPos cubePos = buf.readBlockPos();
			String cubeType = buf.readUtf();
			String cubeName = buf.readUtf();
			int villagerCount = buf.readInt();
			List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.VillagerSlot> villagers = new ArrayList<>();
			for (int j = 0; j < villagerCount; j++) {
				int slotIndex = buf.readInt();
				CompoundTag villagerData = buf.readNbt();
				villagers.add(new net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.VillagerSlot(slotIndex,
						villagerData));
			}
			cubeVillagers
					.add(new net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData(cubePos, cubeType, cubeName, villagers));
		}
		return new SyncTerminalVillagersPayload(cubeVillagers);
	});

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	/**
	 * Takes a ServerPlayer, so it is called on the server, and sends the whole list in one packet.
	 */
	public static void sendToPlayer(ServerPlayer player,
			java.util.List<net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers) {
		PacketDistributor.sendToPlayer(player, new SyncTerminalVillagersPayload(cubeVillagers));
	}

	/**
	 * The client handler is installed by register instead of here.
	 */
	public static void registerClientReceiver() {
	}

	public static void register(PayloadRegistrar registrar) {

		registrar.playToClient(ID, CODEC, (payload, context) -> {
			// enqueueWork runs the body on the client main thread, where reading the current
			// screen and changing the GUI are allowed.
			context.enqueueWork(() -> {
				// Update the shared cache
				net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload.cachedVillagers = new ArrayList<>(payload.cubeVillagers());

				// Update screen if open
				Screen screen = Minecraft.getInstance().screen;
				// Only an open PocketTerminalScreen is refreshed; any other screen is left alone
				// apart from the cache write.
				if (screen instanceof PocketTerminalScreen terminalScreen) {
					terminalScreen.updateVillagerList(payload.cubeVillagers());
				}
			});
		});
	}
}
