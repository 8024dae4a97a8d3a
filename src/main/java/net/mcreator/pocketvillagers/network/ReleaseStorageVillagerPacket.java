/*
 * Takes a villager out of one of the mod's pocket cube block entities and puts it back into the
 * world. handle queues performRelease on the server thread. performRelease checks the player's
 * distance, then picks a branch by block entity type and checks the slot index for that type. It
 * calls spawnVillager, and only after a spawn succeeds does it clear the stored data, mark the
 * entity and send a block update. spawnVillager rebuilds the villager from its saved compound and,
 * when no trades were saved, tries to make it generate some.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.ConverterPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.FarmingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.FishingPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.IronFarmPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.MiningPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The meaning of villagerIndex depends on the block type. It is 1 to 3 for the iron farm and
 * 0-based for storage. For the breeder it is 1 or 2 for an adult and 100 plus the slot for a baby.
 * The other cubes ignore it.
 */
public record ReleaseStorageVillagerPacket(class_2338 pos, int villagerIndex) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ReleaseStorageVillagerPacket> TYPE = new CustomPacketPayload.Type<>(
			Compat.fromNamespaceAndPath("pocket_villagers", "release_storage_villager"));
	public static final class_2960 ID =
			Compat.fromNamespaceAndPath("pocket_villagers", "release_storage_villager");

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void register() {}

	/**
	 * No world access happens here. The work is deferred through execute on player.field_13995, so
	 * block entities are read on the server thread. If that field is null, the request is dropped.
	 */
	public static void handle(class_3222 player, class_2338 pos, int villagerIndex) {
		if (player.field_13995 != null) {
			player.field_13995.execute(() -> performRelease(player, pos, villagerIndex));
		}
	}

	private static void performRelease(class_3222 player, class_2338 pos, int villagerIndex) {
		try {
			// Ensure the player is close enough
			if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64) {
				return;
			}

			class_2586 blockEntity = player.method_37908().method_8321(pos);
			// IRON FARM ENTITY: release iron farm villager from the entity's slot (1-3)
			if (blockEntity instanceof IronFarmPocketCubeBlockEntity ironFarmEntity) {
				// Iron farm slots are 1-based, so an index of 0 or 4, or an empty slot, ends the
				// request silently.
				if (villagerIndex < 1 || villagerIndex > 3 || !ironFarmEntity.hasVillager(villagerIndex)) {
					return;
				}
				class_2487 data = ironFarmEntity.getVillagerData(villagerIndex);
				// The spawn happens before the slot is cleared. If spawnVillager reports failure,
				// the villager stays stored instead of being lost.
				if (data != null && !data.method_33133()) {
					// Spawn villager near the entity
					if (!spawnVillager(player, pos, data.method_10553()))
						return;
					// Clear the specified slot in the entity's inventory
						ironFarmEntity.setVillagerData(villagerIndex, new class_2487());
						ironFarmEntity.method_5431();
						ironFarmEntity.sendMenuStateUpdateToViewers();
						// The current state is passed as both the old and the new state with flag
						// 3. This leaves the block unchanged in the world while still pushing an
						// update for it.
						player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3);

						// If we made all slots empty, clear any preview hologram overlay on clients
						int current = 0;
						// Each occupied slot sets one bit: slot 1 gives 1, slot 2 gives 2 and slot
						// 3 gives 4. For example, slots 1 and 3 still filled gives 5, so the
						// preview stays. Only 0 sends the clear, and a failure of that send is
						// swallowed after the release has already happened.
						if (ironFarmEntity.hasVillager(1)) current |= 1;
						if (ironFarmEntity.hasVillager(2)) current |= 2;
						if (ironFarmEntity.hasVillager(3)) current |= 4;
						if (current == 0) {
							try {
								ClearIronFarmPreviewPayload.send(player, pos);
							} catch (Throwable ignored) {
							}
						}

					// Feedback
					player.method_7353(class_2561.method_43470("Villager Released!"), true);
				}
				return;
			}

			// CONVERTER ENTITY
			if (blockEntity instanceof ConverterPocketCubeBlockEntity converterEntity) {
				// Refuse while curing, but be defensive about method availability
				try {
					// A converter in the CURING stage refuses with a message. Any throwable from
					// the stage lookup is caught, and the release goes on as if the converter were
					// not curing.
					ConverterPocketCubeBlockEntity.ConversionStage stage = converterEntity.getConversionStage();
					if (stage == ConverterPocketCubeBlockEntity.ConversionStage.CURING) {
						player.method_7353(class_2561.method_43470("Cannot release while curing"), true);
						return;
					}
				} catch (Throwable ignored) {
					// If getConversionStage/CURING isn't available in this mapping/version, skip the curing check
				}
				if (!converterEntity.hasVillager()) {
					return;
				}

				if (!spawnVillager(player, pos, converterEntity.getVillagerData().method_10553()))
					return;
				converterEntity.setVillagerData(new class_2487());
				converterEntity.method_5431();
				player.method_37908().method_8413(pos, player.method_37908().method_8320(pos),
						player.method_37908().method_8320(pos), 3);
				// Close the player's open screen
				player.method_7346();
				return;
			}

			// STORAGE CUBE: allow releasing a specific villager by index
			if (blockEntity instanceof StoragePocketCubeBlockEntity cube) {
				// Storage indices are 0-based and must be below getVillagerCount(). For example,
				// with 3 villagers only 0, 1 and 2 are accepted.
				if (villagerIndex < 0 || villagerIndex >= cube.getVillagerCount()) {
					return;
				}
				class_2487 data = cube.getVillager(villagerIndex);
				if (data != null) {
					if (!spawnVillager(player, pos, data.method_10553()))
						return;
					cube.removeVillager(villagerIndex);
					cube.method_5431();
					player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3);
					player.method_7346();
				}
				return;
			}

			// BREEDER ENTITY
			if (blockEntity instanceof BreederPocketCubeBlockEntity breederEntity) {
				// villagerIndex: 1-2 => villager slot, 100+0..2 => baby slot
				if (villagerIndex >= 100) {
					// Indices from 100 up address babies, so 101 becomes baby slot 1. A baby
					// leaves only when its growth is at least 100. It is placed by
					// releaseGrownBabyToWorld rather than spawnVillager, so there is no
					// spawn-success check.
					int babyIdx = villagerIndex - 100;
					if (breederEntity.hasBaby(babyIdx) && breederEntity.getBabyGrowthPercent(babyIdx) >= 100) {
						breederEntity.releaseGrownBabyToWorld(player.method_37908(), pos.method_10084(), babyIdx);
						breederEntity.method_5431();
						player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3);
						player.method_7346();
					}
					return;
				}
				// Adult slots are exactly 1 and 2. Negative indices and 3 to 99 end here.
				if ((villagerIndex != 1 && villagerIndex != 2) || !breederEntity.hasVillager(villagerIndex)) {
					return;
				}
				if (!spawnVillager(player, pos, breederEntity.getVillagerData(villagerIndex).method_10553()))
					return;
				breederEntity.setVillagerData(villagerIndex, new class_2487());
				breederEntity.method_5431();
				player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3);
				// Send an immediate targeted sync for this player's screen
				try {
					// This sync goes to this player only and carries the refreshed occupancy of
					// slots 1 and 2, along with the bed count and breed interval. Errors are
					// ignored because the block update has already been sent.
					SyncBreederMenuPayload.send(player, pos,
						0,
						breederEntity.getBedCount(),
						0,
						breederEntity.getBreedIntervalTicks(),
						breederEntity.hasVillager(1),
						breederEntity.hasVillager(2),
						false,
						false,
						false,
						0.0,
						0.0,
						0.0);
				} catch (Throwable ignored) {
					// Best-effort only
				}

				player.method_7346();
				return;
			}

			// MINING POCKET CUBE ENTITY
			if (blockEntity instanceof MiningPocketCubeBlockEntity miningEntity) {
				// The mining, farming and fishing cubes, like the converter, share one pattern: no
				// index check, require a villager, spawn, then reset the slot to a new empty
				// compound.
				if (!miningEntity.hasVillager()) {
					return;
				}

				if (!spawnVillager(player, pos, miningEntity.getVillagerData().method_10553()))
					return;
				miningEntity.setVillagerData(new class_2487());
				miningEntity.method_5431();
				player.method_37908().method_8413(pos, player.method_37908().method_8320(pos),
						player.method_37908().method_8320(pos), 3);
				// Close the player's open screen
				player.method_7346();
				return;
			}

			// FARMING POCKET CUBE ENTITY
			if (blockEntity instanceof FarmingPocketCubeBlockEntity farmingEntity) {
				if (!farmingEntity.hasVillager()) {
					return;
				}

				if (!spawnVillager(player, pos, farmingEntity.getVillagerData().method_10553()))
					return;
				farmingEntity.setVillagerData(new class_2487());
				farmingEntity.method_5431();
				player.method_37908().method_8413(pos, player.method_37908().method_8320(pos),
						player.method_37908().method_8320(pos), 3);
				player.method_7346();
				return;
			}

			// FISHING POCKET CUBE ENTITY
			if (blockEntity instanceof FishingPocketCubeBlockEntity fishingEntity) {
				if (!fishingEntity.hasVillager()) {
					return;
				}

				if (!spawnVillager(player, pos, fishingEntity.getVillagerData().method_10553()))
					return;
				fishingEntity.setVillagerData(new class_2487());
				fishingEntity.method_5431();
				player.method_37908().method_8413(pos, player.method_37908().method_8320(pos),
						player.method_37908().method_8320(pos), 3);
				player.method_7346();
				return;
			}

			// Any other block entity type, or no block entity at pos, is ignored without feedback.
			return;
		} catch (Throwable t) {
			// Any throwable from the branches above is logged here instead of escaping the queued
			// server task.
			PocketVillagersMod.LOGGER.error("ReleaseStorageVillagerPacket Error", t);
			return;
		}
	}

	/**
	 * Returns true only when VillagerDataHandler produced an entity, and callers treat false as a
	 * reason to keep the stored data. The villager is placed at pos.method_10084().
	 */
	private static boolean spawnVillager(class_3222 player, class_2338 pos, class_2487 villagerData) {
		// Sanitize stored data so custom professions that may override getWorkstationPoint
		// with assumptions (e.g. casting poi types) don't throw during spawn initialization.
		try {
			// If sanitizing fails, the failure is ignored and the spawn is still attempted with
			// the data as it stands.
			VillagerDataHandler.sanitizeVillagerDataProfession(villagerData);
		} catch (Throwable ignored) {
		}

		// Spawn the villager entity on the server
		class_1646 spawned = VillagerDataHandler.spawnVillagerFromData(player.method_37908(), pos.method_10084(), villagerData, player);

		// If trade recipes were saved, don't reset them - keep them as they are.
		if (spawned != null) {
			// A compound with an Offers key keeps its saved trades. Otherwise the code calls
			// m_35463_ by reflection, and if that lookup or call throws, it tries updateTrades
			// instead. A second failure is ignored, so the spawn still counts as a success.
			if (villagerData.method_10545("Offers")) {
				// Keep existing trades as-is (do nothing).
			} else {
				// Try to update trades if the villager has no trades persisted.
				try {
					Method m = class_1646.class.getDeclaredMethod("m_35463_");
					m.setAccessible(true);
					m.invoke(spawned);
				} catch (Throwable t) {
					try {
						Method m2 = class_1646.class.getDeclaredMethod("updateTrades");
						m2.setAccessible(true);
						m2.invoke(spawned);
					} catch (Throwable ignored) {
					}
				}
			}
		}
		return spawned != null;
	}
}
