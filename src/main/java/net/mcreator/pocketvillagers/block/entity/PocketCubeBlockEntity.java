/*
 * Keeps an item list of nine slots by default, one stored villager record (a tag plus a
 * hasVillager flag), a single workstation stack and a facing yaw for a block, and writes them to
 * and reads them back from tags. Saving goes through saveVillagerData and loading goes through
 * loadVillagerData, while method_16887 and handleUpdateTag carry the villager record, workstation
 * and yaw to the client side. On the server, getOrCreateCachedVillager builds a live CubeVillager
 * from the stored tag and keeps it in realVillager; setVillagerData reloads that villager from new
 * data, and clearCachedVillager discards it. setVillagerData, clearVillager, setWorkstation and
 * clearWorkstation mark the entity dirty and call syncToClient, and setWorkstation also pushes the
 * stack to nearby players through a payload class found by reflection.
 */
package net.mcreator.pocketvillagers.block.entity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1278;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1716;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2621;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class PocketCubeBlockEntity extends class_2621 implements class_1278 {
	/**
	 * Starts with nine slots; loadVillagerData rebuilds the list at the current size, so a list
	 * swapped in through method_11281 sets the slot count that later loads accept.
	 */
	private class_2371<class_1799> stacks = class_2371.method_10213(9, class_1799.field_8037);

	/**
	 * Stored villager record; loadVillagerData and setVillagerData derive hasVillager from whether
	 * it is empty, and saves write it only while hasVillager is true.
	 */
	private class_2487 villagerData = new class_2487();
	private boolean hasVillager = false;
	private float facingYaw = 0;
	private class_1799 workstation = class_1799.field_8037;
	/**
	 * Set on the server by setWorkstation to whether the stored stack is non-empty; it is saved
	 * and loaded, but clearWorkstation and setWorkstationClient leave it untouched.
	 */
	private boolean workstationPersisted = false;

	private transient CubeVillager cachedVillager = null;
	/**
	 * Live villager built by getOrCreateCachedVillager; it is transient and never saved, so after
	 * a reload it is rebuilt from villagerData on the next request.
	 */
	private transient CubeVillager realVillager = null;

	public PocketCubeBlockEntity(class_2338 pos, class_2680 state) {
		this(PocketVillagersModBlockEntities.POCKET_CUBE, pos, state);
	}

	protected PocketCubeBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
		this.facingYaw = 0;
	}

	@Override
	public void method_11014(class_2487 tag) {
		super.method_11014(tag);
		this.loadVillagerData(tag);
	}

	/**
	 * Takes the same path as method_11014; the provider argument is not used.
	 */
	protected void load(class_2487 tag, class_7225.class_7874 provider) {
		super.method_11014(tag);
		this.loadVillagerData(tag);
	}

	private void loadVillagerData(class_2487 tag) {
		// Stacks are reset before reading, so slots missing from the Items list end up as
		// field_8037 rather than keeping their earlier contents.
		this.stacks = class_2371.method_10213(this.method_5439(), class_1799.field_8037);
		if (tag.method_10545("Items")) {
			class_2499 items = tag.method_10554("Items", 10);
			for (int i = 0; i < items.size(); ++i) {
				class_2487 entry = items.method_10602(i);
				// The slot byte is masked to the range 0..255, so a stored byte of -1 reads as 255
				// and, with nine slots, is skipped by the bounds check below.
				int slot = entry.method_10571("Slot") & 255;
				if (slot < 0 || slot >= this.stacks.size())
					continue;
				this.stacks.set(slot, class_1799.method_7915(entry));
			}
		}

		// Diagnostic logging is wrapped so that a failure while logging never stops the load.
		try {
			PocketVillagersMod.LOGGER.debug("=== PocketCubeBlockEntity.loadVillagerData at {} ===", this.method_11016());
			PocketVillagersMod.LOGGER.debug("  Tag keys: {}", tag.method_10541());
			PocketVillagersMod.LOGGER.debug("  HasVillager flag present: {}", tag.method_10545("HasVillager"));
			PocketVillagersMod.LOGGER.debug("  HasVillager value: {}",
					tag.method_10545("HasVillager") ? tag.method_10577("HasVillager") : "N/A");
			PocketVillagersMod.LOGGER.debug("  VillagerData tag present: {}", tag.method_10545("VillagerData"));
		} catch (Throwable ignored) {
		}

		if (tag.method_10545("VillagerData")) {
			villagerData = tag.method_10562("VillagerData").method_10553();
			// hasVillager follows the data itself, not the saved HasVillager flag: a VillagerData
			// entry that is present but empty loads as no villager.
			hasVillager = !villagerData.method_33133();
			try {
				PocketVillagersMod.LOGGER.debug("  Loaded VillagerData keys={} hasVillager={}", villagerData.method_10541(),
						hasVillager);
				if (villagerData.method_10545("VillagerData")) {
					class_2487 innerVD = villagerData.method_10562("VillagerData");
					PocketVillagersMod.LOGGER.debug("  Inner VillagerData: profession={}, type={}, level={}",
							innerVD.method_10558("profession"), innerVD.method_10558("type"), innerVD.method_10550("level"));
				}
			} catch (Throwable ignored) {
			}
		} else if (tag.method_10545("HasVillager") && tag.method_10577("HasVillager")) {

			// A HasVillager flag without data cannot restore a villager, so the entity is reset to
			// having none.
			hasVillager = false;
			villagerData = new class_2487();
			try {
				PocketVillagersMod.LOGGER.warn("  HasVillager=true but no VillagerData tag found!",
						this.method_11016());
			} catch (Throwable ignored) {
			}
		} else {

			hasVillager = false;
			villagerData = new class_2487();
			try {
				PocketVillagersMod.LOGGER.debug("  No villager data found");
			} catch (Throwable ignored) {
			}
		}

		try {
			PocketVillagersMod.LOGGER.debug("  WorkstationItemId tag present: {}", tag.method_10545("WorkstationItemId"));
			if (tag.method_10545("WorkstationItemId")) {
				PocketVillagersMod.LOGGER.debug("  WorkstationItemId value: {}", tag.method_10558("WorkstationItemId"));
			}
		} catch (Throwable ignored) {
		}
		if (tag.method_10545("WorkstationItemId")) {
			try {
				String id = tag.method_10558("WorkstationItemId");
				// Count defaults to 1 when WorkstationCount is absent, e.g. a tag holding only
				// WorkstationItemId loads a one-item workstation.
				int cnt = tag.method_10545("WorkstationCount") ? tag.method_10550("WorkstationCount") : 1;
				PocketVillagersMod.LOGGER.debug("  Parsing workstation ID: {}", id);
				class_2960 resLoc = Compat.parseResourceLocation(id);
				PocketVillagersMod.LOGGER.debug("  Parsed ResourceLocation: {}", resLoc);
				// Any exception from parsing the id, the registry lookup or building the stack
				// falls into the catch below and leaves the workstation at field_8037.
				class_1792 item = (class_1792) class_7923.field_41178.method_10223(resLoc);
				PocketVillagersMod.LOGGER.debug("  Got item from registry: {}", item);
				PocketVillagersMod.LOGGER.debug("  Item class: {}", item == null ? "null" : item.getClass().getName());
				workstation = new class_1799(item, cnt);
				PocketVillagersMod.LOGGER.debug("  Created ItemStack, count: {}", workstation.method_7947());
				PocketVillagersMod.LOGGER.debug("  ItemStack.getItem(): {}", workstation.method_7909());
				PocketVillagersMod.LOGGER.debug("  ItemStack.isEmpty(): {}", workstation.method_7960());
				try {
					PocketVillagersMod.LOGGER.debug("  Loaded workstation: {} x{}", id, cnt);
					PocketVillagersMod.LOGGER.debug("  ===== BlockEntity instance: {} =====",
							System.identityHashCode(this));
					PocketVillagersMod.LOGGER.debug("  Workstation field instance: {}",
							System.identityHashCode(workstation));
					PocketVillagersMod.LOGGER.debug("  Workstation isEmpty after set: {}",
							workstation.method_7960());
					PocketVillagersMod.LOGGER.debug("  isClientSide: {}",
							this.field_11863 == null ? "null-level" : this.field_11863.field_9236);
				} catch (Throwable ignored) {
				}
			} catch (Exception ex) {
				workstation = class_1799.field_8037;
				try {
					PocketVillagersMod.LOGGER.error("  Failed to load workstation", ex);
				} catch (Throwable ignored) {
				}
			}
		} else {

			workstation = class_1799.field_8037;
			try {
				PocketVillagersMod.LOGGER.debug("  No workstation to load");
			} catch (Throwable ignored) {
			}
		}

		// FacingYaw and WorkstationPersisted only overwrite when present; absent keys keep the
		// values already in the fields.
		if (tag.method_10545("FacingYaw")) {
			facingYaw = tag.method_10583("FacingYaw");
		}

		if (tag.method_10545("WorkstationPersisted")) {
			workstationPersisted = tag.method_10577("WorkstationPersisted");
		}
	}

	@Override
	protected void method_11007(class_2487 tag) {
		super.method_11007(tag);
		this.saveVillagerData(tag);
	}

	/**
	 * Takes the same path as method_11007; the provider argument is not used.
	 */
	protected void saveAdditional(class_2487 tag, class_7225.class_7874 provider) {
		super.method_11007(tag);
		this.saveVillagerData(tag);
	}

	private void saveVillagerData(class_2487 tag) {

		// Only non-empty slots are written, each tagged with its index as a Slot byte, which is
		// the form loadVillagerData reads back.
		class_2499 items = new class_2499();
		for (int i = 0; i < stacks.size(); ++i) {
			class_1799 st = stacks.get(i);
			if (st.method_7960())
				continue;
			class_2487 entry = new class_2487();
			entry.method_10567("Slot", (byte) i);
			st.method_7953(entry);
			items.add(entry);
		}
		tag.method_10566("Items", items);

		try {
			PocketVillagersMod.LOGGER.debug("=== PocketCubeBlockEntity.saveVillagerData at {} ===", this.method_11016());
			PocketVillagersMod.LOGGER.debug("  hasVillager={}", hasVillager);
			PocketVillagersMod.LOGGER.debug("  villagerData isEmpty={}",
					villagerData == null || villagerData.method_33133());
			if (villagerData != null) {
				PocketVillagersMod.LOGGER.debug("  villagerData keys={}", villagerData.method_10541());
			}
		} catch (Throwable ignored) {
		}

		// HasVillager is always written, but VillagerData only with a non-empty record; loading
		// recomputes the flag from VillagerData, so a true flag with empty data reloads as no
		// villager.
		tag.method_10556("HasVillager", hasVillager);
		if (hasVillager && !villagerData.method_33133()) {
			tag.method_10566("VillagerData", villagerData.method_10553());
			try {
				PocketVillagersMod.LOGGER.debug("  Saved VillagerData with keys={}", villagerData.method_10541());
			} catch (Throwable ignored) {
			}
		} else if (hasVillager) {
			try {
				PocketVillagersMod.LOGGER.warn("  hasVillager=true but villagerData is empty!");
			} catch (Throwable ignored) {
			}
		} else {
			try {
				PocketVillagersMod.LOGGER.debug("  No villager to save");
			} catch (Throwable ignored) {
			}
		}

		try {
			PocketVillagersMod.LOGGER.debug("  workstation.isEmpty={}", workstation.method_7960());
			if (!workstation.method_7960()) {
				PocketVillagersMod.LOGGER.debug("  workstation item={} count={}",
						class_7923.field_41178.method_10221(workstation.method_7909()), workstation.method_7947());
			}
		} catch (Throwable ignored) {
		}
		// The workstation is saved as its registry id string plus count; only those two keys are
		// written for it, and nothing is written when the id lookup gives null.
		if (!workstation.method_7960()) {
			class_2960 loc = class_7923.field_41178.method_10221(workstation.method_7909());
			if (loc != null) {
				tag.method_10582("WorkstationItemId", loc.toString());
				tag.method_10569("WorkstationCount", workstation.method_7947());
				try {
					PocketVillagersMod.LOGGER.debug("  Saved workstation: {} x{}", loc.toString(),
							workstation.method_7947());
				} catch (Throwable ignored) {
				}
			}
		}

		// Both are written unconditionally, so a saved tag always supplies them to the next load.
		tag.method_10548("FacingYaw", facingYaw);
		tag.method_10556("WorkstationPersisted", workstationPersisted);
	}

	/**
	 * Starts from method_38242 and adds the villager flag and record and the workstation id and
	 * count, which are keys handleUpdateTag reads.
	 */
	public class_2487 method_16887() {
		try {
			class_2487 tag = this.method_38242();
			tag.method_10556("HasVillager", this.hasVillager);
			if (this.hasVillager && !this.villagerData.method_33133()) {
				tag.method_10566("VillagerData", this.villagerData.method_10553());
			}

			if (!workstation.method_7960()) {
				class_2960 loc = class_7923.field_41178.method_10221(workstation.method_7909());
				if (loc != null) {
					tag.method_10582("WorkstationItemId", loc.toString());
					tag.method_10569("WorkstationCount", workstation.method_7947());
				}
			}
			return tag;
		} catch (RuntimeException ex) {

			// If building the base tag throws a RuntimeException, a new tag holding only the
			// villager and workstation keys is returned, so anything method_38242 would have added
			// is absent.
			PocketVillagersMod.LOGGER.warn(
					"[PocketCubeBlockEntity] getUpdateTag failed (mapping missing) at {}: {}", this.method_11016(),
					ex.toString());
			class_2487 minimal = new class_2487();
			minimal.method_10556("HasVillager", this.hasVillager);
			if (this.hasVillager && !this.villagerData.method_33133()) {
				minimal.method_10566("VillagerData", this.villagerData.method_10553());
			}
			if (!workstation.method_7960()) {
				class_2960 loc = class_7923.field_41178.method_10221(workstation.method_7909());
				if (loc != null) {
					minimal.method_10582("WorkstationItemId", loc.toString());
					minimal.method_10569("WorkstationCount", workstation.method_7947());
				}
			}
			return minimal;
		}
	}

	@Override
	public class_2622 method_38235() {
		try {
			// Returns null instead of a packet when building it throws a RuntimeException.
			return class_2622.method_38585(this);
		} catch (RuntimeException ex) {
			PocketVillagersMod.LOGGER.warn(
					"[PocketCubeBlockEntity] getUpdatePacket failed (mapping missing) at {}: {}", this.method_11016(),
					ex.toString());
			return null;
		}
	}

	public void onDataPacket(class_2535 connection, class_2622 packet) {
		PocketVillagersMod.LOGGER.debug("[PocketCubeBlockEntity] onDataPacket called at {}", this.method_11016());
		// Only a packet that carries a tag reaches handleUpdateTag; otherwise client state is left
		// as it was.
		if (packet != null && packet.method_11290() != null) {
			this.handleUpdateTag(packet.method_11290());
		}
	}

	public void syncToClient() {
		// Runs only with a level attached and field_9236 false (logged elsewhere as isClientSide);
		// client-side calls do nothing.
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.method_5431();
			// Passes the current state as both old and new state with flag 3, so the block itself
			// is not changed.
			this.field_11863.method_8413(this.method_11016(), this.method_11010(), this.method_11010(), 3);
		}
	}

	public CubeVillager getOrCreateCachedVillager() {
		try {
			// With no level or on the client side no live villager is built, and callers get null.
			if (this.field_11863 == null || this.field_11863.field_9236) {

				return null;
			}
			// Reuses the existing villager unless method_31481 reports true, so its in-memory
			// state is used rather than a fresh one built from the tag.
			if (this.realVillager != null && !this.realVillager.method_31481()) {
				try {
					PocketVillagersMod.LOGGER.debug("Returning EXISTING cached villager with {} offers",
							this.realVillager.method_8264() != null ? this.realVillager.method_8264().size() : 0);
				} catch (Throwable ignored) {
				}
				return this.realVillager;
			}
			PocketVillagersMod.LOGGER.debug("Creating NEW cached villager from NBT");
			// A villager is only built on a class_3218 level; a null villagerData is replaced by
			// an empty tag for the call.
			if (this.field_11863 instanceof class_3218 serverLevel) {
				class_2487 dataToUse = this.villagerData != null ? this.villagerData : new class_2487();
				try {
					PocketVillagersMod.LOGGER.debug("  - NBT XP: {}", dataToUse.method_10550("Xp"));
					// Read with the flat key "VillagerData.level", the same flat layout
					// clearWorkstation writes.
					PocketVillagersMod.LOGGER.debug("  - NBT Level: {}", dataToUse.method_10550("VillagerData.level"));
					PocketVillagersMod.LOGGER.debug("  - NBT Has Offers: {}", dataToUse.method_10545("Offers"));
				} catch (Throwable ignored) {
				}
				this.realVillager = VillagerDataHandler.createTradingVillager(serverLevel,
						this.method_11016(), dataToUse);
				if (this.realVillager != null) {
					try {
						PocketVillagersMod.LOGGER.debug("  - Created villager with {} offers",
								this.realVillager.method_8264() != null ? this.realVillager.method_8264().size() : 0);
					} catch (Throwable ignored) {
					}
				}
			}
			return this.realVillager;
		} catch (Throwable t) {
			// Any throwable while reusing or building yields null after logging, so callers must
			// handle null even on the server.
			PocketVillagersMod.LOGGER.error("Error in getOrCreateCachedVillager", t);
			return null;
		}
	}

	public CubeVillager getRealVillager() {
		return this.realVillager;
	}

	public void clearCachedVillager() {
		// Only a villager still present is removed, with field_26999; both references are nulled
		// regardless, so the next getOrCreateCachedVillager builds a new one.
		if (this.realVillager != null && !this.realVillager.method_31481()) {
			this.realVillager.method_5650(class_1297.class_5529.field_26999);
		}
		this.realVillager = null;
		this.cachedVillager = null;
	}

	public void setVillagerData(class_2487 data) {
		// A null argument stores a new tag and sets hasVillager false; a non-null tag is stored as
		// the same object, so later changes the caller makes to it show up here.
		this.villagerData = data != null ? data : new class_2487();
		this.hasVillager = data != null && !data.method_33133();
		try {
			PocketVillagersMod.LOGGER.debug(
					"PocketCubeBlockEntity.setVillagerData at {}: hasVillager={} dataKeys={}", this.method_11016(),
					this.hasVillager, this.villagerData != null ? this.villagerData.method_10541() : "<no-data>");
		} catch (Throwable ignored) {
		}

		// Diagnostic only: the profession is looked for first in a nested VillagerData compound
		// (type 10), then under the flat "VillagerData.profession" key; a missing value or
		// "minecraft:none" logs a warning with the current stack trace and changes no state.
		try {
			boolean hasProf = false;
			String profVal = "<unknown>";
			if (this.villagerData != null) {
				if (this.villagerData.method_10573("VillagerData", 10)) {
					class_2487 vd = this.villagerData.method_10562("VillagerData");
					if (vd.method_10545("profession")) {
						hasProf = true;
						profVal = vd.method_10558("profession");
					}
				}
				if (!hasProf && this.villagerData.method_10545("VillagerData.profession")) {
					hasProf = true;
					profVal = this.villagerData.method_10558("VillagerData.profession");
				}
			}
			if (!hasProf || "minecraft:none".equals(profVal)) {
				try {
					PocketVillagersMod.LOGGER.warn(
							"PocketCubeBlockEntity.setVillagerData: saving missing/none profession at {} hasWorkstation={} keys={} stack={} ",
							this.method_11016(), this.hasWorkstation(),
							this.villagerData != null ? this.villagerData.method_10541() : "<no-data>",
							Arrays.toString(Thread.currentThread().getStackTrace()));
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}

		// A live villager is kept in step: non-empty data is reloaded into it, while empty data or
		// a failed reload discards it so it is rebuilt from the stored tag next time.
		if (this.realVillager != null && !this.realVillager.method_31481()) {
			if (data != null && !data.method_33133()) {

				try {
					PocketVillagersMod.LOGGER.debug("PocketCubeBlockEntity: Reloading villager data instead of clearing");
					this.realVillager.reloadDataFromNBT(this.villagerData);
				} catch (Throwable t) {
					PocketVillagersMod.LOGGER.warn(
							"PocketCubeBlockEntity: Failed to reload villager data, clearing: {}", t.getMessage());
					this.clearCachedVillager();
				}
			} else {

				this.clearCachedVillager();
			}
		}
		// Marks dirty and syncs on every call, including calls that pass null.
		this.method_5431();
		this.syncToClient();
	}

	public class_2487 getVillagerData() {
		return this.villagerData;
	}

	public boolean hasVillager() {
		return this.hasVillager;
	}

	@Override
	public boolean method_11002() {
		return super.method_11002();
	}

	public class_2487 debugGetVillagerData() {
		try {
			PocketVillagersMod.LOGGER.debug(
					"PocketCubeBlockEntity.debugGetVillagerData at {}: hasVillager={} dataKeys={}", this.method_11016(),
					this.hasVillager, this.villagerData != null ? this.villagerData.method_10541() : "<no-data>");
		} catch (Throwable ignored) {
		}
		return this.getVillagerData();
	}

	/**
	 * Client-side setter: stores the values as given with no dirty marking, sync or villager
	 * handling, so hasVillager can be true while the data is empty.
	 */
	public void setVillagerDataClient(boolean hasVillager, class_2487 data) {
		this.hasVillager = hasVillager;
		this.villagerData = data != null ? data : new class_2487();
	}

	/**
	 * Only the flag is cleared; villagerData keeps its contents, which getVillagerData still
	 * returns, but the next save omits them because hasVillager is false.
	 */
	public void clearVillager() {
		this.hasVillager = false;
		this.clearCachedVillager();
		try {
			PocketVillagersMod.LOGGER.debug("PocketCubeBlockEntity.clearVillager at {}", this.method_11016());
		} catch (Throwable ignored) {
		}
		this.method_5431();
		this.syncToClient();
	}

	public boolean hasWorkstation() {
		return !this.workstation.method_7960();
	}

	public class_1799 getWorkstation() {
		return this.workstation;
	}

	public void setWorkstation(class_1799 stack) {
		// A null stack becomes field_8037; otherwise the result of method_7972 on the argument is
		// stored.
		this.workstation = stack == null ? class_1799.field_8037 : stack.method_7972();

		if (this.field_11863 != null && !this.field_11863.field_9236) {
			// Changes only on the server, becoming true exactly when the stored stack is
			// non-empty.
			this.workstationPersisted = !this.workstation.method_7960();
		}

		try {
			PocketVillagersMod.LOGGER.debug("=== setWorkstation called at {} ===", this.method_11016());
			PocketVillagersMod.LOGGER.debug("  New workstation: {}",
					workstation.method_7960() ? "EMPTY" : workstation.method_7909());
		} catch (Throwable ignored) {
		}
		this.method_5431();
		this.syncToClient();

		if (this.field_11863 != null && !this.field_11863.field_9236) {
			try {
				if (this.field_11863 instanceof class_3218 serverLevel) {
					for (class_3222 player : serverLevel.method_18456()) {
						// Players whose method_10262 value against this position is below 4096
						// also get a direct workstation sync, on top of the block update from
						// syncToClient.
						if (player.method_24515().method_10262(this.method_11016()) < 4096) {
							sendWorkstationSync(player);
						}
					}
				}
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("Failed to send workstation sync", t);
			}
		}
	}

	/**
	 * Looks up SyncWorkstationPayload by name and invokes its send(player, pos, stack) with a null
	 * receiver, so send must be static; when the class is absent only a debug line is logged, and
	 * syncToClient remains the only path to clients.
	 */
	protected void sendWorkstationSync(class_3222 player) {
		try {
			Class<?> payloadClass = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncWorkstationPayload");
			Method sendMethod = payloadClass.getMethod("send", class_3222.class,
					class_2338.class, class_1799.class);
			sendMethod.invoke(null, player, this.method_11016(), this.workstation);
			PocketVillagersMod.LOGGER.debug("Sent workstation sync via Fabric");
		} catch (ClassNotFoundException e) {

			PocketVillagersMod.LOGGER
					.debug("Fabric sync not available, using standard block entity sync");
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("Failed to invoke Fabric workstation sync", t);
		}
	}

	/**
	 * Client-side setter: no dirty marking, no sync, and workstationPersisted is left alone.
	 */
	public void setWorkstationClient(class_1799 stack) {
		this.workstation = stack == null ? class_1799.field_8037 : stack.method_7972();
		try {
			PocketVillagersMod.LOGGER.debug("[CLIENT] setWorkstationClient at {}: {}", this.method_11016(),
					this.workstation.method_7960() ? "EMPTY" : this.workstation.method_7909());
		} catch (Throwable ignored) {
		}
	}

	public void clearWorkstation() {
		try {
			PocketVillagersMod.LOGGER.debug("=== clearWorkstation called at {} ===", this.method_11016());
			PocketVillagersMod.LOGGER.debug("  Stack trace:");
			for (StackTraceElement elem : Thread.currentThread().getStackTrace()) {
				PocketVillagersMod.LOGGER.debug("    {}", elem);
			}
		} catch (Throwable ignored) {
		}
		this.workstation = class_1799.field_8037;
		try {
			// With Xp missing or at most 0, the record is replaced by a fresh flat-keyed one:
			// profession minecraft:none, type kept from "VillagerData.type" or else
			// minecraft:plains, level 1, Xp 0. Example: Xp 0 with type minecraft:desert keeps
			// desert, while Xp 5 leaves the record as it is.
			int xp = villagerData != null && villagerData.method_10545("Xp") ? villagerData.method_10550("Xp")
					: 0;
			if (xp <= 0) {
				class_2487 root = new class_2487();
				root.method_10582("VillagerData.profession", "minecraft:none");
				String type = "minecraft:plains";
				if (villagerData != null && villagerData.method_10545("VillagerData.type")) {
					type = villagerData.method_10558("VillagerData.type");
				}
				root.method_10582("VillagerData.type", type);
				root.method_10569("VillagerData.level", 1);
				root.method_10569("Xp", 0);
				// setVillagerData already marks dirty and syncs, hence the early return; the new
				// tag is non-empty, so hasVillager becomes true, and its none profession triggers
				// the warning there.
				this.setVillagerData(root);
				return;
			}
		} catch (Throwable ignored) {
		}
		// Reached when Xp is above 0 or resetting the record failed; in both cases only the
		// workstation has been cleared.
		this.method_5431();
		this.syncToClient();
	}

	public float getFacingYaw() {
		return this.facingYaw;
	}

	/**
	 * Marks dirty but does not call syncToClient itself.
	 */
	public void setFacingYaw(float yaw) {
		this.facingYaw = yaw;
		this.method_5431();
	}

	@Override
	public int method_5439() {
		return stacks.size();
	}

	@Override
	public boolean method_5442() {
		// True only when every slot is empty; a list with no slots also gives true.
		for (class_1799 s : stacks)
			if (!s.method_7960())
				return false;
		return true;
	}

	@Override
	public class_2561 method_17823() {
		return class_2561.method_43470("pocket_cube");
	}

	@Override
	public class_1703 method_5465(int id, class_1661 inv) {
		// Opens class_1716 over this entity with the given id and player inventory.
		return new class_1716(id, inv, this);
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Pocket Cube");
	}

	@Override
	protected class_2371<class_1799> method_11282() {
		return stacks;
	}

	@Override
	protected void method_11281(class_2371<class_1799> stacks) {
		// Replaces the whole list, so method_5439, method_5494 and the slot bounds in
		// loadVillagerData follow the new size.
		this.stacks = stacks;
	}

	@Override
	public boolean method_5437(int index, class_1799 stack) {
		// Every item is accepted in every slot.
		return true;
	}

	@Override
	public int[] method_5494(class_2350 side) {
		// Every side gets all slot indices, e.g. 0 through 8 for nine slots; method_5492 and
		// method_5493 accept any insert or extract.
		return IntStream.range(0, this.method_5439()).toArray();
	}

	@Override
	public boolean method_5492(int index, class_1799 itemstack, @Nullable class_2350 direction) {
		return true;
	}

	@Override
	public boolean method_5493(int index, class_1799 stack, class_2350 direction) {
		return true;
	}

	@Override
	public void method_11012() {
		// Removes the live villager before the base method runs, so it does not outlast this
		// entity's reference to it.
		this.clearCachedVillager();
		super.method_11012();
	}

	public class_238 getRenderBoundingBox() {
		class_2338 pos = this.method_11016();
		// The box reaches two blocks below and three above the position on each axis, e.g. a block
		// at (10, 64, 10) gives (8, 62, 8) to (13, 67, 13), five blocks per axis.
		return new class_238(
				pos.method_10263() - 2, pos.method_10264() - 2, pos.method_10260() - 2,
				pos.method_10263() + 3, pos.method_10264() + 3, pos.method_10260() + 3);
	}

	/**
	 * Client-side counterpart to method_16887: every key is optional and only keys that are
	 * present overwrite fields; Items are not read here.
	 */
	public void handleUpdateTag(class_2487 tag) {
		try {
			PocketVillagersMod.LOGGER.debug("[PocketCubeBlockEntity] handleUpdateTag called at {}", this.method_11016());
			PocketVillagersMod.LOGGER.debug("[PocketCubeBlockEntity] Tag keys: {}",
					tag != null ? tag.method_10541() : "null");
			if (tag.method_10545("HasVillager")) {
				this.hasVillager = tag.method_10577("HasVillager");
			}
			// Without VillagerData the record is cleared only when hasVillager is false, so a tag
			// with HasVillager true and no data keeps the old record.
			if (tag.method_10545("VillagerData")) {
				this.villagerData = tag.method_10562("VillagerData").method_10553();
			} else if (!this.hasVillager) {
				this.villagerData = new class_2487();
			}
			PocketVillagersMod.LOGGER.debug("[PocketCubeBlockEntity] WorkstationItemId present: {}",
					tag.method_10545("WorkstationItemId"));
			// Unlike loadVillagerData, an absent WorkstationItemId keeps the current workstation
			// rather than clearing it.
			if (tag.method_10545("WorkstationItemId")) {
				try {
					String id = tag.method_10558("WorkstationItemId");
					int cnt = tag.method_10545("WorkstationCount") ? tag.method_10550("WorkstationCount") : 1;
					PocketVillagersMod.LOGGER
							.debug("[PocketCubeBlockEntity] Loading workstation from handleUpdateTag: {} x{}", id, cnt);
					class_1792 item = (class_1792) class_7923.field_41178
							.method_10223(Compat.parseResourceLocation(id));
					workstation = new class_1799(item, cnt);
					PocketVillagersMod.LOGGER.debug("[PocketCubeBlockEntity] Workstation set to: {}",
							workstation.method_7960() ? "EMPTY" : workstation.method_7909());
				} catch (Exception ex) {
					workstation = class_1799.field_8037;
					PocketVillagersMod.LOGGER.error(
							"[PocketCubeBlockEntity] Failed to load workstation in handleUpdateTag", ex);
				}
			} else {
				PocketVillagersMod.LOGGER.debug(
						"[PocketCubeBlockEntity] No WorkstationItemId in tag, workstation remains: {}",
						workstation == null
								? "null"
								: (workstation.method_7960() ? "empty" : workstation.method_7909().toString()));
			}
			if (tag.method_10545("FacingYaw")) {
				this.facingYaw = tag.method_10583("FacingYaw");
			}
			PocketVillagersMod.LOGGER.debug(
					"[PocketCubeBlockEntity] handleUpdateTag complete: hasVillager={}, villagerDataSize={}, workstation={}",
					hasVillager, villagerData != null ? villagerData.method_10546() : 0,
					workstation == null
							? "null"
							: (workstation.method_7960() ? "empty" : workstation.method_7909().toString()));
		} catch (Throwable t) {
			// A null tag or any other failure lands here after logging, and fields already updated
			// before the failure keep their new values.
			PocketVillagersMod.LOGGER.error("[PocketCubeBlockEntity] handleUpdateTag failed", t);
		}
	}
}
