/*
 * Runs a block entity that holds up to three villager records and twelve output slots. Once all
 * three records are present and an output slot has room, it counts server ticks up to a configured
 * interval and then deposits a batch of items. Records arrive through setVillagerData, which also
 * resets production state when a slot is emptied. serverTick drives the counter and the hologram
 * countdown, and pushes state to clients: block updates through sync and syncContents, progress
 * through sendMenuStateUpdateToViewers, and a start payload when a batch is made. method_11007
 * writes the same keys that method_11014, loadAdditional and handleUpdateTag read back, and the
 * readers keep the existing value for most keys a tag lacks.
 */
package net.mcreator.pocketvillagers.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu;
import net.minecraft.class_1278;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Acts at once as the block's storage, its sided inventory and its menu factory; the screen
 * opening data it supplies is the block position.
 */
public class IronFarmPocketCubeBlockEntity extends class_2621 implements class_1278, ExtendedScreenHandlerFactory<class_2338> {
	// Simple inventory for the 12 output slots (result slots)
	private class_2371<class_1799> stacks = class_2371.method_10213(12, class_1799.field_8037);
	/**
	 * Counts productive ticks only. It advances in serverTick after the full and room checks, and
	 * it returns to 0 after each batch or when setVillagerData empties a slot.
	 */
	private int spawnTickCounter = 0;
	/**
	 * Seeded from the config cache at construction and re-read from it on each server tick, so a
	 * SpawnCooldownTicks value loaded from a tag lasts only until the next server tick.
	 */
	private int spawnCooldownTicks = net.mcreator.pocketvillagers.config.PocketVillagersConfigCache.getIronFarmTickInterval();
	/**
	 * Set to hologramDurationTicks when a batch is made, then lowered by one on every server tick
	 * whether or not the cube is full.
	 */
	private int hologramTicksRemaining = 0;
	private final int hologramDurationTicks = 80; // 4 seconds
	/**
	 * serverTick never sets this; it is changed only by setVillagerData and the tag readers, and
	 * is exposed through isSpawning.
	 */
	private boolean spawning = false;
	private int spawnAnimationTick = 0;
	private final int spawnAnimationDuration = 40; // 2 seconds
	// Store three villager entries
	private net.minecraft.class_2487 villager1Data = new net.minecraft.class_2487();
	private net.minecraft.class_2487 villager2Data = new net.minecraft.class_2487();
	private net.minecraft.class_2487 villager3Data = new net.minecraft.class_2487();
	/**
	 * A set flag keeps its slot counted as filled even while the matching compound is empty.
	 */
	private boolean villager1Captured = false;
	private boolean villager2Captured = false;
	private boolean villager3Captured = false;

	public IronFarmPocketCubeBlockEntity(class_2338 position, class_2680 state) {
		super(PocketVillagersModBlockEntities.IRON_FARM_POCKET_CUBE, position, state);
	}

	/**
	 * Indices are 1-based, and any index outside 1 to 3 reports false. A slot counts as filled
	 * when its compound is non-null and method_33133 returns false, or when its captured flag is
	 * true.
	 */
	public boolean hasVillager(int index) {
		if (index == 1) return (villager1Data != null && !villager1Data.method_33133()) || villager1Captured;
		if (index == 2) return (villager2Data != null && !villager2Data.method_33133()) || villager2Captured;
		if (index == 3) return (villager3Data != null && !villager3Data.method_33133()) || villager3Captured;
		return false;
	}

	public boolean isFull() {
		return hasVillager(1) && hasVillager(2) && hasVillager(3);
	}

	/**
	 * Returns the lowest free 1-based index, or -1 once all three are filled; for example, with
	 * slots 1 and 3 filled it returns 2.
	 */
	public int getFirstEmptySlot() {
		if (!hasVillager(1)) return 1;
		if (!hasVillager(2)) return 2;
		if (!hasVillager(3)) return 3;
		return -1;
	}

	/**
	 * Replaces one slot's record, storing a new empty compound in place of null so this slot's
	 * field is not left null. The captured flag comes from the record's PocketVillagers.Captured
	 * key and stays false when that key is absent or reading it throws. An index outside 1 to 3
	 * stores nothing but still runs the reset check and the notifications below.
	 */
	public void setVillagerData(int index, net.minecraft.class_2487 data) {
		boolean captured = false;
	try { if (data != null && data.method_10545("PocketVillagers.Captured")) captured = data.method_10577("PocketVillagers.Captured"); } catch (Throwable ignored) {}
		if (index == 1) { villager1Data = data != null ? data : new net.minecraft.class_2487(); villager1Captured = captured; }
		else if (index == 2) { villager2Data = data != null ? data : new net.minecraft.class_2487(); villager2Captured = captured; }
		else if (index == 3) { villager3Data = data != null ? data : new net.minecraft.class_2487(); villager3Captured = captured; }
		// reset any spawning state when a villager is removed so hologram doesn't remain after removal
		if ((data == null || data.method_33133()) && !isFull()) {
			spawnTickCounter = 0;
			spawning = false;
			spawnAnimationTick = 0;
		}
		method_5431();
	// Skipped when there is no level or when the level's field_9236 flag is set.
	try { if (this.field_11863 != null && !this.field_11863.field_9236) { this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3); } } catch (Throwable ignored) {}
	// Inform any open menus so clients render/remove holograms immediately
	try { sendMenuStateUpdateToViewers(); } catch (Throwable ignored) {}
	}

	/**
	 * Send a minimal menu state update payload to players who have this
	 * IronFarmPocketCubeGUIMenu open so the client can show/hide holograms
	 * based on villager presence and spawn state.
	 */
	public void sendMenuStateUpdateToViewers() {
		try {
			// Only a server level has a player list to walk; on any other level the method returns
			// at once.
			if (!(this.field_11863 instanceof net.minecraft.class_3218 serverLevel)) return;
			// Clamped at zero. With a cooldown of 300 and a counter of 120 this gives 180, and if
			// the config later lowers the cooldown below the counter it reads 0 rather than a
			// negative number.
			int remaining = Math.max(0, spawnCooldownTicks - spawnTickCounter);
			int cooldown = spawnCooldownTicks;
			boolean sp = spawning;
			int anim = spawnAnimationTick;
			// Bits 1, 2 and 4 stand for slots 1, 2 and 3. For example, slots 1 and 3 filled give
			// 1|4 = 5, and only 7 means all three, which is the boolean sent below.
			int mask = 0;
			try { if (this.hasVillager(1)) mask |= 1; } catch (Throwable ignored) {}
			try { if (this.hasVillager(2)) mask |= 2; } catch (Throwable ignored) {}
			try { if (this.hasVillager(3)) mask |= 4; } catch (Throwable ignored) {}
			for (net.minecraft.class_3222 p : serverLevel.method_8503().method_3760().method_14571()) {
				try {
					// A player qualifies only when in this level with an IronFarmPocketCubeGUIMenu
					// open whose x, y and z equal this block's position, so viewers of other cubes
					// are skipped.
					if (p.method_37908() != serverLevel) continue;
					if (!(p.field_7512 instanceof net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu)) continue;
					net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu menu = (net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu) p.field_7512;
					if (menu.x != this.method_11016().method_10263() || menu.y != this.method_11016().method_10264() || menu.z != this.method_11016().method_10260()) continue;
					try { net.mcreator.pocketvillagers.fabric.network.SyncIronFarmMenuPayload.send(p, this.method_11016(), remaining, cooldown, mask == 7); } catch (Throwable ignored) {}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
	}

	public boolean isSpawning() { return spawning; }
	public int getSpawnAnimationTick() { return spawnAnimationTick; }
	public int getSpawnAnimationDuration() { return spawnAnimationDuration; }

	public int getSpawnTickCounter() { return spawnTickCounter; }
	public int getSpawnCooldownTicks() { return spawnCooldownTicks; }

	public int getHologramTicksRemaining() { return hologramTicksRemaining; }

	/**
	 * An unknown index gets a fresh empty compound that this object does not hold, so edits made
	 * to it are lost.
	 */
	public net.minecraft.class_2487 getVillagerData(int index) {
		if (index == 1) return villager1Data;
		if (index == 2) return villager2Data;
		if (index == 3) return villager3Data;
		return new net.minecraft.class_2487();
	}

	/**
	 * Builds the update packet that syncContents sends to each recipient.
	 */
	@Override
	public net.minecraft.class_2622 method_38235() {
		return net.minecraft.class_2622.method_38585(this);
	}

	// Synchronize block entity state with nearby players by sending the block
	// entity update packet to any players currently tracking the chunk
	// containing this block entity.
	public void sync() {
		try {
			if (this.field_11863 instanceof class_3218 serverLevel) {
				// Recipients are the players that field_17254.method_17210 returns for this
				// chunk's position with false as its second argument; each one goes through
				// syncContents.
				net.minecraft.class_2818 chunk = serverLevel.method_8500(this.method_11016());
				// Only run if the level's chunk manager is an instance of class_3215
				if (chunk.method_12200().method_8398() instanceof class_3215 chunkCache) {
					chunkCache.field_17254.method_17210(chunk.method_12004(), false)
						.forEach(this::syncContents);
				}
			}
		} catch (Throwable ignored) {
			// silently ignore if chunk/sync fails for any reason
		}
	}

	/**
	 * Sends the packet from method_38235 through the player's field_13987. It is used by sync for
	 * every recipient and by createMenu for the opening player.
	 */
	public void syncContents(class_3222 player) {
		try {
			player.field_13987.method_14364(this.method_38235());
		} catch (Throwable ignored) {
			// ignore send failures
		}
	}

	/**
	 * Returns the method_38242 tag unchanged; the log line only reports which of the three records
	 * are non-empty.
	 */
	@Override
	public net.minecraft.class_2487 method_16887() {
		var tag = this.method_38242();
		PocketVillagersMod.LOGGER.debug("[IronFarm] getUpdateTag (Server): writing packet. V1={}, V2={}, V3={}",
			!villager1Data.method_33133(), !villager2Data.method_33133(), !villager3Data.method_33133());
		return tag;
	}

	/**
	 * Applies an incoming tag on top of the current state: each key present overwrites its field,
	 * and each absent key leaves it alone. The flag reads at the top are repeated inside
	 * loadAdditional with the same keys, and loadAdditional is called with null registries.
	 */
	public void handleUpdateTag(net.minecraft.class_2487 pkt) {
		// Reconstruct full state from partial update
		try {
			if (pkt == null) return;
			// Update primitives first if present
			if (pkt.method_10545("Spawning")) this.spawning = pkt.method_10577("Spawning");
			if (pkt.method_10545("SpawnAnimationTick")) this.spawnAnimationTick = pkt.method_10550("SpawnAnimationTick");
			if (pkt.method_10545("SpawnTickCounter")) this.spawnTickCounter = pkt.method_10550("SpawnTickCounter");
			if (pkt.method_10545("SpawnCooldownTicks")) this.spawnCooldownTicks = pkt.method_10550("SpawnCooldownTicks");
			if (pkt.method_10545("HologramTicksRemaining")) this.hologramTicksRemaining = pkt.method_10550("HologramTicksRemaining");
			
			if (pkt.method_10545("Villager1Captured")) this.villager1Captured = pkt.method_10577("Villager1Captured");
			if (pkt.method_10545("Villager2Captured")) this.villager2Captured = pkt.method_10577("Villager2Captured");
			if (pkt.method_10545("Villager3Captured")) this.villager3Captured = pkt.method_10577("Villager3Captured");

			// loadAdditional keeps the old record when the incoming entry is present but empty,
			// and clears it only when the entry is missing and the flag is false. The blocks below
			// clear a record whenever the packet carries a false flag, even if it also carries a
			// data entry.
			loadAdditional(pkt, null); // Loads villager data and inventory if present (registries null)
			PocketVillagersMod.LOGGER.debug("[IronFarm] handleUpdateTag (Client): Loaded V1 size={}", this.villager1Data.method_10546());

			// If the packet explicitly indicates a villager was not captured, ensure the
			// client-side stored data is cleared so UI listeners immediately see the
			// removal.
			try {
				// The field already holds the packet's flag value at this point, so testing the
				// field tests the packet.
				if (pkt.method_10545("Villager1Captured")) {
					boolean incoming = this.villager1Captured;
					if (!incoming) {
						this.villager1Data = new net.minecraft.class_2487();
						PocketVillagersMod.LOGGER.debug("[IronFarm] handleUpdateTag: Cleared client-side villager1Data due to Villager1Captured=false");
					}
				}
			} catch (Throwable ignored) {}
			
			try {
				if (pkt.method_10545("Villager2Captured")) {
					boolean incoming = this.villager2Captured;
					if (!incoming) {
						this.villager2Data = new net.minecraft.class_2487();
						PocketVillagersMod.LOGGER.debug("[IronFarm] handleUpdateTag: Cleared client-side villager2Data due to Villager2Captured=false");
					}
				}
			} catch (Throwable ignored) {}
			
			try {
				if (pkt.method_10545("Villager3Captured")) {
					boolean incoming = this.villager3Captured;
					if (!incoming) {
						this.villager3Data = new net.minecraft.class_2487();
						PocketVillagersMod.LOGGER.debug("[IronFarm] handleUpdateTag: Cleared client-side villager3Data due to Villager3Captured=false");
					}
				}
			} catch (Throwable ignored) {}
			
		} catch (Throwable ignored) {}
	}

	/**
	 * Runs the same key-by-key merge as loadAdditional after the superclass read, but it parses
	 * items here from the Items list instead of through Compat.
	 */
	@Override
	public void method_11014(net.minecraft.class_2487 tag) {
		// Preserve current data when update tag misses the key
		super.method_11014(tag);
		try { if (tag.method_10545("Spawning")) this.spawning = tag.method_10577("Spawning"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("SpawnAnimationTick")) this.spawnAnimationTick = tag.method_10550("SpawnAnimationTick"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("SpawnTickCounter")) this.spawnTickCounter = tag.method_10550("SpawnTickCounter"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("SpawnCooldownTicks")) this.spawnCooldownTicks = tag.method_10550("SpawnCooldownTicks"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("HologramTicksRemaining")) this.hologramTicksRemaining = tag.method_10550("HologramTicksRemaining"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("Villager1Captured")) this.villager1Captured = tag.method_10577("Villager1Captured"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("Villager2Captured")) this.villager2Captured = tag.method_10577("Villager2Captured"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("Villager3Captured")) this.villager3Captured = tag.method_10577("Villager3Captured"); } catch (Throwable ignored) {}
		try {
			// Flags are read first because this step tests them. A present but empty entry keeps
			// the old record, and a missing entry clears it only when the updated flag is false;
			// for example, Villager1Captured true with no Villager1Data leaves villager1Data as it
			// was.
			if (tag.method_10545("Villager1Data")) { var incoming = tag.method_10562("Villager1Data"); if (!incoming.method_33133()) this.villager1Data = incoming.method_10553(); }
			else if (!villager1Captured) { this.villager1Data = new net.minecraft.class_2487(); }
		} catch (Throwable ignored) {}
		try {
			if (tag.method_10545("Villager2Data")) { var incoming = tag.method_10562("Villager2Data"); if (!incoming.method_33133()) this.villager2Data = incoming.method_10553(); }
			else if (!villager2Captured) { this.villager2Data = new net.minecraft.class_2487(); }
		} catch (Throwable ignored) {}
		try {
			if (tag.method_10545("Villager3Data")) { var incoming = tag.method_10562("Villager3Data"); if (!incoming.method_33133()) this.villager3Data = incoming.method_10553(); }
			else if (!villager3Captured) { this.villager3Data = new net.minecraft.class_2487(); }
		} catch (Throwable ignored) {}

		// Ensure slots are correct for update tag
		try {
			// The slot list is rebuilt at the current size before filling. With no Items key or an
			// empty list, every slot holds class_1799.field_8037, the same value the field starts
			// with.
			this.stacks = class_2371.method_10213(this.method_5439(), class_1799.field_8037);
			if (tag.method_10545("Items")) {
				net.minecraft.class_2499 itemsList = tag.method_10554("Items", 10);
				for (int i = 0; i < itemsList.size(); ++i) {
					net.minecraft.class_2487 itemTag = itemsList.method_10602(i);
					// The byte is masked to 0 to 255, so a stored -1 becomes 255 and fails the
					// range check against the 12 slots instead of indexing past the list.
					int slot = itemTag.method_10571("Slot") & 0xFF;
					if (slot >= 0 && slot < this.stacks.size()) {
						this.stacks.set(slot, net.minecraft.class_1799.method_7915(itemTag));
					}
				}
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * Not marked as an override; handleUpdateTag calls it with null registries. Flags are read
	 * before the records because the record steps test the updated flags, using the same rule as
	 * method_11014.
	 */
	protected void loadAdditional(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
		// Only overwrite fields when tag contains them; preserve existing values otherwise.
		try { if (tag.method_10545("Spawning")) this.spawning = tag.method_10577("Spawning"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("SpawnAnimationTick")) this.spawnAnimationTick = tag.method_10550("SpawnAnimationTick"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("SpawnTickCounter")) this.spawnTickCounter = tag.method_10550("SpawnTickCounter"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("SpawnCooldownTicks")) this.spawnCooldownTicks = tag.method_10550("SpawnCooldownTicks"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("HologramTicksRemaining")) this.hologramTicksRemaining = tag.method_10550("HologramTicksRemaining"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("Villager1Captured")) this.villager1Captured = tag.method_10577("Villager1Captured"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("Villager2Captured")) this.villager2Captured = tag.method_10577("Villager2Captured"); } catch (Throwable ignored) {}
		try { if (tag.method_10545("Villager3Captured")) this.villager3Captured = tag.method_10577("Villager3Captured"); } catch (Throwable ignored) {}
		// Load villagers data (preserve captured flags). If the tag contains a villager
		// entry, replace; if the tag indicates absence and captured==false, clear.
		try {
			if (tag.method_10545("Villager1Data")) { var incoming = tag.method_10562("Villager1Data"); if (!incoming.method_33133()) this.villager1Data = incoming.method_10553(); }
			else if (!villager1Captured) { this.villager1Data = new net.minecraft.class_2487(); }
		} catch (Throwable ignored) {}
		try {
			if (tag.method_10545("Villager2Data")) { var incoming = tag.method_10562("Villager2Data"); if (!incoming.method_33133()) this.villager2Data = incoming.method_10553(); }
			else if (!villager2Captured) { this.villager2Data = new net.minecraft.class_2487(); }
		} catch (Throwable ignored) {}
		try {
			if (tag.method_10545("Villager3Data")) { var incoming = tag.method_10562("Villager3Data"); if (!incoming.method_33133()) this.villager3Data = incoming.method_10553(); }
			else if (!villager3Captured) { this.villager3Data = new net.minecraft.class_2487(); }
		} catch (Throwable ignored) {}
		// Load inventory safely
		try {
			// Items are the exception to the key-by-key merge: the list is replaced with a fresh
			// one at the current size before Compat.loadAllItems fills it, whether or not the tag
			// carries items.
			this.stacks = class_2371.method_10213(this.method_5439(), class_1799.field_8037);
			Compat.loadAllItems(tag, this.stacks, registries);
		} catch (Throwable ignored) {}
	}

	/**
	 * Writes every counter and flag each time, but a record only when it is non-empty. A reader
	 * therefore sees an empty record as a missing key and uses the captured flag to decide whether
	 * to clear it. Items go out as entries for the non-empty slots only, each marked with its
	 * index.
	 */
	@Override
	protected void method_11007(net.minecraft.class_2487 tag) {
		super.method_11007(tag);
		tag.method_10556("Spawning", this.spawning);
		tag.method_10569("SpawnAnimationTick", this.spawnAnimationTick);
		tag.method_10569("SpawnTickCounter", this.spawnTickCounter);
		tag.method_10569("SpawnCooldownTicks", this.spawnCooldownTicks);
		tag.method_10569("HologramTicksRemaining", this.hologramTicksRemaining);
		tag.method_10556("Villager1Captured", this.villager1Captured);
		tag.method_10556("Villager2Captured", this.villager2Captured);
		tag.method_10556("Villager3Captured", this.villager3Captured);
		if (villager1Data != null && !villager1Data.method_33133()) {
			tag.method_10566("Villager1Data", villager1Data.method_10553());
		}
		if (villager2Data != null && !villager2Data.method_33133()) {
			tag.method_10566("Villager2Data", villager2Data.method_10553());
		}
		if (villager3Data != null && !villager3Data.method_33133()) {
			tag.method_10566("Villager3Data", villager3Data.method_10553());
		}
	// Save inventory slots
		net.minecraft.class_2499 itemsList = new net.minecraft.class_2499();
		for (int i = 0; i < this.stacks.size(); ++i) {
			class_1799 st = this.stacks.get(i);
			if (!st.method_7960()) {
				net.minecraft.class_2487 itemTag = new net.minecraft.class_2487();
				st.method_7953(itemTag);
				// The byte cast is exact for the 12 slot indices, and method_11014 masks it back
				// with 0xFF.
				itemTag.method_10567("Slot", (byte) i);
				itemsList.add(itemTag);
			}
		}
		tag.method_10566("Items", itemsList);
	}

	/**
	 * Delegates to method_11007, so both save paths write identical tags.
	 */
	protected void saveAdditional(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
		// Use shared implementation; registries param is unused
		this.method_11007(tag); // Reuse
	}

	@Override
	public int method_5439() {
		return this.stacks.size();
	}

	/**
	 * The hologram countdown runs before the full and room checks, so it keeps counting while
	 * production is stopped. The production counter advances only for a full cube with room. Any
	 * exception thrown inside is swallowed and the tick just ends.
	 */
	public void serverTick(net.minecraft.class_1937 level) {
		try {
			if (level == null || level.field_9236) return;
			// Keep spawnCooldownTicks in line with the server config
			try {
				// Reading the cache each tick applies a changed interval without reloading the
				// block. A counter already past a lowered interval triggers on the next productive
				// tick, because the test below is a plain less-than.
				int cached = net.mcreator.pocketvillagers.config.PocketVillagersConfigCache.getIronFarmTickInterval();
				if (this.spawnCooldownTicks != cached) this.spawnCooldownTicks = cached;
			} catch (Throwable t) { /* ignore */ }
			// The counter stays 0 while the cube is idle, so this debug line fires on every idle
			// tick and otherwise once every 100 productive ticks.
			if (this.spawnTickCounter % 100 == 0) {
				PocketVillagersMod.LOGGER.debug("[IronFarm] {} serverTick. Full? {}. V1={}, V2={}, V3={}",
					this.method_11016(), this.isFull(),
					!villager1Data.method_33133(), !villager2Data.method_33133(), !villager3Data.method_33133());
			}

			// Count down hologram
			if (this.hologramTicksRemaining > 0) {
				// Starting from 80, the block is marked and synced at 70, 60 and so on down to 0,
				// eight times in all, instead of sending a packet every tick.
				this.hologramTicksRemaining--;
				if (this.hologramTicksRemaining % 10 == 0 || this.hologramTicksRemaining == 0) {
					this.method_5431();
					this.sync();
				}
			}

			if (!this.isFull()) return;

			// Check if we have space in the output slots
			boolean space = false;
			// Room means an empty slot or a partial stack of the class_1802.field_8620 item;
			// partial stacks of any other item do not count.
			for (int i = 0; i < this.method_5439(); i++) {
				class_1799 s = this.method_5438(i);
				if (s.method_7960()) { space = true; break; }
				if (s.method_7909() == class_1802.field_8620 && s.method_7947() < s.method_7914()) { space = true; break; }
			}
			if (!space) return;

			// Spawn/production tick
			this.spawnTickCounter++;
			// Keep BlockEntity logic in charge; periodically sync to clients so visuals update
			if (this.spawnTickCounter % 20 == 0) { this.method_5431(); this.sync(); }
			
			// Send menu updates to nearby GUIs every 5 ticks for smooth progress bar
			if (this.spawnTickCounter % 5 == 0) {
				sendMenuStateUpdateToViewers();
			}
			
			// The counter is incremented before this test. With an interval of 100 the batch is
			// made on the 100th productive tick, and an interval of 1 or less produces one on
			// every productive tick.
			if (this.spawnTickCounter < this.spawnCooldownTicks) return;

			// Trigger Hologram
			this.hologramTicksRemaining = this.hologramDurationTicks;
			
			// Reset counter
			this.spawnTickCounter = 0;

			// Produce items instead of golems
			net.minecraft.class_5819 rand = level.method_8409();
			// Each sampled stack goes to insertIntoOutputs in list order, so the first stack gets
			// first pick of the empty slots.
			List<class_1799> drops = this.sampleGolemDrops(rand);
			for (class_1799 s : drops) {
				this.insertIntoOutputs(s);
			}
			this.method_5431();
			this.sync();
			// Notify clients pretty quickly for visual change
			level.method_8413(this.method_11016(), this.method_11010(), this.method_11010(), 3);
			
			// Broadcast spawn start to clients
			try {
				// Makes a second pass over the same tracking players that sync uses, this time
				// sending StartIronFarmHologramPayload with the full hologramDurationTicks instead
				// of the block update.
				if (this.field_11863 instanceof class_3218 serverLevel) {
					net.minecraft.class_2818 chunk = serverLevel.method_8500(this.method_11016());
					if (chunk.method_12200().method_8398() instanceof class_3215 chunkCache) {
						chunkCache.field_17254.method_17210(chunk.method_12004(), false)
							.forEach(p -> {
								try {
									if (((Object) p) instanceof net.minecraft.class_3222 sp) {
										net.mcreator.pocketvillagers.network.StartIronFarmHologramPayload.send(sp, this.method_11016(), this.hologramDurationTicks);
									}
								} catch (Throwable ignored) {}
							});
					}
				}
			} catch (Throwable ignored) {}
		} catch (Throwable t) {
			// avoid crashing the server on unexpected errors in serverTick
		}
	}

	/**
	 * Always yields a stack of 3 class_1802.field_8620. It adds a class_1802.field_8880 stack
	 * sized by rand.method_43048(3) only when that value is positive; for example, 2 adds a stack
	 * of 2 and 0 adds nothing.
	 */
	private List<class_1799> sampleGolemDrops(net.minecraft.class_5819 rand) {
		List<class_1799> out = new ArrayList<>();
		out.add(new class_1799(class_1802.field_8620, 3));
		int pop = rand.method_43048(3);
		if (pop > 0) out.add(new class_1799(class_1802.field_8880, pop));
		return out;
	}

	/**
	 * Scans slots from 0 upward. The first empty slot takes a copy of whatever is left of drop and
	 * ends the scan, while a partial stack of the same item absorbs what fits and the scan goes on
	 * with the rest. For example, a slot of 62 with a method_7914 of 64 and a drop of 3 takes 2,
	 * leaving 1 for later slots. drop is reduced in place, and false means some of it was left
	 * over or an exception occurred.
	 */
	private boolean insertIntoOutputs(class_1799 drop) {
		try {
			List<class_1799> items = this.method_11282();
			for (int i = 0; i < items.size(); i++) {
				class_1799 s = items.get(i);
				if (s.method_7960()) {
					items.set(i, drop.method_7972());
					// Stores the same list back through method_11281, which assigns it to stacks.
					this.method_11281((class_2371<class_1799>) (Object) items);
					return true;
				}
				if (s.method_7909() == drop.method_7909() && s.method_7947() < s.method_7914()) {
					int can = Math.min(s.method_7914() - s.method_7947(), drop.method_7947());
					s.method_7933(can);
					drop.method_7934(can);
					items.set(i, s);
					this.method_11281((class_2371<class_1799>) (Object) items);
					if (drop.method_7960()) return true;
				}
			}
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * True only when every slot is empty.
	 */
	public boolean method_5442() {
		for (class_1799 itemstack : this.stacks) {
			if (!itemstack.method_7960())
				return false;
		}
		return true;
	}

	public class_2561 method_17823() {
		return class_2561.method_43470("iron_farm_pocket_cube");
	}

	/**
	 * Returns class_1707.method_19248 for this id, not the IronFarmPocketCubeGUIMenu that
	 * createMenu builds.
	 */
	public class_1703 method_5465(int id, class_1661 inventory) {
		return class_1707.method_19248(id, inventory);
	}

	/**
	 * The menu is given this block entity itself as its container.
	 */
	@Override
	public class_1703 createMenu(int id, class_1661 playerInventory, net.minecraft.class_1657 player) {
		var menu = new IronFarmPocketCubeGUIMenu(id, playerInventory, this);
		// When a player opens the menu, proactively send a sync so the client has holograms state
		if (player instanceof net.minecraft.class_3222 sp) {
			this.syncContents(sp);
		}
		return menu;
	}

	/**
	 * sendMenuStateUpdateToViewers later finds open menus by comparing their x, y and z with this
	 * same position.
	 */
	@Override
	public class_2338 getScreenOpeningData(class_3222 player) {
		return this.method_11016();
	}

	// Implement Container/Inventory logic
	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Iron Farm Pocket Cube");
	}

	protected class_2371<class_1799> method_11282() {
		return this.stacks;
	}

	protected void method_11281(class_2371<class_1799> stacks) {
		this.stacks = stacks;
	}

	/**
	 * Accepts any stack for any index.
	 */
	@Override
	public boolean method_5437(int index, class_1799 stack) {
		return true; // Allow automation to insert into slots
	}

	/**
	 * Every side exposes all slots, e.g. 0 through 11 for the current 12.
	 */
	@Override
	public int[] method_5494(class_2350 side) {
		return IntStream.range(0, this.method_5439()).toArray();
	}

	/**
	 * Insertion is refused for every slot from every side, so sided access can only take items
	 * out.
	 */
	@Override
	public boolean method_5492(int index, class_1799 itemstack, @Nullable class_2350 direction) {
		return false;
	}

	/**
	 * Extraction is allowed from any valid index, whatever the item or side.
	 */
	@Override
	public boolean method_5493(int index, class_1799 itemstack, class_2350 direction) {
		return index >= 0 && index < this.method_5439();
	}
}
