package net.mcreator.pocketvillagers.block.entity;

import java.util.List;
import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.config.PocketVillagersConfigCache;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.network.SyncConverterMenuPayload;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public class ConverterPocketCubeBlockEntity extends class_2621 implements class_1278, ExtendedScreenHandlerFactory<class_2338> {
	private class_2371<class_1799> stacks = class_2371.method_10213(9, class_1799.field_8037);
	// NBT of the stored villager; empty when no villager is stored
	private class_2487 villagerData = new class_2487();

	public ConverterPocketCubeBlockEntity(class_2338 position, class_2680 state) {
		super(PocketVillagersModBlockEntities.CONVERTER_POCKET_CUBE, position, state);
	}

	// Conversion state
	public enum ConversionStage { IDLE, ZOMBIFYING, CURING, CURED }
	private ConversionStage conversionStage = ConversionStage.IDLE;
	private int conversionProgress = 0; // progress in percent for current stage
	private int conversionTickCounter = 0;
	private int discountCount = 0; // capped at 5 by completed conversions
	private class_2487 originalOffers = new class_2487();

	/**
	 * Checks if the cube currently stores a villager payload.
	 * @return true when villagerData contains an actual stored villager
	 */
	public boolean hasVillager() {
		return villagerData != null && !villagerData.method_33133();
	}

	/**
	 * Returns the current conversion stage of this converter.
	 * @return conversion stage enum value
	 */
	public ConversionStage getConversionStage() { return conversionStage; }
	/**
	 * Sets the conversion stage and marks block entity dirty.
	 * Null input resets to IDLE.
	 * @param stage new conversion stage
	 */
	public void setConversionStage(ConversionStage stage) { this.conversionStage = stage == null ? ConversionStage.IDLE : stage; method_5431(); }
	/**
	 * Returns conversion progress percentage (0..100).
	 * @return progress in percent
	 */
	public int getConversionProgress() { return conversionProgress; }
	/**
	 * Sets clamped conversion progress and marks block entity dirty.
	 * @param progress progress value in percent
	 */
	public void setConversionProgress(int progress) { this.conversionProgress = Math.max(0, Math.min(100, progress)); method_5431(); }
	/**
	 * Returns the currently stored/display discount count.
	 * @return discount count
	 */
	public int getDiscountCount() { return discountCount; }
	/**
	 * Sets discount count and marks block entity dirty.
	 * @param count discount count value
	 */
	public void setDiscountCount(int count) { this.discountCount = count; method_5431(); }
	/**
	 * Returns snapshot of original villager offers as NBT.
	 * @return stored original offers tag
	 */
	public class_2487 getOriginalOffers() { return originalOffers; }
	/**
	 * Stores copy of original offers and marks block entity dirty.
	 * @param offers source original offers tag
	 */
	public void setOriginalOffers(class_2487 offers) { this.originalOffers = offers == null ? new class_2487() : offers.method_10553(); method_5431(); }

	/**
	 * Replaces stored villager payload and updates conversion state depending on emptiness.
	 * @param data new villager NBT payload or null
	 */
	public void setVillagerData(class_2487 data) {
		// Null is treated like an empty tag, so passing null clears the stored villager.
		this.villagerData = data != null ? data : new class_2487();
		method_5431();
		// if villager removed, reset to idle
		if (this.villagerData.method_33133()) {
			// Clearing the villager is the only path here that takes a CURED cube back to IDLE and
			// resets the discount count.
			this.discountCount = 0;
			this.conversionStage = ConversionStage.IDLE;
			this.conversionProgress = 0;
			this.conversionTickCounter = 0;
		} else {
			// Server authoritative: when a villager is present, start zombification immediately
			if (this.conversionStage == ConversionStage.IDLE) {
				this.conversionStage = ConversionStage.ZOMBIFYING;
				this.conversionProgress = 0;
				this.conversionTickCounter = 0;
			}
		}

	}
	/**
	 * Returns the stored villager payload tag.
	 * @return villager NBT data
	 */
	public class_2487 getVillagerData() { return villagerData; }

	/**
	 * Server-side tick logic for conversion progress and phase transitions.
	 * Uses configured durations, updates percentages, and triggers cured/discount logic.
	 * @param world current server world context
	 */
	public void serverTick(class_1937 world) {
		if (world == null) return;
		if (world.field_9236) return;

		// Without a villager the counter stays frozen, whatever the stage.
		if (!this.hasVillager()) return;

		// track previous discount count so we can notify viewers if it changed
		int prevDiscount = this.discountCount;

		switch (this.conversionStage) {
			case IDLE -> {
				// this indicates zombification process has not started yet
			}
			case ZOMBIFYING -> {
				// Read configuration values from the startup cache for fast use
				final int ZOMBIFY_TICKS = Math.max(1, PocketVillagersConfigCache.getConverterZombifyTime());
				this.conversionTickCounter++;
				// config times are in ticks; compute percent safely
				int pct = (int) Math.min(100, Math.floor(this.conversionTickCounter * 100.0 / Math.max(1, ZOMBIFY_TICKS)));
				// Viewers are synced only when the whole percent changes, so a long stage sends at
				// most about 100 updates. A stage shorter than 100 ticks jumps several percent per
				// tick.
				if (pct != this.conversionProgress) {
					this.conversionProgress = pct;
					this.method_5431();
					try { sendMenuSyncToViewers(world); } catch (Throwable ignored) {}
				}
				// The stage switches on the same tick the counter reaches the total. CURING
				// restarts from 0 and advances from the next tick.
				if (this.conversionTickCounter >= ZOMBIFY_TICKS || this.conversionProgress >= 100) {
					// move to curing
					this.conversionStage = ConversionStage.CURING;
					this.conversionTickCounter = 0;
					this.conversionProgress = 0;
					this.method_5431();
					try { sendMenuSyncToViewers(world); } catch (Throwable ignored) {}
				}
			}
			case CURING -> {
				final int CURING_TICKS = Math.max(1, PocketVillagersConfigCache.getConverterCureTime());
				this.conversionTickCounter++;
				int pct2 = (int) Math.min(100, Math.floor(this.conversionTickCounter * 100.0 / Math.max(1, CURING_TICKS)));
				if (pct2 != this.conversionProgress) {
					this.conversionProgress = pct2;
					this.method_5431();
					try { sendMenuSyncToViewers(world); } catch (Throwable ignored) {}
				}
				if (this.conversionTickCounter >= CURING_TICKS || this.conversionProgress >= 100) {
					this.conversionStage = ConversionStage.CURED;
					this.conversionTickCounter = 0;
					// Progress stays pinned at 100 for as long as the stage is CURED.
					this.conversionProgress = 100;
					// increment discount (max 5)
					this.discountCount = Math.min(5, this.discountCount + 1);
					// store into villagerData as well
					if (this.villagerData != null) {
						this.villagerData.method_10569("PocketVillagers.Conversions", this.discountCount);
						// set ConversionTime
						this.villagerData.method_10569("ConversionTime", (int) (world.method_8510() / 20)); // store in seconds for visibility
					}
					this.method_5431();
					// mark block updated for other players to re-render if necessary
					world.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
					try { sendMenuSyncToViewers(world); } catch (Throwable ignored) {}
				}
			}
			case CURED -> {
				// nothing to do while cured
			}
		}

		// If discount changed this tick, notify viewers so client-side cached stage updates
		if (this.discountCount != prevDiscount) {
			try { sendMenuSyncToViewers(world); } catch (Throwable ignored) {}
		}
	}

	private void sendMenuSyncToViewers(class_1937 world) {
		if (world == null) return;
		if (world.field_9236) return; // skip on client
		try {
			List<? extends class_1657> players = world.method_18456();
			if (players == null) return;
			PocketVillagersMod.LOGGER.debug("[CONVERTER] sendMenuSyncToViewers called, checking {} players", players.size());
			for (class_1657 p : players) {
				if (p instanceof class_3222 sp) {
					PocketVillagersMod.LOGGER.debug("[CONVERTER] Checking player {}, menu type: {}", sp.method_7334().getName(), sp.field_7512.getClass().getName());
				}
				try {
					if (p instanceof class_3222 sp) {
						// only send to players who currently have the Converter menu open for this BE
						if (sp.field_7512 instanceof ConverterPocketCubeGUIMenu menu) {
							PocketVillagersMod.LOGGER.debug("[CONVERTER] Player has ConverterMenu at {},{},{}", menu.x, menu.y, menu.z);
							// Menus are matched by block coordinates, so only players viewing this
							// exact cube receive the sync. Other players in the world are skipped.
							if (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264() && menu.z == this.field_11867.method_10260()) {
								try {
									int stage = this.conversionStage.ordinal();
									// Pass the BlockPos and an empty offers string
									SyncConverterMenuPayload.send(sp, this.field_11867, stage, this.conversionProgress, this.discountCount, "");
									PocketVillagersMod.LOGGER.debug("[CONVERTER] Successfully sent sync for {}", sp.method_7334().getName());
								} catch (Throwable ignoredSend) {
									// swallow to avoid crashing; log the failure
									try { PocketVillagersMod.LOGGER.warn("[CONVERTER] Failed to send menu sync to {}: {}", sp.method_7334().getName(), ignoredSend.toString()); } catch (Throwable __) {}
								}
							}
						}
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
	}

	@Override
	public void method_5431() {
		super.method_5431();
		// on the server, also push a block update so clients receive the change
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
		}
	}

	@Override
	public void method_11014(class_2487 tag) {
		super.method_11014(tag);
		try { this.villagerData = tag.method_10545("VillagerData") ? tag.method_10562("VillagerData").method_10553() : new class_2487(); } catch (Throwable ignored) {}
		// restore conversion fields defensively
		try {
			if (tag.method_10545("ConverterState")) {
				class_2487 state = tag.method_10562("ConverterState");
				// Any stored name that is not a constant falls back to IDLE. The numeric fields
				// below are still restored.
				try { this.conversionStage = ConversionStage.valueOf(state.method_10558("Stage")); } catch (Exception ex) { this.conversionStage = ConversionStage.IDLE; }
				// Loaded progress is not clamped, unlike in setConversionProgress.
				this.conversionProgress = state.method_10550("Progress");
				this.conversionTickCounter = state.method_10550("TickCounter");
				this.discountCount = state.method_10550("DiscountCount");
				if (state.method_10545("OriginalOffers")) this.originalOffers = state.method_10562("OriginalOffers").method_10553();
			}
		} catch (Throwable ignored) {}
		// read items if present
		try {
			// All slots are reset first, so any slot missing from the tag ends up empty.
			this.stacks = class_2371.method_10213(this.method_5439(), class_1799.field_8037);
			if (tag.method_10545("Items")) {
				class_2499 itemsList = tag.method_10554("Items", 10);
				for (int i = 0; i < itemsList.size(); i++) {
					class_2487 itemTag = itemsList.method_10602(i);
					// The mask keeps the slot in 0..255, so only values at or above the slot count
					// are dropped. Nine slots fit easily in the byte written by method_11007.
					int slot = itemTag.method_10571("Slot") & 0xFF;
					if (slot >= 0 && slot < this.stacks.size()) {
						this.stacks.set(slot, class_1799.method_7915(itemTag));
					}
				}
			}
		} catch (Throwable ignored) {}
	}
	
	protected void loadAdditional(class_2487 tag, class_7225.class_7874 registries) {
		Compat.loadAdditional(this, tag, registries);
		try { this.villagerData = tag.method_10545("VillagerData") ? tag.method_10562("VillagerData") : new class_2487(); } catch (Throwable ignored) {}
		try {
			if (tag.method_10545("ConverterState")) {
				class_2487 state = tag.method_10562("ConverterState");
				try { this.conversionStage = ConversionStage.valueOf(state.method_10558("Stage")); } catch (Exception ex) { this.conversionStage = ConversionStage.IDLE; }
				this.conversionProgress = state.method_10550("Progress");
				this.conversionTickCounter = state.method_10550("TickCounter");
				this.discountCount = state.method_10550("DiscountCount");
				if (state.method_10545("OriginalOffers")) this.originalOffers = state.method_10562("OriginalOffers");
			}
		} catch (Throwable ignored) {}
		try {
			this.stacks = class_2371.method_10213(this.method_5439(), class_1799.field_8037);
			if (tag.method_10545("Items")) {
				class_2499 itemsList = tag.method_10554("Items", 10);
				for (int i = 0; i < itemsList.size(); i++) {
					try {
						class_2487 it = itemsList.method_10602(i);
						// Unlike method_11014, there is no mask here: a negative Slot value fails
						// the range check and is skipped. An entry without Slot goes to slot 0.
						int slot = it.method_10545("Slot") ? (int) it.method_10571("Slot") : 0;
						if (slot >= 0 && slot < this.stacks.size())
							this.stacks.set(slot, Compat.parseItemStack(registries, it));
					} catch (Throwable ignored) {}
				}
			}
		} catch (Throwable ignored) {}
	}

	@Override
    protected void method_11007(class_2487 tag) {
		super.method_11007(tag);
		if (this.villagerData != null) tag.method_10566("VillagerData", this.villagerData.method_10553());
		// save conversion state fields
		class_2487 state = new class_2487();
		state.method_10582("Stage", this.conversionStage.name());
		state.method_10569("Progress", this.conversionProgress);
		state.method_10569("TickCounter", this.conversionTickCounter);
		state.method_10569("DiscountCount", this.discountCount);
		if (this.originalOffers != null) state.method_10566("OriginalOffers", this.originalOffers.method_10553());
		tag.method_10566("ConverterState", state);

		// save inventory items
		class_2499 itemsList = new class_2499();
		// Only non-empty stacks are written, each tagged with its index.
		for (int i = 0; i < this.stacks.size(); i++) {
			class_1799 st = this.stacks.get(i);
			if (!st.method_7960()) {
				class_2487 itemTag = new class_2487();
				st.method_7953(itemTag);
				itemTag.method_10567("Slot", (byte) i);
				itemsList.add(itemTag);
			}
		}
		// Items is written even when every slot is empty, so loading clears all slots rather than
		// keeping the old ones.
		tag.method_10566("Items", itemsList);
	}

	protected void saveAdditional(class_2487 tag, class_7225.class_7874 registries) {
		// The registries are not used when saving; everything goes through method_11007.
		method_11007(tag);
	}

	@Override
    public class_2622 method_38235() {
		return class_2622.method_38585(this);
	}

	// include full stored data in initial chunk load so clients see villagerData immediately
	@Override
	public class_2487 method_16887() {
		class_2487 tag = this.method_38242();
		PocketVillagersMod.LOGGER.debug("[Converter] getUpdateTag (Server): hasVillager={}, tag has VillagerData={}", hasVillager(), tag.method_10545("VillagerData"));
		return tag;
	}

	@Override
	public class_1703 createMenu(int id, class_1661 inventory, class_1657 player) {
		// when a server player opens the menu, make sure they receive an immediate sync of
		// current conversion state and discount count so GUI renders correct visuals before
		// any subsequent periodic updates.
		if (player instanceof class_3222 sp) {
			try {
				if (this.field_11863 != null && !this.field_11863.field_9236) {
					PocketVillagersMod.LOGGER.debug("[CONVERTER] createMenu called, scheduling sync packet");
					// The sync is passed to method_8503().execute rather than sent inline. A
					// failure inside is logged, not thrown.
					this.field_11863.method_8503().execute(() -> {
						try {
							int stage = this.conversionStage.ordinal();
							SyncConverterMenuPayload.send(sp, this.field_11867, stage, this.conversionProgress, this.discountCount, "");
							PocketVillagersMod.LOGGER.debug("[CONVERTER] Sent initial sync packet to {}", sp.method_7334().getName());
						} catch (Throwable t) {
							PocketVillagersMod.LOGGER.warn("[CONVERTER] Failed to send initial sync: {}", t.toString());
						}
					});
				}
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.warn("[CONVERTER] Failed to schedule sync: {}", t.toString());
			}
		}
		return new ConverterPocketCubeGUIMenu(id, inventory, this);
	}

	/**
	 * ExtendedScreenHandlerFactory implementation to provide an extra-data object sent
	 * when the menu is opened on the server.
	 */
	@Override
	public class_2338 getScreenOpeningData(class_3222 player) {
		return this.field_11867; // pass the block entity position so the client can locate the BE and its data
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Converter Pocket Cube");
	}
	
	@Override
    public int method_5439() {
		return stacks.size();
	}

	@Override
    public boolean method_5442() {
		for (class_1799 itemstack : this.stacks) {
			if (!itemstack.method_7960()) {
				return false;
			}
		}
		return true;
	}
	
	@Override
    protected class_2561 method_17823() {
		return class_2561.method_43470("converter_pocket_cube");
	}

	@Override
    public class_1703 method_5465(int id, class_1661 inventory) {
		// The player passed here is null, so no initial sync is scheduled on this path.
		return createMenu(id, inventory, null);
	}	

	@Override
	protected class_2371<class_1799> method_11282() {
		return this.stacks;
	}

	@Override
	protected void method_11281(class_2371<class_1799> stacks) {
		this.stacks = stacks;
	}	

	/**
	 * Any item is accepted in any slot, and the two checks below allow insertion and extraction
	 * from every side.
	 */
	@Override
    public boolean method_5437(int index, class_1799 stack) {
		return true;
	}

	@Override
	public int[] method_5494(class_2350 side) {
		return IntStream.range(0, 9).toArray();
	}

	@Override
    public boolean method_5492(int index, class_1799 itemstack, @Nullable class_2350 direction) {
		return true;
	}

	@Override
    public boolean method_5493(int index, class_1799 itemstack, class_2350 direction) {
		return true;
	}
}
