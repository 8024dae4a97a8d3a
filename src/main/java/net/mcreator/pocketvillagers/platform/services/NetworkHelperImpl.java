/*
 * Builds server-to-client sync packets for the mod's cubes, terminal and automation menus and
 * sends them through Fabric's ServerPlayNetworking. The raw-buffer methods write fields into a
 * fresh class_2540 wrapping an Unpooled buffer and send it under a "pocket_villagers" identifier,
 * so the write order in each method is that channel's layout and a reader must take fields in the
 * same order. The menu-sync methods instead hand their values to the matching payload class's
 * static send. Every method catches any Throwable and logs it, so callers never see an exception
 * and a failed packet is dropped.
 */
package net.mcreator.pocketvillagers.platform.services;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.fabric.network.SyncBreederMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncConverterMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncFarmingMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncFishingMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncIronFarmMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncMiningMenuPayload;
import net.mcreator.pocketvillagers.network.CubeInfo;
import net.mcreator.pocketvillagers.network.CubeVillagerData;
import net.mcreator.pocketvillagers.network.VillagerSlot;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3850;

/**
 * Loader-specific networking helpers for sending sync packets to players.
 */
public class NetworkHelperImpl {
	/**
	 * Layout is position, villager flag, level int, then villagerXp; the level int is read from
	 * the block entity at pos rather than passed in.
	 */
	public static void sendSyncPocketCube(class_3222 player, class_2338 pos, boolean hasVillager, class_1937 level, int villagerXp) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.method_10807(pos);
			buf.writeBoolean(hasVillager);
			// Falls back to 1 unless level is non-null, the block entity at pos is a
			// PocketCubeBlockEntity and its cached villager is non-null; for example, a null level
			// writes 1. getOrCreateCachedVillager is called twice, once for the null check and
			// once for the read.
			buf.writeInt(level != null && level.method_8321(pos) instanceof net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity cube && cube.getOrCreateCachedVillager() != null ? cube.getOrCreateCachedVillager().method_7231().method_16925() : 1);
			buf.writeInt(villagerXp);
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "sync_pocket_cube_menu"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncPocketCube failed", t);
		}
	}

	/**
	 * Layout is position, offers as a compound from Compat.saveMerchantOffers, selected index,
	 * then a villager-data compound.
	 */
	public static void sendSyncAutoTraderOffers(class_3222 player, class_2338 pos, class_1916 offers, int selectedIndex, class_3850 villagerData) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.method_10807(pos);
			// write merchant offers via Compat
			buf.method_10794(Compat.saveMerchantOffers(offers));
			buf.writeInt(selectedIndex);
			class_2487 vdTag = new class_2487();
			if (villagerData != null) {
				class_2487 innerTag = new class_2487();
				innerTag.method_10582("profession", villagerData.method_16924().toString());
				innerTag.method_10582("type", villagerData.method_16919().toString());
				innerTag.method_10569("level", villagerData.method_16925());
				vdTag.method_10566("VillagerData", innerTag);
			}
			buf.method_10794(vdTag);
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "sync_autotrader_offers"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncAutoTraderOffers failed", t);
		}
	}

	/**
	 * Carries only the terminal's position.
	 */
	public static void sendSetTerminalView(class_3222 player, class_2338 terminalPos) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.method_10807(terminalPos);
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "set_terminal_view"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSetTerminalView failed", t);
		}
	}

	/**
	 * Nested, length-prefixed layout: cube count, then per cube its position, type, name, slot
	 * count and that many (slot index, villager compound) pairs. For example, two cubes holding 3
	 * and 0 villagers write 2, cube A's header, 3, three pairs, cube B's header, 0; an empty list
	 * writes only the count 0.
	 */
	public static void sendSyncTerminalVillagers(class_3222 player, List<CubeVillagerData> villagers) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.writeInt(villagers.size());
			for (CubeVillagerData data : villagers) {
				buf.method_10807(data.cubePos);
				buf.method_10814(data.cubeType);
				buf.method_10814(data.cubeName);
				buf.writeInt(data.villagers.size());
				for (VillagerSlot villager : data.villagers) {
					buf.writeInt(villager.slotIndex);
					buf.method_10794(villager.villagerData);
				}
			}
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "sync_terminal_villagers"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncTerminalVillagers failed", t);
		}
	}

	/**
	 * Count-prefixed list with five fields per cube: position, type, display name, storage count
	 * and storage capacity; an empty list sends only 0.
	 */
	public static void sendSyncNearbyCubes(class_3222 player, List<CubeInfo> cubes) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.writeInt(cubes.size());
			for (CubeInfo cube : cubes) {
				buf.method_10807(cube.pos);
				buf.method_10814(cube.type);
				buf.method_10814(cube.displayName);
				buf.writeInt(cube.storageCount);
				buf.writeInt(cube.storageCapacity);
			}
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "sync_nearby_cubes"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncNearbyCubes failed", t);
		}
	}

	public static void sendSyncBreederMenu(class_3222 player, class_2338 pos, int foodPoints, int bedCount,
			int remainingTicks, int breedInterval, boolean hasVillager1, boolean hasVillager2,
			boolean hasBaby0, boolean hasBaby1, boolean hasBaby2, double baby0Growth, double baby1Growth, double baby2Growth) {
		try {
			// Passes every argument through unchanged to SyncBreederMenuPayload.send, in
			// declaration order.
			SyncBreederMenuPayload.send(player, pos, foodPoints, bedCount,
					remainingTicks, breedInterval, hasVillager1, hasVillager2, hasBaby0, hasBaby1, hasBaby2,
					baby0Growth, baby1Growth, baby2Growth);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncBreederMenu failed", t);
		}
	}

	public static void sendSyncConverterMenu(class_3222 player, class_2338 pos, int remaining, boolean hasVillager, class_3850 villagerData) {
		try {
			// Stage is 1 when a villager is present and 0 otherwise; the last two values passed
			// are constants rather than taken from the parameters.
			int stage = hasVillager ? 1 : 0;
			SyncConverterMenuPayload.send(player, pos, stage, remaining, 0, "");
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncConverterMenu failed", t);
		}
	}

	public static void sendSyncFarmingMenu(class_3222 player, class_2338 pos, int remaining, int progressNeeded,
			boolean automationReady, boolean hasVillager, class_3850 villagerData) {
		try {
			// Forwards pos, remaining, progressNeeded and automationReady; the fishing, mining and
			// iron-farm syncs below pass the same four values to their own payload classes.
			SyncFarmingMenuPayload.send(player, pos, remaining, progressNeeded, automationReady);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncFarmingMenu failed", t);
		}
	}

	public static void sendSyncFishingMenu(class_3222 player, class_2338 pos, int remaining, int progressNeeded, boolean automationReady) {
		try {
			SyncFishingMenuPayload.send(player, pos, remaining, progressNeeded, automationReady);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncFishingMenu failed", t);
		}
	}

	public static void sendSyncMiningMenu(class_3222 player, class_2338 pos, int remaining, int progressNeeded, boolean automationReady) {
		try {
			SyncMiningMenuPayload.send(player, pos, remaining, progressNeeded, automationReady);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncMiningMenu failed", t);
		}
	}

	public static void sendSyncIronFarmMenu(class_3222 player, class_2338 pos, int remaining, int progressNeeded, boolean automationReady) {
		try {
			SyncIronFarmMenuPayload.send(player, pos, remaining, progressNeeded, automationReady);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncIronFarmMenu failed", t);
		}
	}

	/**
	 * Carries no block position: two ints, fuel then max, followed by the powered flag.
	 */
	public static void sendSyncTerminalFuel(class_3222 player, int fuelAmount, int maxFuel, boolean isPowered) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.writeInt(fuelAmount);
			buf.writeInt(maxFuel);
			buf.writeBoolean(isPowered);
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "sync_terminal_fuel"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendSyncTerminalFuel failed", t);
		}
	}

	public static void sendClearIronFarmPreview(class_3222 player) {
		try {
			// Empty packet; the packet id alone carries the request
			class_2540 buf = new class_2540(Unpooled.buffer());
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "clear_iron_farm_preview"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendClearIronFarmPreview failed", t);
		}
	}

	/**
	 * Layout is the origin position, then width and height as ints.
	 */
	public static void sendStartIronFarmHologram(class_3222 player, class_2338 pos, int width, int height) {
		try {
			class_2540 buf = new class_2540(Unpooled.buffer());
			buf.method_10807(pos);
			buf.writeInt(width);
			buf.writeInt(height);
			ServerPlayNetworking.send(player, new class_2960("pocket_villagers", "start_iron_farm_hologram"), buf);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[NetworkHelperImpl] sendStartIronFarmHologram failed", t);
		}
	}
}
