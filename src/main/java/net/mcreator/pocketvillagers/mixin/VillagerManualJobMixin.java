package net.mcreator.pocketvillagers.mixin;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.minecraft.class_1646;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps manually jobbed villagers from losing their professions.
 * 
 * Resets to NONE are blocked, POIs are not released, and the locked
 * profession is periodically restored if it was reset to NONE anyway.
 */
@Mixin(class_1646.class)
public class VillagerManualJobMixin {

	// Track the locked profession as a String ResourceLocation
	private String pocketVillagers$lockedProfession = null;

	/**
	 * Save the locked profession when villager data is saved to NBT
	 */
	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void saveLockedProfession(class_2487 tag, CallbackInfo ci) {
		// Any failure is logged and swallowed, so saving the entity always continues even if this
		// hook throws.
		try {
			// Skip CubeVillager
			class_1646 villager = (class_1646) (Object) this;
			// CubeVillager instances are left to their own handling in every hook of this mixin.
			if (villager instanceof CubeVillager) {
				return;
			}

			boolean hasTag = villager.method_5752().contains("PocketVillagers.ManuallyJobbed");
			if (hasTag && pocketVillagers$lockedProfession != null) {
				// Written only when the villager carries the ManuallyJobbed tag and a lock is
				// known; otherwise nothing is added to the save data.
				tag.method_10582("PocketVillagers.LockedProfession", pocketVillagers$lockedProfession);
				PocketVillagersMod.LOGGER.debug("ManualJobMixin: Saved locked profession {} for villager {}",
						pocketVillagers$lockedProfession, villager.method_5667());
			}
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.error("ManualJobMixin.addAdditionalSaveData: Exception", e);
		}
	}

	/**
	 * Load the locked profession when villager data is loaded from NBT
	 */
	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void loadLockedProfession(class_2487 tag, CallbackInfo ci) {
		try {
			// Skip CubeVillager
			class_1646 villager = (class_1646) (Object) this;
			if (villager instanceof CubeVillager) {
				return;
			}

			// Reads the key only when it is stored with tag type 8; a missing or differently typed
			// entry leaves the field as it was.
			if (tag.method_10573("PocketVillagers.LockedProfession", 8)) {
				pocketVillagers$lockedProfession = tag.method_10558("PocketVillagers.LockedProfession");
				PocketVillagersMod.LOGGER.debug("ManualJobMixin: Loaded locked profession {} for villager {}",
						pocketVillagers$lockedProfession, villager.method_5667());
			}
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.error("ManualJobMixin.readAdditionalSaveData: Exception", e);
		}
	}

	/**
	 * Runs after the normal tick as a fallback for resets that got past the setVillagerData hook.
	 */
	@Inject(method = "tick", at = @At("TAIL"))
	private void monitorAndRestoreProfession(CallbackInfo ci) {
		try {
			// Skip CubeVillager
			class_1646 villager = (class_1646) (Object) this;
			if (villager instanceof CubeVillager) {
				return;
			}

			// Only check every 5 seconds to avoid performance impact
			if (villager.field_6012 % 100 != 0)
				return;

			boolean hasTag = villager.method_5752().contains("PocketVillagers.ManuallyJobbed");
			if (!hasTag || pocketVillagers$lockedProfession == null)
				return;

			// Check current profession
			class_3852 currentProfession = villager.method_7231().method_16924();
			class_2960 currentProfessionRl = class_7923.field_41195.method_10221(currentProfession);

			// Matching is done on the registry id string, so any profession whose id is exactly
			// "minecraft:none" counts as a reset.
			if (currentProfessionRl != null && "minecraft:none".equals(currentProfessionRl.toString())) {
				PocketVillagersMod.LOGGER.warn(
						"ManualJobMixin: DETECTED profession reset to NONE, restoring to {} for villager {}",
						pocketVillagers$lockedProfession, villager.method_5667());

				// Restore the profession immediately
				class_2960 lockedProfessionRl = Compat.parseResourceLocation(pocketVillagers$lockedProfession);
				class_3852 lockedProfession = class_7923.field_41195.method_10223(lockedProfessionRl);

				// Nothing is restored when the lookup yields null or field_17051, so an unknown
				// stored id just leaves the villager as it is.
				if (lockedProfession != null && lockedProfession != class_3852.field_17051) {
					class_3850 currentData = villager.method_7231();
					// The order below matters: tag off, data set, tag back on. If method_7195
					// throws, the catch only logs and the tag stays removed, which ends all
					// protection for this villager.
					class_3850 restoredData = currentData.method_16921(lockedProfession);

					// Remove the manual job tag while setting the profession so the
					// setVillagerData hook skips this change
					villager.method_5738("PocketVillagers.ManuallyJobbed");

					// Now set the profession
					villager.method_7195(restoredData);

					// Add back the tag for our records
					villager.method_5780("PocketVillagers.ManuallyJobbed");

					PocketVillagersMod.LOGGER.debug("ManualJobMixin: Successfully restored profession to {}",
							pocketVillagers$lockedProfession);
				}
			}
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.error("ManualJobMixin.tick: Exception", e);
		}
	}

	/**
	 * Keeps manually jobbed villagers from releasing their POIs.
	 */
	@Inject(method = "releaseAllPois", at = @At("HEAD"), cancellable = true)
	private void preventProfessionLoss(CallbackInfo ci) {
		// If anything throws before cancel, the release goes ahead as normal.
		try {
			// Skip CubeVillager
		class_1646 villager = (class_1646) (Object) this;
			if (villager instanceof CubeVillager) {
				return;
			}

			boolean hasTag = villager.method_5752().contains("PocketVillagers.ManuallyJobbed");

			// LOG THE TAGS FOR DEBUGGING
			PocketVillagersMod.LOGGER.debug(
					"ManualJobMixin.releaseAllPois: Called for villager {}, hasTag={}, tags={}",
					villager.method_5667(), hasTag, villager.method_5752());

			if (hasTag) {
				PocketVillagersMod.LOGGER.debug(
						"ManualJobMixin: PREVENTED releaseAllPois for manually jobbed villager {}",
						villager.method_5667());
				// Only villagers with the tag keep their POIs; every other villager releases them
				// as usual.
				ci.cancel();
			}
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.error("ManualJobMixin.releaseAllPois: Exception", e);
		}
	}

	@Inject(method = "setVillagerData", at = @At("HEAD"), cancellable = true)
	private void preventProfessionReset(class_3850 data, CallbackInfo ci) {
		try {
			// Skip CubeVillager
	class_1646 villager = (class_1646) (Object) this;
			if (villager instanceof CubeVillager) {
				return;
			}

			// While method_37908 is null the change passes through unblocked.
			if (villager.method_37908() == null)
				return;

			boolean hasTag = villager.method_5752().contains("PocketVillagers.ManuallyJobbed");
			if (!hasTag)
				return;

			// Get the new profession being set
			class_3852 newProfession = data.method_16924();
			class_2960 professionRl = class_7923.field_41195.method_10221(newProfession);

			// Log current profession and attempted change
			class_3852 currentProfession = villager.method_7231().method_16924();
			class_2960 currentProfessionRl = class_7923.field_41195.method_10221(currentProfession);

			PocketVillagersMod.LOGGER.debug(
					"ManualJobMixin.setVillagerData: Called for MANUALLY JOBBED villager {}, currentProfession={}, newProfession={}",
					villager.method_5667(), currentProfessionRl, professionRl);

			// Block any reset to NONE
			if (professionRl != null && "minecraft:none".equals(professionRl.toString())) {
				PocketVillagersMod.LOGGER.debug(
						"ManualJobMixin: PREVENTED profession reset to NONE for manually jobbed villager {}",
						villager.method_5667());
				// Cancelling drops the whole incoming data object, so any other change bundled
				// with a NONE profession is discarded too.
				ci.cancel();
			} else {
				// Log when we allow other profession changes
				PocketVillagersMod.LOGGER.debug(
						"ManualJobMixin: Allowing profession change to {} (not NONE)",
						professionRl);
			}
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.error("ManualJobMixin.setVillagerData: Exception", e);
		}
	}
}
