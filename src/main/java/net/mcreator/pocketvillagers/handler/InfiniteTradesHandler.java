package net.mcreator.pocketvillagers.handler;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1728;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;

/**
 * Makes villager trades infinite by resetting uses before interaction.
 * No mixins required - uses UseEntityCallback event.
 * 
 * Only acts on the server side and always lets the interaction continue.
 */
@SuppressWarnings("null")
public class InfiniteTradesHandler {

	public static void register() {
		UseEntityCallback.EVENT.register(InfiniteTradesHandler::onEntityInteract);
	}

	private static class_1269 onEntityInteract(class_1657 player, class_1937 level, class_1268 hand, class_1297 entity,
			@Nullable class_3966 hitResult) {
		if (level.field_9236) {
			return class_1269.field_5811;
		}
		if (entity instanceof CubeVillager cubeVillager) {
			try {
				// Preserve the selected trade index before any offers are reset
				class_1916 offers = cubeVillager.method_8264();
				if (offers == null || offers.isEmpty()) {
					return class_1269.field_5811;
				}
	
				// -1 means no index was captured, so nothing is restored later.
				int selectedTradeIndex = -1;
				try {
					if (player.field_7512 instanceof class_1728 merchantMenu) {
						// The field is looked up by name. If it is missing, the index stays -1 and
						// the resets still run. Other reflection errors reach the outer catch and
						// skip the resets.
						Field selectedField = class_1728.class.getDeclaredField("selectedMerchantRecipe");
						selectedField.setAccessible(true);
						selectedTradeIndex = selectedField.getInt(merchantMenu);
						try {
							PocketVillagersMod.LOGGER.debug("InfiniteTradesHandler: Preserving selected trade index: {}", selectedTradeIndex);
						} catch (Throwable e) {
							// ignore
						}
					}
				} catch (NoSuchFieldException | IllegalAccessException e) {
					// If we cannot access the selection index, continue without preserving it
				}
	
				boolean anyReset = false;
				for (int i = 0; i < offers.size(); i++) {
					class_1914 offer = offers.get(i);
					// Null entries and offers whose method_8249() is already 0 are skipped.
					// anyReset then gates both the restore and the log.
					if (offer != null && offer.method_8249() > 0) {
						offer.method_19275(); // resets uses to 0
						anyReset = true;
					}
				}

				// Restore selected trade index after reset
				try {
					if (anyReset && selectedTradeIndex >= 0 && player.field_7512 instanceof class_1728 merchantMenu) {
						Field selectedField = class_1728.class.getDeclaredField("selectedMerchantRecipe");
						selectedField.setAccessible(true);
						// An index past the current list is not written back. For example, index 3
						// with 3 offers is left as is.
						if (selectedTradeIndex < offers.size()) {
							selectedField.setInt(merchantMenu, selectedTradeIndex);
							try {
								PocketVillagersMod.LOGGER.debug("InfiniteTradesHandler: Restored selected trade index to {}", selectedTradeIndex);
							} catch (Throwable e) {
								// ignore
							}
						}
					}
				} catch (NoSuchFieldException | IllegalAccessException e) {
					// ignore
				}
	
				if (anyReset) {
					try {
						PocketVillagersMod.LOGGER.debug("InfiniteTradesHandler: Reset {} exhausted trades for CubeVillager at {}",
								offers.size(), cubeVillager.getPocketCubePos());
					} catch (Throwable e) {
						// ignore
					}
				}
			} catch (Throwable t) {
				// Any failure here must not break the interaction
				try {
					PocketVillagersMod.LOGGER.warn("InfiniteTradesHandler: Failed to reset trades: {}", t.getMessage());
				} catch (Throwable e) {
					// ignore
				}
			}
			// Every path returns the same value, so this handler acts only through side effects.
			return class_1269.field_5811;
		}
		return class_1269.field_5811;
	}
}
