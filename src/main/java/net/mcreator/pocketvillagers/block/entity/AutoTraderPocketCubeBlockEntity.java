package net.mcreator.pocketvillagers.block.entity;

import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.network.ClearAutoTraderCachePayload;
import net.mcreator.pocketvillagers.network.SyncAutoTraderOffersPayload;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.mcreator.pocketvillagers.util.VillagerWorkstationResolver;
import net.mcreator.pocketvillagers.world.inventory.AutoTraderPocketCubeGUIMenu;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2315;
import net.minecraft.class_2325;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2377;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3708;
import net.minecraft.class_7225;

public class AutoTraderPocketCubeBlockEntity extends PocketCubeBlockEntity implements ExtendedScreenHandlerFactory<class_2338> {
	// Trade slots - 8 input slots + 4 output slots = 12 total
	// Slots 0-7: Input slots
	// Slots 8-11: Output slots
	private class_2371<class_1799> tradeSlots = class_2371.method_10213(12, class_1799.field_8037);

	// Selected trade index (which trade from the villager's offers to display/auto-execute)
	private int selectedTradeIndex = -1; // -1 means no trade selected

	// Auto-trade enabled state
	private boolean autoTradeEnabled = false;

	// Cooldown between trade attempts (in ticks); 40 ticks = 2s
	private int tradeCooldown = 0;
	// Cooldown for input drain attempts (every 20 ticks)
	private int inputCooldown = 0;
	// Cooldown for output placement attempts (every 20 ticks)
	private int outputCooldown = 0;

	private static final int TRADE_COOLDOWN_TICKS = 40;
	private static final int INPUT_OUTPUT_COOLDOWN = 20;

	public AutoTraderPocketCubeBlockEntity(class_2338 pos, class_2680 state) {
		super(PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE, pos, state);
	}

	protected void loadAdditional(class_2487 tag, class_7225.class_7874 registries) {
		Compat.loadAdditional(this, tag, registries);
		// The slots are reset before loading, so a tag without TradeSlots leaves all 12 slots
		// empty instead of keeping the old contents.
		this.tradeSlots = class_2371.method_10213(12, class_1799.field_8037);

		// Trade slots are stored as a bare list; wrap it as "Items" for the loader
		try {
			if (tag.method_10545("TradeSlots")) {
				class_2487 tradeSlotsTag = new class_2487();
				tradeSlotsTag.method_10566("Items", tag.method_10580("TradeSlots"));
				Compat.loadAllItems(tradeSlotsTag, this.tradeSlots, registries);
			}
		} catch (Throwable ignored) {
		}

		// Load selected trade index
		try {
			this.selectedTradeIndex = tag.method_10545("SelectedTradeIndex") ? tag.method_10550("SelectedTradeIndex") : -1;
		} catch (Throwable ignored) {
		}

		// Load auto-trade enabled state
		try {
			this.autoTradeEnabled = tag.method_10545("AutoTradeEnabled") ? tag.method_10577("AutoTradeEnabled") : false;
		} catch (Throwable ignored) {
		}

		// Load trade cooldown
		try {
			this.tradeCooldown = tag.method_10545("TradeCooldown") ? tag.method_10550("TradeCooldown") : 0;
		} catch (Throwable ignored) {
		}
		try {
			this.inputCooldown = tag.method_10545("InputCooldown") ? tag.method_10550("InputCooldown") : 0;
		} catch (Throwable ignored) {
		}
		try {
			this.outputCooldown = tag.method_10545("OutputCooldown") ? tag.method_10550("OutputCooldown") : 0;
		} catch (Throwable ignored) {
		}
	}

	@Override
	protected void saveAdditional(class_2487 tag, class_7225.class_7874 registries) {
		Compat.saveAdditional(this, tag);

		try {
			class_2487 tradeSlotsTag = new class_2487();
			Compat.saveAllItems(tradeSlotsTag, this.tradeSlots, registries);
			// This mirrors the load path: only the bare Items list is stored, under the TradeSlots
			// key.
			if (tradeSlotsTag.method_10545("Items")) {
				tag.method_10566("TradeSlots", tradeSlotsTag.method_10580("Items"));
			}
		} catch (Throwable ignored) {
		}

		try {
			tag.method_10569("SelectedTradeIndex", this.selectedTradeIndex);
		} catch (Throwable ignored) {
		}

		try {
			tag.method_10556("AutoTradeEnabled", this.autoTradeEnabled);
		} catch (Throwable ignored) {
		}

		try {
			tag.method_10569("TradeCooldown", this.tradeCooldown);
		} catch (Throwable ignored) {
		}

		try {
			tag.method_10569("InputCooldown", this.inputCooldown);
		} catch (Throwable ignored) {
		}

		try {
			tag.method_10569("OutputCooldown", this.outputCooldown);
		} catch (Throwable ignored) {
		}
	}

	@Override
	public class_2487 method_16887() {
		// The client tag carries the toggle, the selected index and the villager, but never the
		// slots or cooldowns. HasVillager is always written. VillagerData is written only when it
		// is present and non-empty, and a copy is sent.
		class_2487 tag = super.method_16887();
		tag.method_10556("AutoTradeEnabled", autoTradeEnabled);
		tag.method_10569("SelectedTradeIndex", selectedTradeIndex);

		// Include HasVillager flag so client-side screens can reliably know if a villager exists
		// Also include villager data so client knows which entity is present (keeps client/server in sync)
		try {
			tag.method_10556("HasVillager", hasVillager());
			class_2487 vd = getVillagerData();
			if (hasVillager() && vd != null && !vd.method_33133())
				tag.method_10566("VillagerData", vd.method_10553());
		} catch (Throwable ignored) {
		}

		return tag;
	}

	@Override
	public void handleUpdateTag(class_2487 tag) {
		// Debug: log incoming server tag
		PocketVillagersMod.LOGGER.debug("[AutoTrader] handleUpdateTag (Client) called, tag is null: {}", tag == null);
		try {
			if (tag != null) {
				PocketVillagersMod.LOGGER.debug("[AutoTrader] handleUpdateTag tag keys: {}", String.join(", ", tag.method_10541()));
				// First, apply common cube state/villager data
				super.handleUpdateTag(tag);

				// Then, load any auto-trader specific fields that might be present
				if (tag.method_10545("AutoTradeEnabled")) {
					this.autoTradeEnabled = tag.method_10577("AutoTradeEnabled");
				}
				if (tag.method_10545("SelectedTradeIndex")) {
					this.selectedTradeIndex = tag.method_10550("SelectedTradeIndex");
				}
				PocketVillagersMod.LOGGER.debug("[AutoTrader] handleUpdateTag after load: hasVillager={}, autoTrade={}", hasVillager(), autoTradeEnabled);
			}
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[AutoTrader] handleUpdateTag failed", t);
		}
	}

	/**
	 * Override to ensure GUI updates sync to clients when inventory changes
	 */
	@Override
	public void method_5431() {
		super.method_5431();
		// Force block update to sync to clients for GUI updates
		if (field_11863 != null && !field_11863.field_9236) {
			field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
		}
	}

	public void serverTick(class_1937 level) {
		if (level == null || level.field_9236)
			return;

		// Decrease all cooldowns
		if (tradeCooldown > 0)
			tradeCooldown--;
		if (inputCooldown > 0)
			inputCooldown--;
		if (outputCooldown > 0)
			outputCooldown--;

		// Pull items from container above every 20 ticks
		if (inputCooldown <= 0) {
			pullItemsFromAbove(level);
			inputCooldown = INPUT_OUTPUT_COOLDOWN;
		}

		// Push items to container below every 20 ticks
		if (outputCooldown <= 0) {
			pushItemsBelow(level);
			outputCooldown = INPUT_OUTPUT_COOLDOWN;
		}

		// Only process if auto-trade is enabled
		if (!autoTradeEnabled || tradeCooldown > 0)
			return;

		// Server performs only the trade logic. Trade offers are sent to the
		// client when the player opens the menu via SyncAutoTraderOffersPayload.

		attemptAutoTrade(level);
		// The 40-tick wait restarts after every attempt, whether or not it traded. While
		// auto-trade is off this counter still drains to 0, so switching it on trades on the next
		// tick.
		this.tradeCooldown = TRADE_COOLDOWN_TICKS;
	}

	/**
	 * Attempt to perform an automated trade
	 */
	private void attemptAutoTrade(class_1937 level) {
		// Tier 1: Check if we have a villager
		if (!hasVillager()) {
			return;
		}

		// Tier 2: Check if a trade is selected
		if (selectedTradeIndex < 0) {
			return;
		}

		// Tier 3: Build a villager from the stored data to access trade offers
		CubeVillager villager = getOrCreateCachedVillager(level);
		if (villager == null) {
			PocketVillagersMod.LOGGER.warn("AutoTrader: Failed to get villager entity");
			return;
		}

		class_1916 offers = villager.method_8264();
		// The offers are rebuilt from stored data on every attempt, so the saved index can be past
		// the end of the list. In that case nothing is consumed.
		if (selectedTradeIndex >= offers.size()) {
			PocketVillagersMod.LOGGER.warn("AutoTrader: Trade index {} out of bounds (size={})", selectedTradeIndex, offers.size());
			return;
		}

		class_1914 offer = offers.get(selectedTradeIndex);

		// Tier 4: Get the trade requirements and results
		class_1799 ingredientStack1 = offer.method_19272(); // Cost A
		class_1799 ingredientStack2 = offer.method_8247(); // Cost B (may be empty)
		class_1799 resultStack = offer.method_8250();

		// Debug: Log trade details
		PocketVillagersMod.LOGGER.debug("AutoTrader: Attempting trade #{} - Cost1: {}x{}, Cost2: {}x{}, Result: {}x{}, SpecialPriceDiff: {}", selectedTradeIndex,
				ingredientStack1.method_7947(), ingredientStack1.method_7909().toString(), ingredientStack2.method_7960() ? 0 : ingredientStack2.method_7947(),
				ingredientStack2.method_7960() ? "none" : ingredientStack2.method_7909().toString(), resultStack.method_7947(), resultStack.method_7909().toString(),
				offer.method_19277());

		// Tier 5: Check if we have the required items in our trade input slots (0-7)
		if (!canTakeIngredients(ingredientStack1, ingredientStack2))
			return;

		// Tier 6: Check if output slots (8-11) have space for the result
		if (!canPlaceResult(resultStack))
			return;

		// Tier 7: Consume ingredients and produce the result
		takeIngredients(ingredientStack1, ingredientStack2);
		placeResult(resultStack);

		this.method_5431();
	}

	/**
	 * Check if we can take all ingredients for the trade (supports up to 2 ingredient costs)
	 */
	private boolean canTakeIngredients(class_1799 ingredient1, class_1799 ingredient2) {
		int count1 = 0;
		int count2 = 0;

		// Check all input slots (0-7) for required items
		for (int i = 0; i < 8; i++) {
			class_1799 slot = tradeSlots.get(i);
			if (class_1799.method_7984(slot, ingredient1)) {
				count1 += slot.method_7947();
			}
			if (!ingredient2.method_7960() && class_1799.method_7984(slot, ingredient2)) {
				count2 += slot.method_7947();
			}
		}

		return count1 >= ingredient1.method_7947() && (ingredient2.method_7960() || count2 >= ingredient2.method_7947());
	}

	/**
	 * Check if we can place the result in the output slots
	 */
	private boolean canPlaceResult(class_1799 result) {
		// Check output slots (8-11) for available space
		for (int i = 8; i < 12; i++) {
			class_1799 slot = tradeSlots.get(i);
			if (slot.method_7960()) {
				return true; // Found empty slot
			}
			if (class_1799.method_7984(slot, result)) {
				if (slot.method_7947() + result.method_7947() <= slot.method_7914()) {
					return true; // Can stack with existing
				}
			}
		}
		return false;
	}

	/**
	 * Remove ingredients for the trade (supports up to 2 ingredient costs)
	 */
	private void takeIngredients(class_1799 ingredient1, class_1799 ingredient2) {
		int needed1 = ingredient1.method_7947();
		int needed2 = ingredient2.method_7960() ? 0 : ingredient2.method_7947();

		// Matching stacks are shrunk in place, lowest slot first. A stack that reaches zero stays
		// in the list as an empty stack.
		for (int i = 0; i < 8 && (needed1 > 0 || needed2 > 0); i++) {
			class_1799 slot = tradeSlots.get(i);
			if (slot.method_7960())
				continue;

			if (needed1 > 0 && class_1799.method_7984(slot, ingredient1)) {
				int taken = Math.min(slot.method_7947(), needed1);
				slot.method_7934(taken);
				needed1 -= taken;
			}

			if (needed2 > 0 && class_1799.method_7984(slot, ingredient2)) {
				int taken = Math.min(slot.method_7947(), needed2);
				slot.method_7934(taken);
				needed2 -= taken;
			}
		}
	}

	/**
	 * Place the result in output slots
	 */
	private void placeResult(class_1799 result) {
		// This works on a copy so that the offer's own result stack is never shrunk.
		class_1799 resultCopy = result.method_7972();

		// First try to stack with existing items
		for (int i = 8; i < 12 && !resultCopy.method_7960(); i++) {
			class_1799 slot = tradeSlots.get(i);
			if (slot.method_7960())
				continue;

			if (class_1799.method_7984(slot, resultCopy)) {
				int canAdd = Math.min(resultCopy.method_7947(), slot.method_7914() - slot.method_7947());
				if (canAdd > 0) {
					slot.method_7933(canAdd);
					resultCopy.method_7934(canAdd);
				}
			}
		}

		// Then try to fill empty slots
		for (int i = 8; i < 12 && !resultCopy.method_7960(); i++) {
			class_1799 slot = tradeSlots.get(i);
			if (slot.method_7960()) {
				tradeSlots.set(i, resultCopy.method_7972());
				resultCopy.method_7939(0);
				break;
			}
		}
	}

	/**
	 * Creates a fresh, frozen CubeVillager from the stored villager data.
	 */
	private CubeVillager getOrCreateCachedVillager(class_1937 level) {
		class_2487 data = getVillagerData();
		if (data == null || data.method_33133()) {
			PocketVillagersMod.LOGGER.warn("getOrCreateCachedVillager: villagerData is null or empty");
			return null;
		}

		try {
			// Defensive: sanitize the profession id before loading
			try {
				VillagerDataHandler.sanitizeVillagerDataProfession(data);
			} catch (Throwable ignored) {
			}
			// Defensive: sanitize the villager type id before loading
			try {
				VillagerDataHandler.sanitizeVillagerDataType(data);
			} catch (Throwable ignored) {
			}

			CubeVillager villager = new CubeVillager(level);
			villager.reloadDataFromNBT(data);
			villager.setFrozen(true);
			return villager;
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("getOrCreateCachedVillager: Exception during villager creation/reload: {}", t.getMessage(), t);
			return null;
		}
	}

	@Override
	public class_1703 createMenu(int containerId, class_1661 playerInventory, class_1657 player) {
		AutoTraderPocketCubeGUIMenu menu = new AutoTraderPocketCubeGUIMenu(containerId, playerInventory, this);
		// If this is a server-side player, send current trade offers to update the client
		if (player instanceof class_3222 serverPlayer) {
			// Only sync offers if a villager is present on this Auto Trader
			if (hasVillager()) {
				syncOffersToPlayer(serverPlayer);
			}
		}
		return menu;
	}

	/**
	 * Syncs current trade offers to the player via network packet.
	 */
	private void syncOffersToPlayer(class_3222 player) {
		try {
			CubeVillager villager = getOrCreateCachedVillager(this.field_11863);
			if (villager != null) {
				class_1916 offers = villager.method_8264();
				if (offers != null && !offers.isEmpty()) {
					// This stays an empty tag when there is no villager data to send.
					class_2487 vd = new class_2487();
					try {
						// If we have villager NBT, send it so clients can render the villager portrait
						if (hasVillager() && getVillagerData() != null)
							vd = getVillagerData().method_10553();
					} catch (Throwable ignored) {}
					SyncAutoTraderOffersPayload.sendToPlayer(player, this.method_11016(), offers, this.selectedTradeIndex, vd);
				}
			}
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("Failed to sync offers to player: {}", t.getMessage(), t);
		}
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Auto Trader");
	}

	@Override
	public class_2338 getScreenOpeningData(class_3222 player) {
		return this.field_11867;
	}

	/**
	 * Fields are written in the order position, boolean, int, and the reader must read them in the
	 * same order.
	 */
	public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
		buf.method_10807(this.field_11867);
		// network screen opening data
		buf.writeBoolean(this.autoTradeEnabled);
		buf.writeInt(this.selectedTradeIndex);
		PocketVillagersMod.LOGGER.debug("writeScreenOpeningData: Wrote autoTradeEnabled={}, selectedTradeIndex={}", autoTradeEnabled, selectedTradeIndex);
	}

	// Container implementation
	@Override
	public int method_5439() {
		return 12;
	}

	@Override
	public class_1799 method_5438(int slot) {
		if (slot >= 0 && slot < 12) {
			return this.tradeSlots.get(slot);
		}
		return class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		if (slot >= 0 && slot < 12) {
			class_1799 stack = this.tradeSlots.get(slot);
			if (!stack.method_7960()) {
				class_1799 taken = stack.method_7971(amount);
				// A stack split down to nothing is replaced with the shared empty stack.
				if (stack.method_7960()) {
					this.tradeSlots.set(slot, class_1799.field_8037);
				}
				this.method_5431();
				return taken;
			}
		}
		return class_1799.field_8037;
	}

	@Override
	public class_1799 method_5441(int slot) {
		if (slot >= 0 && slot < 12) {
			class_1799 stack = this.tradeSlots.get(slot);
			if (!stack.method_7960()) {
				this.tradeSlots.set(slot, class_1799.field_8037);
				this.method_5431();
				// This returns the slot's own stack object after clearing the slot.
				return stack;
			}
		}
		return class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot >= 0 && slot < 12) {
			this.tradeSlots.set(slot, stack);
			this.method_5431();
		}
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return true; // Allow all players to access the auto trader
	}

	@Override
	public boolean method_5437(int slot, class_1799 itemStack) {
		// Allow items in input slots (0-7) and output slots (8-11)
		return slot >= 0 && slot <= 11;
	}

	public void method_5448() {
		this.tradeSlots.clear();
	}

	/**
	 * Get all trade slots
	 */
	public class_2371<class_1799> getTradeSlots() {
		return tradeSlots;
	}

	/**
	 * Get trade slot at index
	 */
	public class_1799 getTradeSlot(int index) {
		return index >= 0 && index < 12 ? this.tradeSlots.get(index) : class_1799.field_8037;
	}

	/**
	 * Set trade slot at index
	 */
	public void setTradeSlot(int index, class_1799 stack) {
		if (index >= 0 && index < 12) {
			this.tradeSlots.set(index, stack);
			this.method_5431();
		}
	}

	/**
	 * Get the selected trade index
	 */
	public int getSelectedTradeIndex() {
		return selectedTradeIndex;
	}

	/**
	 * Set the selected trade index (which trade to auto-execute)
	 */
	public void setSelectedTradeIndex(int index) {
		this.selectedTradeIndex = index;
		this.method_5431();
	}

	/**
	 * Get the villager for trade preview
	 */
	public CubeVillager getCachedVillager() {
		if (this.field_11863 == null)
			return null;
		return getOrCreateCachedVillager(this.field_11863);
	}

	@Override
	public boolean hasVillager() {
		return super.hasVillager();
	}

	@Override
	public class_2487 getVillagerData() {
		return super.getVillagerData();
	}

	@Override
	public void setVillagerData(class_2487 data) {
		// A null or empty tag counts as removing the villager. The clear packet goes out to
		// clients before the stored data changes, so their old animations and state are dropped
		// before the new villager arrives.
		boolean wasRemovingVillager = (data == null || data.method_33133());
		
		// Send cache clear packet before changing the villager to clear animations and state
        if (field_11863 != null && !field_11863.field_9236) {
            try {
                ClearAutoTraderCachePayload.sendToAll(
                    field_11863, method_11016());
            } catch (Throwable ignored) {
            }
        }
		
		super.setVillagerData(data);
		
		// If removing villager, clear trade preview
		if (wasRemovingVillager) {
			this.selectedTradeIndex = -1;
			// Also clear workstation when villager is removed
			this.setWorkstation(class_1799.field_8037);
			this.method_5431();
			PocketVillagersMod.LOGGER.debug("AutoTrader: Villager removed, cleared trade preview (selectedTradeIndex reset to -1)");
			return;
		}

		// Auto-set workstation based on villager profession
		try {
			if (hasVillager() && field_11863 != null && !field_11863.field_9236) {
				String profession = null;
				if (data != null) {
					if (data.method_10545("VillagerData")) {
						class_2487 vd = data.method_10562("VillagerData");
						if (vd.method_10545("profession"))
							profession = vd.method_10558("profession");
					}
					// This also accepts the profession stored under a flat key whose name contains
					// a literal dot, as a second choice after the nested VillagerData/profession
					// entry.
					if ((profession == null || profession.isEmpty()) && data.method_10545("VillagerData.profession"))
						profession = data.method_10558("VillagerData.profession");
				}

				if (profession != null && !profession.isEmpty() && !"minecraft:none".equals(profession)) {
					class_1799 workstation = VillagerWorkstationResolver.getWorkstationForProfession(field_11863, profession);
					if (workstation != null && !workstation.method_7960()) {
						this.setWorkstation(workstation);
						PocketVillagersMod.LOGGER.debug("AutoTrader: Auto-set workstation {} for profession {}", workstation.method_7909(), profession);
					}
				}

				// Auto-select the first trade when a villager is set so trade preview appears immediately
				if (selectedTradeIndex < 0) {
					CubeVillager villager = getCachedVillager();
					if (villager != null) {
						class_1916 offers = villager.method_8264();
						if (offers != null && !offers.isEmpty()) {
							selectedTradeIndex = 0;
							this.method_5431(); // Mark dirty to sync to clients
						}
					}
				}
			}
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("AutoTrader: Error in setVillagerData", t);
		}
	}

	/**
	 * Check if auto-trade is enabled
	 */
	public boolean isAutoTradeEnabled() {
		return autoTradeEnabled;
	}

	/**
	 * Enable or disable auto-trade
	 */
	public void setAutoTradeEnabled(boolean enabled) {
		this.autoTradeEnabled = enabled;
		this.method_5431();
	}

	// Allow all sides to access slots, but with different logic
	@Override
	public int[] method_5494(class_2350 side) {
		try {
			// Top side only exposes the input slots (0-7)
			if (side == class_2350.field_11036) {
				// Only expose input slots if there's an input slot with space
				if (hasInputSpace()) {
					return IntStream.range(0, 8).toArray(); // Input slots: 0-7
				}
				return new int[0]; // No slots accessible if no space
			}
			// All other sides only expose the output slots (8-11)
			return IntStream.range(8, 12).toArray(); // Output slots: 8-11
		} catch (Throwable ignored) {
			// If anything above throws, all 12 slots are exposed.
			return IntStream.range(0, method_5439()).toArray();
		}
	}
	
	/**
	 * Check if there's any input slot with space available
	 */
	private boolean hasInputSpace() {
		try {
			// Any slot below its max counts as room, whatever item it holds.
			for (int i = 0; i < 8; i++) {
				class_1799 s = this.tradeSlots.get(i);
				if (s.method_7960()) return true; // Empty slot found
				if (s.method_7947() < s.method_7914()) return true; // Slot has space
			}
			return false;
		} catch (Throwable ignored) {
			return false;
		}
	}

	@Override
	public boolean method_5492(int index, class_1799 stack, class_2350 direction) {
		// Input slots (0-7) accept items only from the top
		return direction == class_2350.field_11036 && index >= 0 && index < 8;
	}

	@Override
	public boolean method_5493(int index, class_1799 stack, class_2350 direction) {
		// Output slots (8-11) can be extracted from non-top sides
		if (direction == class_2350.field_11036) {
			// Extraction is only possible through the other sides, from slots 8-11.
			return false; // Nothing can be extracted from the top
		}
		return index >= 8 && index < 12;
	}

	/**
	 * Get trade cooldown remaining
	 */
	public int getTradeCooldown() {
		return tradeCooldown;
	}

	/**
	 * Set trade cooldown
	 */
	public void setTradeCooldown(int cooldown) {
		this.tradeCooldown = cooldown;
	}

	/**
	 * Pull items from a container directly above into input slots
	 */
	private void pullItemsFromAbove(class_1937 level) {
		if (level == null)
			return;

		class_2338 abovePos = this.method_11016().method_10084();
		class_2680 aboveState = level.method_8320(abovePos);

		// Check if above block has a block entity
		if (!(aboveState.method_26204() instanceof class_2343))
			return;

		class_2586 blockEntity = level.method_8321(abovePos);
		if (!(blockEntity instanceof class_1263 container))
			return;

		// Allow only specific vanilla containers to interact with auto-trader
		boolean isValidContainer = aboveState.method_26204() instanceof class_2281 || aboveState.method_26204() instanceof class_2377
				|| aboveState.method_26204() instanceof class_3708 || aboveState.method_26204() instanceof class_2480;

		if (!isValidContainer)
			return;

		// Try to pull one item at a time into input slots (0-7)
		for (int i = 0; i < container.method_5439(); i++) {
			class_1799 itemInContainer = container.method_5438(i);
			if (itemInContainer.method_7960())
				continue;

			// Try each input slot
			for (int inputSlot = 0; inputSlot < 8; inputSlot++) {
				class_1799 currentInput = this.tradeSlots.get(inputSlot);

				// If input slot is empty, take this one
				if (currentInput.method_7960()) {
					class_1799 taken = itemInContainer.method_7971(1);
					this.tradeSlots.set(inputSlot, taken);
					// The shrunk stack is written back and both sides are marked changed.
					container.method_5447(i, itemInContainer);
					container.method_5431();
					this.method_5431();
					return; // Only take one item per cycle
				}

				// If input slot has same item and not full, stack one more
				if (class_1799.method_31577(currentInput, itemInContainer) && currentInput.method_7947() < currentInput.method_7914()) {
					int canAdd = currentInput.method_7914() - currentInput.method_7947();
					int toAdd = Math.min(canAdd, itemInContainer.method_7947());
					if (toAdd > 0) {
						// This overrides the computed amount. The room check above only ensures
						// there is space for one item.
						toAdd = 1; // Always add just 1 item
						currentInput.method_7933(toAdd);
						itemInContainer.method_7934(toAdd);
						container.method_5447(i, itemInContainer);
						container.method_5431();
						this.method_5431();
						return; // Only take one item per cycle
					}
				}
			}
		}
	}

	/**
	 * Push items from output slots to a container directly below
	 */
	private void pushItemsBelow(class_1937 level) {
		if (level == null)
			return;

		class_2338 belowPos = this.method_11016().method_10074();
		class_2680 belowState = level.method_8320(belowPos);

		// Check if below block has a block entity
		if (!(belowState.method_26204() instanceof class_2343))
			return;

		class_2586 blockEntity = level.method_8321(belowPos);
		if (!(blockEntity instanceof class_1263 container))
			return;

		// Allow only specific vanilla containers to interact with auto-trader
		boolean isValidContainer = belowState.method_26204() instanceof class_2281 || belowState.method_26204() instanceof class_2377
				|| belowState.method_26204() instanceof class_3708 || belowState.method_26204() instanceof class_2480
				|| belowState.method_26204() instanceof class_2325 || belowState.method_26204() instanceof class_2315;

		if (!isValidContainer)
			return;

		// Try to push items from output slots (8-11) into container one at a time
		for (int outputSlot = 8; outputSlot < 12; outputSlot++) {
			class_1799 outputItem = this.tradeSlots.get(outputSlot);
			if (outputItem.method_7960())
				continue;

			// Try to place in each container slot
			for (int i = 0; i < container.method_5439(); i++) {
				class_1799 itemInContainer = container.method_5438(i);

				// If slot is empty, place here (one item at a time)
				if (itemInContainer.method_7960()) {
					// One item per call goes to the first empty or matching container slot. An
					// output stack emptied this way is replaced with the shared empty stack.
					class_1799 toPlace = outputItem.method_7971(1);
					container.method_5447(i, toPlace);
					container.method_5431();
					if (outputItem.method_7960()) {
						this.tradeSlots.set(outputSlot, class_1799.field_8037);
					}
					this.method_5431();
					return; // Only place one item per cycle
				}

				// If slot has same item and not full, stack here (one at a time)
				if (class_1799.method_31577(itemInContainer, outputItem) && itemInContainer.method_7947() < itemInContainer.method_7914()) {
					int canAdd = itemInContainer.method_7914() - itemInContainer.method_7947();
					if (canAdd > 0) {
						itemInContainer.method_7933(1); // Add only 1 item
						outputItem.method_7934(1); // Remove only 1 item

						container.method_5431();
						// If output slot is empty, clear it from the array
						if (outputItem.method_7960()) {
							this.tradeSlots.set(outputSlot, class_1799.field_8037);
						}
						this.method_5431();
						return; // Only place one item per cycle
					}
				}
			}
		}
	}
}
