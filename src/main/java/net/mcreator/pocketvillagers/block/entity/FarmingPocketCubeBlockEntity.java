package net.mcreator.pocketvillagers.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.config.PocketVillagersConfigCache;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.network.SyncFarmingMenuPayload;
import net.mcreator.pocketvillagers.platform.screen.ExtendedScreenHandlerFactory;
import net.mcreator.pocketvillagers.util.NbtUtil;
import net.mcreator.pocketvillagers.world.inventory.FarmingPocketCubeGUIMenu;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2473;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3830;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public class FarmingPocketCubeBlockEntity extends PocketCubeBlockEntity implements ExtendedScreenHandlerFactory<class_2338> {

	private static final int TOTAL_SLOTS = 15;
	private int progressTicks = 0;
	private int progressNeeded = 0;

	public FarmingPocketCubeBlockEntity(class_2338 pos, class_2680 state) {
		super(PocketVillagersModBlockEntities.FARMING_POCKET_CUBE, pos, state);
		// 15 slots in total: 0 holds the hoe, 1 the axe, 2 the input, and 3 to 14 are the 12
		// output slots.
		this.method_11281(class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037));
	}

	/**
	 * The progress values are read even when the provider is null. Items are replaced only after a
	 * full load succeeds, so a failed load keeps the current items.
	 */
	protected void loadAdditional(class_2487 compound, class_7225.class_7874 provider) {
		Compat.loadAdditional(this, compound, provider);
		this.progressTicks = compound.method_10550("ProgressTicks");
		this.progressNeeded = compound.method_10550("ProgressNeeded");
		// Only load items if provider is not null
		if (provider != null) {
			try {
				class_2371<class_1799> items = class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037);
				Compat.loadAllItems(compound, items, provider);
				this.method_11281(items);
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("Error loading Farming Cube inventory", t);
			}
		}
	}

	@Override
	protected void saveAdditional(class_2487 compound, class_7225.class_7874 provider) {
		Compat.saveAdditional(this, compound);
		compound.method_10569("ProgressTicks", this.progressTicks);
		compound.method_10569("ProgressNeeded", this.progressNeeded);
		// Only save items if provider is not null
		if (provider != null) {
			try {
				Compat.saveAllItems(compound, this.method_11282(), provider);
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("Error saving Farming Cube inventory", t);
			}
		}
	}

	@Override
	public class_2487 method_16887() {
		// Unlike saveAdditional, this writes the items even with a null provider. Villager data is
		// added only when present and not empty.
		class_2487 tag = this.method_38242();
		tag.method_10569("ProgressTicks", this.progressTicks);
		tag.method_10569("ProgressNeeded", this.progressNeeded);
		tag.method_10556("CanAutomate", this.isAutomationReady());
		Compat.saveAllItems(tag, this.method_11282(), null);

		tag.method_10556("HasVillager", hasVillager());
		if (hasVillager()) {
			class_2487 vd = getVillagerData();
			if (vd != null && !vd.method_33133()) {
				tag.method_10566("VillagerData", vd.method_10553());
			}
		}
		return tag;
	}

	@Override
	public void handleUpdateTag(class_2487 tag) {
		// Each field changes only when its key is present, so a partial tag leaves the rest alone.
		// Items also need a level to supply the registries.
		super.handleUpdateTag(tag);
		if (tag == null)
			return;
		if (tag.method_10545("ProgressTicks"))
			this.progressTicks = tag.method_10550("ProgressTicks");
		if (tag.method_10545("ProgressNeeded"))
			this.progressNeeded = tag.method_10550("ProgressNeeded");
		if (tag.method_10573("Items", 9) && this.field_11863 != null) {
			class_2371<class_1799> newItems = class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037);
			Compat.loadAllItems(tag, newItems, this.field_11863.method_30349());
			method_11281(newItems);
		}
	}

	@Override
	public class_2622 method_38235() {
		return class_2622.method_38585(this);
	}

	@Override
	public void method_5447(int index, class_1799 stack) {
		class_1799 inserted = stack == null ? class_1799.field_8037 : stack.method_7972();

		// Slot 2 holds at most one item, and larger stacks are cut to 1 before they are stored.
		if (index == 2 && !inserted.method_7960() && inserted.method_7947() > 1) {
			inserted.method_7939(1);
		}

		// Only reset progress if changing tool or input slots.
		// It is crucial NOT to reset it on output slots (index > 2) !!
		if (index <= 2) {
			class_1799 oldStack = this.method_5438(index);
			// Progress resets only when the new stack fails the comparison with the old one, so
			// setting an equal stack again keeps it.
			if (!class_1799.method_7973(oldStack, inserted)) {
				this.progressTicks = 0;
			}
		}

		super.method_5447(index, inserted);

		// Force sync if we modified items (e.g. from a GUI)
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
			this.method_5431();
		}
	}

	@Override
	public class_1799 method_5434(int index, int count) {
		class_1799 result = super.method_5434(index, count);
		// Any removal from slots 0 to 2 restarts progress, even when only part of a stack is
		// taken.
		if (index <= 2) {
			this.progressTicks = 0;
		}
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
			this.method_5431();
		}
		return result;
	}

	@Override
	public class_1799 method_5441(int index) {
		// Unlike the two methods above, this path neither resets progress nor marks the entity. It
		// only sends the block update.
		class_1799 result = super.method_5441(index);
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
		}
		return result;
	}

	public void serverTick(class_1937 level) {
		if (level == null || level.field_9236)
			return;

		// While progress stays at 0, as it does on every idle tick, this condition is true each
		// tick, so this line and the skip messages below log on every idle tick.
		if (this.progressTicks % 100 == 0) {
			PocketVillagersMod.LOGGER.debug("[FARMING] serverTick at {}: hasVillager={}, hoe={}, axe={}, input={}", this.field_11867, this.hasVillager(), this.method_5438(0), this.method_5438(1), this.method_5438(2));
		}

		if (!hasValidFarmer()) {
			if (this.progressTicks % 100 == 0) {
				PocketVillagersMod.LOGGER.debug("[FARMING] No valid farmer found - skipping");
			}
			return;
		}

		class_2371<class_1799> items = this.method_11282();
		// The reads below use fixed indices 0 to 2, and the output scan goes up to 14, so a
		// shorter list would fail at those indices.
		if (items.size() < TOTAL_SLOTS) {
			PocketVillagersMod.LOGGER.debug("[FARMING] Items size {} < TOTAL_SLOTS {}", items.size(), TOTAL_SLOTS);
			return;
		}

		class_1799 hoe = items.get(0);
		class_1799 axe = items.get(1);
		class_1799 input = items.get(2);
		if (input.method_7960()) {
			if (this.progressTicks > 0) {
				this.progressTicks = 0;
				this.method_5431();
			}
			if (this.progressTicks % 100 == 0) {
				PocketVillagersMod.LOGGER.debug("[FARMING] No input in slot 2 - skipping");
			}
			return;
		}

		boolean isSapling = isItemSapling(input);
		// Saplings, detected by block type or by "sapling" or "sprout" in the id, need the axe in
		// slot 1. Every other input needs the hoe in slot 0.
		class_1799 activeTool = isSapling ? axe : hoe;
		if (activeTool.method_7960()) {
			if (this.progressTicks % 100 == 0) {
				PocketVillagersMod.LOGGER.debug("[FARMING] Missing Tool. InputIsSapling={}, NeedsAxe={}, NeedsHoe={}", isSapling, isSapling, !isSapling);
			}
			return;
		}

		int baseTicks = PocketVillagersConfigCache.getFarmingTickInterval();
		double multiplier = getToolMultiplier(activeTool);

		// Recomputed on every working tick, so a tool swap or config change applies at once.
		// Example: a base of 200 ticks with a 0.5 tool gives 100; with Efficiency lowering that to
		// 0.25 the target is 50. The floor of 1 keeps a zero base or a tiny product from giving a
		// target of 0.
		this.progressNeeded = Math.max(1, (int) Math.round(baseTicks * multiplier));
		this.progressTicks++;

		if (this.progressTicks % 20 == 0) {
			this.method_5431();
		}

		// Open menus get the progress every 5 ticks. With a 100-tick target, that is 20 updates
		// per cycle, plus one after each harvest.
		if (this.progressTicks % 5 == 0) {
			sendMenuStateUpdateToViewers();
		}

		// Uses >= so that if the target shrinks below the ticks already counted, the harvest
		// happens on this tick.
		if (this.progressTicks >= this.progressNeeded) {
			// Progress is cleared before the drops are placed, so a full output area still
			// restarts the whole cycle rather than retrying on the next tick.
			this.progressTicks = 0;
			generateLoot(level, input);
		}
	}

	/**
	 * Runs on every working server tick, from isAutomationReady, and when the update tag is built.
	 * The profession is looked up in three layouts of the stored villager data, and the first key
	 * found wins. NbtUtil is used when the result is null or empty. Any exception counts as no
	 * farmer.
	 */
	private boolean hasValidFarmer() {
		if (!hasVillager()) {
			PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: No villager in cube");
			return false;
		}
		try {
			class_2487 vd = getVillagerData();
			if (vd == null) {
				PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: VillagerData is null");
				return false;
			}

			// Try multiple paths to find profession
			String prof = null;

			// Path 1: VillagerData.profession (nested compound)
			if (vd.method_10545("VillagerData")) {
				class_2487 nested = vd.method_10562("VillagerData");
				prof = nested.method_10558("profession");
				PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: Found nested VillagerData.profession={}", prof);
			}
			// Path 2: profession (flat in main compound)
			else if (vd.method_10545("profession")) {
				prof = vd.method_10558("profession");
				PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: Found flat profession={}", prof);
			}
			// Path 3: Direct key "VillagerData.profession"
			else if (vd.method_10545("VillagerData.profession")) {
				prof = vd.method_10558("VillagerData.profession");
				PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: Found VillagerData.profession path={}", prof);
			}

			// Path 4: NbtUtil fallback lookup
			if (prof == null || prof.isEmpty()) {
				prof = NbtUtil.getStringSafe(vd, "VillagerData.profession", "");
				PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: NbtUtil fallback profession={}", prof);
			}

			// This is a substring match, so any profession id containing "farmer", with or without
			// a namespace, passes.
			boolean isFarmer = prof != null && prof.contains("farmer");
			PocketVillagersMod.LOGGER.debug("[FARMING] hasValidFarmer: profession='{}', isFarmer={}", prof, isFarmer);
			return isFarmer;
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[FARMING] hasValidFarmer: Exception: {}", t.getMessage());
			return false;
		}
	}

	private void generateLoot(class_1937 level, class_1799 input) {
		List<class_1799> drops = sampleFarmingDropsFromInput(level.method_8409(), input);
		if (drops.isEmpty()) {
			drops.add(sampleFarmingDrop(level.method_8409()));
		}

		// Apply fortune enchantment to eligible drops
		boolean isSapling = isItemSapling(input);
		class_1799 activeTool = isSapling ? this.method_5438(1) : this.method_5438(0);
		applyFortuneBonus(drops, activeTool, level.method_8409(), isSapling);

		boolean allInserted = true;
		// Stops at the first drop that cannot be placed. Drops placed before it stay in the
		// outputs, and the marking and sync below are skipped.
		for (class_1799 drop : drops) {
			if (!insertIntoOutputs(drop)) {
				allInserted = false;
				break;
			}
		}

		if (allInserted) {
			// The input is not consumed. Its count is forced back to 1 and written to slot 2
			// again, which matches the single-item cap applied when slot 2 is set.
			if (input.method_7947() != 1) {
				input.method_7939(1);
				this.method_11282().set(2, input);
			}
			this.method_5431();
			// Explicit sync call
			this.syncToClient();
			// Send update to any players whose containers are viewing this BE
			sendMenuStateUpdateToViewers();
		}
	}

	/**
	 * Mirrors the gates in serverTick: a valid farmer, a non-empty input, and the tool that
	 * matches the kind of input.
	 */
	public boolean isAutomationReady() {
		// 0. Must have valid farmer
		if (!hasValidFarmer()) {
			return false;
		}

		// 1. Tool Ready: Check if the RIGHT tool is present based on slot 2 (input)
		class_1799 hoe = this.method_5438(0);
		class_1799 axe = this.method_5438(1);
		class_1799 input = this.method_5438(2);

		if (input.method_7960()) {
			return false; // NO INPUT = NO WORK!
		}

		boolean isSapling = isItemSapling(input);
		return isSapling ? !axe.method_7960() : !hoe.method_7960();
	}

	private boolean isItemSapling(class_1799 stack) {
		if (stack.method_7960())
			return false;
		if (stack.method_7909() instanceof class_1747 bi && bi.method_7711() instanceof class_2473) {
			return true;
		}
		// Check for modded sprouts/saplings by registry name heuristics
		class_2960 key = class_7923.field_41178.method_10221(stack.method_7909());
		if (key != null) {
			String path = key.method_12832().toLowerCase();
			if (path.contains("sapling") || path.contains("sprout")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validates whether an item is a valid farming input.
	 *
	 * - Known vanilla farming items are always accepted
	 * - Saplings, crops and stems (by block type) are accepted
	 * - Seeds, saplings/sprouts and berries are accepted by registry name
	 * - Everything else is rejected
	 */
	public boolean isValidFarmingInput(class_1799 stack) {
		if (stack.method_7960())
			return true; // Empty slot is technically "valid" for insertion

		class_1792 item = stack.method_7909();
		// Explicitly accept known vanilla farming inputs
		if (item == class_1802.field_8317 || item == class_1802.field_8309 || item == class_1802.field_8188 ||
				item == class_1802.field_8706 || item == class_1802.field_8179 || item == class_1802.field_8567 ||
				item == class_1802.field_16998 || item == class_1802.field_8790 || item == class_1802.field_42711 ||
				item == class_1802.field_43195) {
			return true;
		}

		if (item instanceof class_1747 bi) {
			class_2248 block = bi.method_7711();
			// Allow saplings, crops and stems
			if (block instanceof class_2473)
				return true;
			if (block instanceof class_2302)
				return true;
			if (block instanceof class_3830)
				return true;
			// Fall through for modded blocks to check IDs
		}

		// The id checks run in order and the first match decides, so the accepting rules win over
		// the rejecting ones after them. For example, a path ending in "_seeds" is accepted even
		// if it also contains "mint" and "leaf", and "black_apricorn_sprout" is accepted by the
		// sprout rule. A path ending in "_berries" is not accepted here.
		class_2960 key = class_7923.field_41178.method_10221(item);
		if (key != null) {
			String path = key.method_12832().toLowerCase();

			// Allow seeds, saplings, berries explicitly
			if (path.endsWith("_seeds") || path.endsWith("_seed"))
				return true;
			if (path.contains("sapling") || path.contains("sprout"))
				return true;
			if (path.endsWith("_berry") && !path.contains("leaf") && !path.contains("log"))
				return true; // Be careful with berry blocks

			// Mint leaves are not valid inputs
			if (path.contains("mint") && path.contains("leaf"))
				return false;
			// Plain apricorn items are not valid inputs (apricorn sprouts are accepted above)
			if (path.matches(".*_(apricorn)$") || path.matches("^(black|blue|green|pink|red|white|yellow)_apricorn$"))
				return false;

			if (path.contains("_log") || path.contains("_plank") || path.contains("_slab") ||
					path.contains("_stair") || path.contains("_fence") || path.contains("_door") ||
					path.contains("_wood") || path.contains("_button") || path.contains("_pressure")) {
				return false;
			}
		}

		return false; // Default strict deny for unknown items
	}

	@Override
	public boolean method_5437(int index, class_1799 stack) {
		// Slot 0 takes only class_1794 items and slot 1 only class_1743 items. Output slots 3 to
		// 14 reject every stack in this check.
		if (index == 0) {
			return stack.method_7909() instanceof class_1794;
		} else if (index == 1) {
			return stack.method_7909() instanceof class_1743;
		} else if (index == 2) {
			return isValidFarmingInput(stack);
		}
		return false;
	}

	/**
	 * Unlisted tools keep 1.0, and an empty tool returns 1.0 before any enchantment is read.
	 * Efficiency then scales the tier value: with a bonus of 0.1 per level, level 3 gives 0.7, so
	 * a 0.5 tool becomes 0.35.
	 */
	private double getToolMultiplier(class_1799 tool) {
		if (tool.method_7960())
			return 1.0;
		class_1792 it = tool.method_7909();
		double mult = 1.0;
		if (it == class_1802.field_22026 || it == class_1802.field_22025)
			mult = 0.4;
		else if (it == class_1802.field_8527 || it == class_1802.field_8556)
			mult = 0.5;
		else if (it == class_1802.field_8609 || it == class_1802.field_8475)
			mult = 0.75;
		else if (it == class_1802.field_8431 || it == class_1802.field_8062)
			mult = 1.0;
		else if (it == class_1802.field_8167 || it == class_1802.field_8303 || it == class_1802.field_8406
				|| it == class_1802.field_8825)
			mult = 1.5;

		// Apply Efficiency enchantment bonus
		if (PocketVillagersConfigCache.getEnableEfficiency()) {
			int effLevel = Compat.getEnchantmentLevel(tool, Compat.getEnchantment("minecraft:efficiency"));
			if (effLevel > 0) {
				double bonusPerLevel = PocketVillagersConfigCache.getEfficiencySpeedBonus();
				double reduction = 1.0 - (bonusPerLevel * effLevel);
				// Ensure we never go to 0 or negative (min 0.1x multiplier)
				reduction = Math.max(0.1, reduction);
				mult *= reduction;
			}
		}
		return mult;
	}

	private int getEnchantmentLevel(class_1799 tool, class_5321<class_1887> enchantmentKey) {
		if (tool.method_7960() || this.field_11863 == null)
			return 0;
		try {
			class_7225.class_7226<class_1887> registry = this.field_11863.method_30349()
					.method_46762(class_7924.field_41265);
			class_6880.class_6883<class_1887> holder = registry.method_46747(enchantmentKey);
			return Compat.getEnchantmentLevel(tool, holder);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.debug("[FarmingCube] Failed to get enchantment level for {}: {}", enchantmentKey, t.getMessage());
		}
		return 0;
	}

	/**
	 * Applies Fortune enchantment bonus to eligible drops based on config settings.
	 * For saplings every drop is boosted; otherwise only crop-like drops are.
	 * For modded content: uses heuristics to determine what should get fortune.
	 */
	private void applyFortuneBonus(List<class_1799> drops, class_1799 tool, class_5819 rand, boolean isSapling) {
		if (!PocketVillagersConfigCache.getEnableFortune())
			return;
		if (tool.method_7960())
			return;

		int fortuneLevel = Compat.getEnchantmentLevel(tool, Compat.getEnchantment("minecraft:fortune"));
		if (fortuneLevel <= 0)
			return;

		// Each eligible drop grows by exactly the Fortune level, with no randomness. Fortune 3
		// turns a 1-item drop into 4. With a sapling input, every drop is boosted, logs and sticks
		// included.
		for (class_1799 drop : drops) {
			// Check registry-based fortune eligibility first
			boolean shouldApplyFortune = isSapling || isFortuneEligibleCrop(drop);
			if (shouldApplyFortune) {
				int bonus = fortuneLevel; // Adds one item per Fortune level
				drop.method_7933(bonus);
			}
		}
	}

	/**
	 * Checks if an item is eligible for Fortune enchantment benefits.
	 * Only applies Fortune to crops, NOT to trees/wood.
	 * Uses formula-based heuristics for modded content.
	 */
	private boolean isFortuneEligibleCrop(class_1799 stack) {
		// Order decides the result. The fixed list accepts first, then vanilla wood-like names are
		// rejected. After that, positive name hints accept even vanilla ids, and any other vanilla
		// id is rejected. Modded ids are accepted unless they match the exclusion list. Exceptions
		// count as not eligible.
		if (stack.method_7960())
			return false;

		class_1792 item = stack.method_7909();

		// Vanilla core crops - definitely eligible
		if (item == class_1802.field_8861 || item == class_1802.field_8179 || item == class_1802.field_8567 ||
				item == class_1802.field_8186 || item == class_1802.field_8790 || item == class_1802.field_16998 ||
				item == class_1802.field_28659 || item == class_1802.field_8497 || item == class_1802.field_17518 ||
				item == class_1802.field_8116 || item == class_1802.field_17531) {
			return true;
		}

		// For modded/other items: check registry ID using formula
		try {
			class_2960 key = class_7923.field_41178.method_10221(item);
			if (key == null)
				return false;

			String path = key.method_12832().toLowerCase();
			String namespace = key.method_12836().toLowerCase();

			// Safeguard 1: Vanilla wood/tree items are excluded by path pattern, not by
			// hardcoded ID
			boolean isVanillaWoodItem = namespace.equals("minecraft") &&
					(path.contains("log") || path.contains("sapling") || path.contains("stick") ||
							path.contains("plank") || path.contains("seed"));

			if (isVanillaWoodItem) {
				return false;
			}

			// Safeguard 2: Strong positive indicators (definitely crops)
			if (path.contains("_berry") || path.contains("berries")) {
				return true;
			}
			if (path.contains("_leaf") || path.contains("_leaves")) {
				return true;
			}
			if (path.contains("_fruit") || path.contains("fruit_")) {
				return true;
			}
			if (path.contains("_vegetable") || path.contains("vegetable_")) {
				return true;
			}
			if (path.contains("_crop") && !path.contains("_crop_block")) {
				return true;
			}
			if (path.contains("_produce")) {
				return true;
			}

			// Safeguard 3: Accept apricorn-related items without wood keywords
			if (path.contains("apricorn") && !path.contains("log") && !path.contains("sapling") &&
					!path.contains("sprout") && !path.contains("stick") && !path.contains("plank")) {
				return true;
			}

			// Safeguard 4: For vanilla items, only allow if they're explicitly in the list
			if (namespace.equals("minecraft")) {
				return false;
			}

			// Safeguard 5: Exclude anything that looks like wood/structure/seed items
			boolean isProbablyWoodOrStructure = path.contains("log") || path.contains("sapling") ||
					path.contains("stick") || path.contains("plank") || path.contains("_block") ||
					path.contains("seed") || path.contains("_door") || path.contains("_fence") ||
					path.contains("_slab") || path.contains("_stair") || path.contains("_wall") ||
					path.contains("_wood") || path.contains("_ore") || path.contains("_ingot") ||
					path.contains("_nugget") || path.contains("_raw_");

			if (isProbablyWoodOrStructure) {
				return false;
			}

			// For modded items: if they don't look like wood/structure, allow them
			return true;

		} catch (Throwable ignored) {
			// Registry lookup failed, exclude for safety
			return false;
		}
	}

	/**
	 * Branches are tried in order: modded seeds, modded berries, mint seeds, the fixed vanilla
	 * table, saplings, and finally the input itself. The branches add at least one drop unless an
	 * exception is swallowed partway through. generateLoot fills an empty result with its own
	 * fixed drop.
	 */
	private List<class_1799> sampleFarmingDropsFromInput(class_5819 rand, class_1799 input) {
		List<class_1799> drops = new ArrayList<>();
		if (input.method_7960())
			return drops;
		class_1792 item = input.method_7909();

		// First, if this is a modded seed, try to produce a crop.
		// Also handle modded berries by returning the berry itself.
		class_2960 itemKey = class_7923.field_41178.method_10221(item);
		String itemPath = itemKey == null ? "" : itemKey.method_12832().toLowerCase();
		String itemNamespace = itemKey == null ? "minecraft" : itemKey.method_12836().toLowerCase();

		// Vanilla and mint seeds skip this branch. A modded seed yields one matching crop with a
		// 15% chance of an extra seed, or 1 to 2 seeds when no crop is found.
		if (itemPath.endsWith("_seeds") || itemPath.endsWith("_seed")) {
			// Vanilla seeds and mint seeds are handled further below
			boolean isVanilla = itemNamespace.equals("minecraft");
			boolean isMint = itemPath.contains("mint");
			if (!isVanilla && !isMint) {
				class_1799 moddedCrop = findModdedCropForSeed(item, itemPath, itemNamespace, rand);
				if (moddedCrop != null && !moddedCrop.method_7960()) {
					drops.add(moddedCrop);
					// Small chance of extra seeds
					if (rand.method_43048(100) < 15)
						drops.add(new class_1799(item));
					return drops;
				}
				// If no crop found, at least return the seed
				drops.add(new class_1799(item, 1 + rand.method_43048(2)));
				return drops;
			}
		}

		// Handle modded berries - look for berry harvest items
		if (itemPath.endsWith("_berry") || itemPath.endsWith("_berries")) {
			// Protect vanilla berries from being converted to modded-specific output
			boolean isVanilla = itemNamespace.equals("minecraft");
			if (!isVanilla) {
				// For modded berries, output 1-3 berries
				int amount = 1 + rand.method_43048(3);
				drops.add(new class_1799(item, amount));
				return drops;
			}
		}

		// Mint seeds: prefer a mint leaf output
		try {
			// Three searches run in order: a mint leaf whose id contains one of the seed's tokens,
			// then any mint leaf, then any mint item that is not a seed, plant, block or crop.
			// Each found item comes with a 20% chance of a returned seed. If nothing is found,
			// there is an 80% chance of the seed back and a 20% chance of field_8317.
			if (itemPath.contains("mint") && (itemPath.contains("seed") || itemPath.contains("seeds"))) {
				// First preference: find a color-specific leaf for this seed by extracting
				// tokens
				// from the seed path, e.g. 'mint_red_seed' -> token 'red'.
				try {
					String[] parts = itemPath.split("[_-]");
					List<String> tokens = new ArrayList<>();
					for (String p : parts) {
						if (p == null || p.isEmpty()) continue;
						String pp = p.toLowerCase();
						if (pp.equals("mint") || pp.equals("seed") || pp.equals("seeds") || pp.equals("leaf") || pp.equals("leaves")) continue;
						tokens.add(pp);
					}
					if (!tokens.isEmpty()) {
						// Try tokens in order; pick first matching leaf
						for (String token : tokens) {
							// The first match in registry order wins, and tokens are matched as
							// substrings, so a short token can match any leaf id that merely
							// contains it.
							class_1792 colorLeaf = class_7923.field_41178.method_10220().filter(it -> {
								var k = class_7923.field_41178.method_10221(it);
								if (k == null) return false;
								String p = k.method_12832().toLowerCase();
								if (!p.contains("mint")) return false;
								if (!(p.contains("leaf") || p.contains("leaves"))) return false;
								if (!p.contains(token)) return false;
								if (p.contains("seed") || p.contains("seeds") || p.contains("plant") || p.contains("full") || p.contains("stem")) return false;
								return true;
							}).findFirst().orElse(null);
							if (colorLeaf != null) {
								drops.add(new class_1799(colorLeaf, 1));
								if (rand.method_43048(100) < 20) drops.add(new class_1799(item));
								return drops;
							}
						}
					}
				} catch (Throwable ignored) {
				}
				// Otherwise prefer any mint leaf item
				class_1792 leafCandidate = class_7923.field_41178.method_10220().filter(it -> {
					var k = class_7923.field_41178.method_10221(it);
					if (k == null) return false;
					String p = k.method_12832().toLowerCase();
					if (!p.contains("mint")) return false;
					if (p.contains("seed") || p.contains("seeds") || p.contains("plant") || p.contains("full")) return false;
					if (p.contains("block") || p.contains("crop") || p.contains("stem") || p.contains("vine")) return false;
					return p.contains("leaf") || p.contains("leaves") || p.contains("leaf_") || p.contains("leaves_");
				}).findFirst().orElse(null);
				if (leafCandidate != null) {
					// output the leaf item. Do not auto-craft leaves.
					drops.add(new class_1799(leafCandidate, 1));
					// occasional return seed
					if (rand.method_43048(100) < 20) drops.add(new class_1799(item));
					return drops;
				}
				// fallback to any other mint item that is not a seed, plant, block or crop
				class_1792 mintCandidate = class_7923.field_41178.method_10220().filter(it -> {
					var k = class_7923.field_41178.method_10221(it);
					if (k == null) return false;
					String p = k.method_12832().toLowerCase();
					if (!p.contains("mint")) return false;
					if (p.contains("seed") || p.contains("seeds") || p.contains("plant") || p.contains("full") || p.contains("stem")) return false;
					if (p.contains("block") || p.contains("crop")) return false;
					return true;
				}).findFirst().orElse(null);
				if (mintCandidate != null) {
					drops.add(new class_1799(mintCandidate, 1));
					if (rand.method_43048(100) < 20) drops.add(new class_1799(item));
					return drops;
				}
				// Otherwise return the seed back (safe automation behavior)
				if (rand.method_43048(100) < 80) {
					drops.add(new class_1799(item));
					return drops;
				} else {
					// small chance to return a generic fallback item instead
					drops.add(new class_1799(class_1802.field_8317));
					return drops;
				}
			}
		} catch (Throwable ignored) {
		}

		// Vanilla fallbacks
		if (item == class_1802.field_8317)
			drops.add(rand.method_43048(100) < 70 ? new class_1799(class_1802.field_8861) : new class_1799(class_1802.field_8317));
		else if (item == class_1802.field_8188)
			drops.add(new class_1799(class_1802.field_8497));
		else if (item == class_1802.field_8706)
			drops.add(new class_1799(class_1802.field_17518));
		else if (item == class_1802.field_8309)
			drops.add(new class_1799(class_1802.field_8186));
		else if (item == class_1802.field_8179)
			drops.add(new class_1799(class_1802.field_8179));
		else if (item == class_1802.field_8567)
			drops.add(new class_1799(rand.method_43048(40) == 0 ? class_1802.field_8635 : class_1802.field_8567));
		else if (item == class_1802.field_16998)
			drops.add(new class_1799(class_1802.field_16998));
		else if (item == class_1802.field_8790)
			drops.add(new class_1799(class_1802.field_8790));
		else if (isItemSapling(input)) {
			// If this is an Apricorn sapling/sprout, produce appropriate Apricorn outputs:
			// logs, apricorns (fruit), and maybe a stick occasionally.
			boolean handledApricorn = false;
			try {
				class_2960 key = class_7923.field_41178.method_10221(item);
				String path = key == null ? "" : key.method_12832().toLowerCase();
				// An apricorn sapling always gives one log: the apricorn log if one is found,
				// otherwise the log from getLogForSapling. It also has a 60% chance of fruit, a
				// 20% chance of a stick (the apricorn stick if one exists), and a 5% chance of the
				// sapling back.
				if (path.contains("apricorn")) {
					handledApricorn = true;
					// try to find a matching apricorn log item (prefer standard log)
					class_1792 apricornLog = class_7923.field_41178.method_10220().filter(it -> {
						var k = class_7923.field_41178.method_10221(it);
						if (k == null) return false;
						String p = k.method_12832().toLowerCase();
						if (!p.contains("apricorn")) return false;
						if (!p.contains("log")) return false;
						if (p.contains("stripped") || p.contains("hanging") || p.contains("sign")) return false;
						return true;
					}).findFirst().orElse(null);
					// try to find an apricorn fruit item matching the seed/sprout path tokens
					class_1792 apricornFruit = null;
					try {
						// Try to find a fruit related to the specific seed/sprout (match tokens in order)
						class_2960 key0 = class_7923.field_41178.method_10221(item);
						String itemPath0 = key0 == null ? "" : key0.method_12832().toLowerCase();
						// Split by underscore or dash and collect tokens (e.g. 'black_apricorn_sprout' -> ['black'])
						List<String> tokens = new ArrayList<>();
						for (String part : itemPath0.split("[_-]")) {
							if (part == null || part.isEmpty()) continue;
							String pp = part.toLowerCase();
							if (pp.equals("apricorn") || pp.equals("sprout") || pp.equals("sapling") || pp.equals("tree")) continue;
							tokens.add(pp);
						}
						// iterate tokens in order and pick first matching fruit
						if (!tokens.isEmpty()) {
							for (String token : tokens) {
								class_1792 candidate = class_7923.field_41178.method_10220().filter(it -> {
									var k = class_7923.field_41178.method_10221(it);
									if (k == null) return false;
									String p = k.method_12832().toLowerCase();
									if (!p.contains("apricorn")) return false;
									if (p.contains("log") || p.contains("sprout") || p.contains("sapling") || p.contains("stick") || p.contains("sign") || p.contains("hanging") || p.contains("stripped") || p.contains("slab") || p.contains("plank")) return false;
									if (p.contains("block") || p.contains("plant") || p.contains("stem")) return false;
									return p.contains(token);
								}).findFirst().orElse(null);
								if (candidate != null) {
									apricornFruit = candidate;
									break;
								}
							}
						}
					} catch (Throwable ignored) {}
					if (apricornFruit == null) {
						apricornFruit = class_7923.field_41178.method_10220().filter(it -> {
							var k = class_7923.field_41178.method_10221(it);
							if (k == null) return false;
							String p = k.method_12832().toLowerCase();
							if (!p.contains("apricorn")) return false;
							if (p.contains("log") || p.contains("sprout") || p.contains("sapling") || p.contains("stick") || p.contains("sign") || p.contains("hanging") || p.contains("stripped") || p.contains("slab") || p.contains("plank")) return false;
							if (p.contains("block") || p.contains("plant") || p.contains("stem")) return false;
							return true;
						}).findFirst().orElse(null);
					}
					class_1792 apricornStick = class_7923.field_41178.method_10220().filter(it -> {
						var k = class_7923.field_41178.method_10221(it);
						if (k == null) return false;
						String p = k.method_12832().toLowerCase();
						if (!p.contains("apricorn")) return false;
						return p.contains("stick") || p.contains("sticks");
					}).findFirst().orElse(null);

					if (apricornLog != null) drops.add(new class_1799(apricornLog, 1));
					else drops.add(new class_1799(getLogForSapling(item), 1));
					// occasionally produce apricorn fruit
					if (apricornFruit != null && rand.method_43048(100) < 60) drops.add(new class_1799(apricornFruit, 1));
					if (apricornStick != null) {
						if (rand.method_43048(100) < 20) drops.add(new class_1799(apricornStick, 1));
					} else {
						// normal stick output
						if (rand.method_43048(100) < 20) drops.add(new class_1799(class_1802.field_8600, 1));
					}
					// small chance to return the sapling
					if (rand.method_43048(100) < 5) drops.add(new class_1799(item));
					return drops;
				}
			} catch (Throwable ignored) {
			}
			// A plain sapling always gives one log and one stick, gives the sapling back 1 time in
			// 10, and for field_17535 also gives field_8279 1 time in 20.
			if (!handledApricorn) {
				drops.add(new class_1799(getLogForSapling(item), 1));
				// Auto-provide sticks for all saplings
				drops.add(new class_1799(class_1802.field_8600, 1));
				// occasionally return the sapling
				if (rand.method_43048(10) == 0)
					drops.add(new class_1799(item));
				// rare bonus drop
				if (item == class_1802.field_17535 && rand.method_43048(20) == 0)
					drops.add(new class_1799(class_1802.field_8279));
			}
		} else {
			// Fallback: return the same item unchanged (rare)
			drops.add(new class_1799(item));
		}

		return drops;
	}

	/**
	 * The apricorn search here accepts any id containing "apricorn" and "log", including stripped
	 * or hanging variants, unlike the stricter search in the sapling branch. Saplings that are not
	 * listed default to field_8583.
	 */
	private class_1792 getLogForSapling(class_1792 sapling) {
		try {
			class_2960 key = class_7923.field_41178.method_10221(sapling);
			String path = key == null ? "" : key.method_12832().toLowerCase();
			// Try to produce an apricorn-specific log if the sapling looks like an apricorn
			if (path.contains("apricorn")) {
				class_1792 apricornLog = class_7923.field_41178.method_10220().filter(it -> {
					var k = class_7923.field_41178.method_10221(it);
					if (k == null) return false;
					String p2 = k.method_12832().toLowerCase();
					return p2.contains("apricorn") && p2.contains("log");
				}).findFirst().orElse(null);
				if (apricornLog != null) return apricornLog;
			}
		} catch (Throwable ignored) {
		}
		if (sapling == class_1802.field_17535)
			return class_1802.field_8583;
		if (sapling == class_1802.field_17536)
			return class_1802.field_8684;
		if (sapling == class_1802.field_17537)
			return class_1802.field_8170;
		if (sapling == class_1802.field_17538)
			return class_1802.field_8125;
		if (sapling == class_1802.field_17539)
			return class_1802.field_8820;
		if (sapling == class_1802.field_17540)
			return class_1802.field_8652;
		if (sapling == class_1802.field_42688)
			return class_1802.field_42692;
		if (sapling == class_1802.field_37508)
			return class_1802.field_37512;
		return class_1802.field_8583;
	}

	/**
	 * Tries to find a modded crop item that corresponds to the given seed.
	 * IMPORTANT: Returns the CROP itself, not sapling/plant blocks.
	 */
	private class_1799 findModdedCropForSeed(class_1792 seedItem, String seedPath, String namespace, class_5819 rand) {
		// The searches are limited to the seed's own namespace and tried in order: the essence and
		// prefix searches for namespaces containing "mystical", then the exact base name, then the
		// suffixed names, then any id containing the base name. The first hit wins and gives one
		// item. Returns null when nothing matches or an exception is swallowed, and the caller
		// then gives back the seed.
		try {
			String baseName = seedPath;
			// The suffix is stripped by length: "_seeds" is 6 characters and "_seed" is 5, so
			// "tomato_seed" gives "tomato".
			if (baseName.endsWith("_seeds")) baseName = baseName.substring(0, baseName.length() - 6);
			else if (baseName.endsWith("_seed")) baseName = baseName.substring(0, baseName.length() - 5);

			String cropBaseName = baseName;

			// Mystical Agriculture specific handling: MA uses special suffixes for crops
			// Pattern: X_seed -> X_essence (for crop products)
			// Pattern: X_seed -> X (for intermediates like slimeball)
			if (namespace.equals("mysticalagriculture") || namespace.contains("mystical")) {
				// First, try to find the MA essence item (e.g., sunflower_essence)
				class_1792 essenceMatch = class_7923.field_41178.method_10220().filter(it -> {
					var k = class_7923.field_41178.method_10221(it);
					if (k == null) return false;
					if (!k.method_12836().equalsIgnoreCase(namespace)) return false;
					String p = k.method_12832().toLowerCase();
					return p.equals(cropBaseName + "_essence");
				}).findFirst().orElse(null);

				if (essenceMatch != null) {
					return new class_1799(essenceMatch, 1);
				}

				// If no essence, try to find any MA item matching the base name (like slimeball)
				class_1792 maFallback = class_7923.field_41178.method_10220().filter(it -> {
					var k = class_7923.field_41178.method_10221(it);
					if (k == null) return false;
					if (!k.method_12836().equalsIgnoreCase(namespace)) return false;
					String p = k.method_12832().toLowerCase();
					// Skip seeds and crop blocks
					if (p.contains("seed")) return false;
					if (p.contains("crop")) return false;
					// Must start with our base name (but not contain seed)
					return (p.startsWith(cropBaseName + "_") || p.equals(cropBaseName));
				}).findFirst().orElse(null);

				if (maFallback != null) {
					return new class_1799(maFallback, 1);
				}
			}

			// Try exact crop item match (e.g., dill_seeds -> dill)
			class_1792 exactMatch = class_7923.field_41178.method_10220().filter(it -> {
				var k = class_7923.field_41178.method_10221(it);
				if (k == null) return false;
				if (!k.method_12836().equalsIgnoreCase(namespace)) return false;
				String p = k.method_12832().toLowerCase();

				// Exact matches
				if (p.equals(cropBaseName)) return true;  // dill_seeds -> dill
				return false;
			}).findFirst().orElse(null);

			if (exactMatch != null) {
				return new class_1799(exactMatch, 1);
			}

			// Try crop-style suffixes: _crop, _fruit, _vegetable, etc.
			class_1792 patternMatch = class_7923.field_41178.method_10220().filter(it -> {
				var k = class_7923.field_41178.method_10221(it);
				if (k == null) return false;
				if (!k.method_12836().equalsIgnoreCase(namespace)) return false;
				String p = k.method_12832().toLowerCase();

				// Skip seeds and crop blocks
				if (p.contains("seed")) return false;
				if (p.contains("sapling") || p.contains("plant") || p.contains("crop_block") || p.contains("_block")) return false;

				// Crop-specific patterns
				if (p.equals(cropBaseName + "_crop")) return true;
				if (p.equals(cropBaseName + "_fruit")) return true;
				if (p.equals(cropBaseName + "_vegetable")) return true;
				if (p.equals(cropBaseName + "_produce")) return true;
				if (p.equals(cropBaseName + "_item")) return true;
				if (p.equals(cropBaseName + "_essence")) return true; // Generic essence pattern

				return false;
			}).findFirst().orElse(null);

			if (patternMatch != null) {
				return new class_1799(patternMatch, 1);
			}

			// Fuzzy search: items that CONTAIN cropBaseName and aren't seeds/blocks
			class_1792 fuzzyMatch = class_7923.field_41178.method_10220().filter(it -> {
				var k = class_7923.field_41178.method_10221(it);
				if (k == null) return false;
				if (!k.method_12836().equalsIgnoreCase(namespace)) return false;
				String p = k.method_12832().toLowerCase();

				// Must contain the base name
				if (!p.contains(cropBaseName)) return false;

				// Exclude obvious non-crop items
				if (p.contains("seed")) return false;
				if (p.contains("sapling") || p.contains("block") || p.contains("plant") || p.contains("crop_")) return false;
				if (p.endsWith("_door") || p.endsWith("_fence") || p.endsWith("_slab") ||
					p.endsWith("_stairs") || p.endsWith("_wall") || p.endsWith("_button") ||
					p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_planks")) return false;

				return true;
			}).findFirst().orElse(null);

			if (fuzzyMatch != null) {
				return new class_1799(fuzzyMatch, 1);
			}

			// Walk up to 10 namespace items containing the base name; results are not used
			class_7923.field_41178.method_10220().filter(it -> {
				var k = class_7923.field_41178.method_10221(it);
				return k != null && k.method_12836().equalsIgnoreCase(namespace)
					&& k.method_12832().toLowerCase().contains(cropBaseName);
			}).limit(10).forEach(it -> class_7923.field_41178.method_10221(it));
		} catch (Throwable ignored) {
		}
		return null;
	}

	private class_1799 sampleFarmingDrop(class_5819 rand) {
		return new class_1799(class_1802.field_8861);
	}

	/**
	 * Scans output slots 3 to 14 in order. An empty slot takes the whole drop, and a matching slot
	 * takes it if it fits. Otherwise the matching slot is filled to its max, the drop shrinks by
	 * the same amount, and the scan goes on with the remainder. Returns false when the slots run
	 * out with part of the drop left, and the drop's count then shows what was left.
	 */
	private boolean insertIntoOutputs(class_1799 drop) {
		class_2371<class_1799> items = this.method_11282();
		for (int i = 3; i < TOTAL_SLOTS; i++) {
			class_1799 slot = items.get(i);
			if (slot.method_7960()) {
				items.set(i, drop.method_7972());
				return true;
			}
			if (Compat.isSameItemSameComponents(slot, drop)) {
				if (slot.method_7947() + drop.method_7947() <= slot.method_7914()) {
					slot.method_7933(drop.method_7947());
					return true;
				}
				// Partial insertion
				if (Compat.isSameItemSameComponents(slot, drop)) {
					int space = slot.method_7914() - slot.method_7947();
					if (space > 0) {
						slot.method_7933(space);
						drop.method_7934(space);
						if (drop.method_7960())
							return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public int[] method_5494(class_2350 side) {
		// Every side lists slots 2 to 14, which is 13 slots. Slots 0 and 1 are never listed, so
		// side access cannot reach the tools.
		return IntStream.range(2, TOTAL_SLOTS).toArray();
	}

	@Override
	public boolean method_5492(int index, class_1799 stack, @Nullable class_2350 direction) {
		// Of the listed slots, only index 2 passes here, and only when the stack passes the input
		// check.
		if (index != 2)
			return false;
		return isValidFarmingInput(stack);
	}

	@Override
	public boolean method_5493(int index, class_1799 stack, class_2350 direction) {
		// Passes for output slots 3 and up, so slot 2 passes the check above and fails this one,
		// while the outputs do the opposite.
		return index >= 3;
	}

	public int getProgressTicks() {
		return this.progressTicks;
	}

	public int getProgressNeeded() {
		return this.progressNeeded;
	}

	public void sendMenuStateUpdateToViewers() {
		if (!(this.field_11863 instanceof class_3218 serverLevel))
			return;
		// Clamped at 0 for when progress has already passed the target.
		int rem = Math.max(0, this.progressNeeded - this.progressTicks);
		boolean can = isAutomationReady();
		boolean hasVill = hasVillager();
		class_2487 vd = getVillagerData();
		// Walks every online player and sends only to those whose open menu stores this cube's
		// coordinates. A failing send is ignored, so the remaining players still get theirs.
		for (class_3222 p : serverLevel.method_8503().method_3760().method_14571()) {
			if (p.field_7512 instanceof FarmingPocketCubeGUIMenu menu
					&& (menu.x == this.field_11867.method_10263() && menu.y == this.field_11867.method_10264() && menu.z == this.field_11867.method_10260())) {
				try {
					SyncFarmingMenuPayload.send(p, field_11867, rem, progressNeeded, can, hasVill, vd);
				} catch (Throwable ignored) {
				}
			}
		}
	}

	@Override
	public class_2561 method_17823() {
		return class_2561.method_43470("farming_pocket_cube");
	}

	@Override
	public class_1703 method_5465(int id, class_1661 inv) {
		return class_1707.method_19248(id, inv);
	}

	@Override
	public class_1703 createMenu(int id, class_1661 inv, class_1657 p) {
		return new FarmingPocketCubeGUIMenu(id, inv, this);
	}

	@Override
	public class_2338 getScreenOpeningData(class_3222 p) {
		return method_11016();
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Farming Pocket Cube");
	}
}
