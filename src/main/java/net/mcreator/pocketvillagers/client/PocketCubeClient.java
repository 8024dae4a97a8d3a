package net.mcreator.pocketvillagers.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.PocketCubeBlockEntity;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Client-side store of values received per cube position. All state is static and shared for the
 * whole client run. Concurrent maps and volatile fields let writers and readers on different
 * threads skip locking.
 */
@Environment(EnvType.CLIENT)
public final class PocketCubeClient {

	/**
	 * Holds only the last cube reported. The two fields are written one after the other, so a
	 * reader may briefly see a new pos with the old flag.
	 */
	private static volatile class_2338 cachedPos = null;
	private static volatile boolean hasWorkstation = false;

	/**
	 * Entries stay until overwritten for the same pos, and nothing in this class removes them.
	 * ConcurrentHashMap rejects null keys and values, which is why the accessors below return
	 * early on a null pos.
	 */
	private static final ConcurrentHashMap<class_2338, Integer> unlockedCache = new ConcurrentHashMap<>();
	// Cache full scroll ints keyed by block pos so the UI can prefer packed scroll over seeds
	private static final ConcurrentHashMap<class_2338, Integer> scrollCache = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<class_2338, Integer> xpCache = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<class_2338, Integer> levelCache = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<class_2338, List<Integer>> offerXpCache = new ConcurrentHashMap<>();

	// Richer per-offer info cache (fingerprint + XP + diagnostic)
	private static final ConcurrentHashMap<class_2338, List<OfferInfo>> offerInfoCache = new ConcurrentHashMap<>();

	// Map entity id -> cube block pos for client-side blacklisting
	private static final ConcurrentHashMap<Integer, class_2338> entityIdToPosCache = new ConcurrentHashMap<>();

	// Diagnostic logging toggle for offer-level XP extraction.
	public static boolean VERBOSE_OFFER_DIAG = true;

	public static class OfferInfo {
		public final String fingerprint;
		public final int xp;
		public final String diag;

		public OfferInfo(String fingerprint, int xp) {
			this(fingerprint, xp, "");
		}

		/**
		 * diag is never null after construction, so readers need no null check.
		 */
		public OfferInfo(String fingerprint, int xp, String diag) {
			this.fingerprint = fingerprint;
			this.xp = xp;
			this.diag = diag == null ? "" : diag;
		}

		@Override
		public String toString() {
			return "OfferInfo[f=" + fingerprint + " xp=" + xp + " diag=" + diag + "]";
		}
	}

	// Called by client packet receiver to cache full scroll when available
	public static void setCachedScroll(class_2338 pos, int scroll) {
		if (pos == null) return;
		scrollCache.put(pos, scroll);
	}

	public static Integer getCachedScroll(class_2338 pos) {
		if (pos == null) return null;
		return scrollCache.get(pos);
	}

	// corresponding accessors for unlocked cache
	public static Integer getCachedUnlocked(class_2338 pos) {
		if (pos == null) return null;
		return unlockedCache.get(pos);
	}

	public static void setCachedUnlocked(class_2338 pos, int unlocked) {
		if (pos == null) return;
		unlockedCache.put(pos, unlocked);
	}

	// Called by client packet receiver to map a cube entity id to its world block pos
	public static void setCachedEntityPos(int entityId, class_2338 pos) {
		if (pos == null) return;
		entityIdToPosCache.put(entityId, pos);
	}

	public static class_2338 getCachedEntityPos(int entityId) {
		return entityIdToPosCache.get(entityId);
	}

	// Called by client packet receiver to cache level and xp for a block pos
	public static void setCachedLevelAndXp(class_2338 pos, int level, int xp) {
		if (pos == null) return;
		// Level and xp are two separate puts, so a concurrent reader can see the new level with
		// the old xp.
		levelCache.put(pos, level);
		xpCache.put(pos, xp);
		// The cache is already updated, so a failure while logging cannot lose the values.
		try {
			PocketVillagersMod.LOGGER.debug("PocketCubeClient: setCachedLevelAndXp pos={} level={} xp={}", pos, level, xp);
		} catch (Throwable ignored) {}
	}

	public static Integer getCachedXp(class_2338 pos) {
		if (pos == null) return null;
		return xpCache.get(pos);
	}

	public static Integer getCachedLevel(class_2338 pos) {
		if (pos == null) return null;
		return levelCache.get(pos);
	}

	// Called by client packet receiver to cache per-offer XP rewards for a block pos
	public static void setCachedOfferXp(class_2338 pos, List<Integer> xps) {
		// A null list is ignored, and the previous list stays in place rather than being cleared.
		if (pos == null || xps == null) return;
		// defensive copy keyed by block pos for stable lookup independent of menu instance
		offerXpCache.put(pos, new ArrayList<>(xps));
	}

	// Called by client packet receiver to cache richer fingerprint+xp info for offers
	public static void setCachedOfferInfo(class_2338 pos, List<OfferInfo> infos) {
		if (pos == null || infos == null) return;
		// defensive copy
		offerInfoCache.put(pos, new ArrayList<>(infos));
	}

	// Build a fingerprint for an offer from its items.
	// Format: <costA_item_id>:<count>[#NBTHash]|<costB_item_id>:<count>[#NBTHash]-><result_item_id>:<count>[#NBTHash]
	public static String fingerprintOfOffer(class_1914 offer) {
		// Example: 3 of item A plus 1 of item B for 1 of item C gives "A:3|B:1->C:1", with '#' and
		// a hex hash after any stack that has a tag. Each slot has its own try, so one failing
		// slot becomes a marker and the other two are kept. Fingerprint lookups use exact string
		// equality, so stored fingerprints must follow this same format.
		if (offer == null) return "<null>";
		try {
			StringBuilder sb = new StringBuilder();
			try {
				class_1799 costA = offer.method_19272();
				if (costA != null) sb.append(describeStack(costA)); else sb.append("-null-");
			} catch (Throwable ignored) { sb.append("-caerr-"); }
			sb.append('|');
			try {
				class_1799 costB = offer.method_8247();
				if (costB != null) sb.append(describeStack(costB)); else sb.append("-null-");
			} catch (Throwable ignored) { sb.append("-cberr-"); }
			sb.append("->");
			try {
				class_1799 result = offer.method_8250();
				if (result != null) sb.append(describeStack(result)); else sb.append("-null-");
			} catch (Throwable ignored) { sb.append("-reserr-"); }
			return sb.toString();
		} catch (Throwable t) {
			return "<err>";
		}
	}
	// Describe an ItemStack in a stable, simple way: registry id + count + NBT hash when present. Defensive reflection to call getTag/getNbt if available.
	private static String describeStack(class_1799 s) {
		try {
			if (s == null) return "<null>";
			String id = "?";
			try {
				class_2960 rl = class_7923.field_41178.method_10221(s.method_7909());
				if (rl != null) id = rl.toString();
			} catch (Throwable ignored) {
				try { id = s.method_7909().toString(); } catch (Throwable ignored2) {}
			}
			// If a read fails, count falls back to 0 and id to "?", so the result is never null.
			int count = 0;
			try { count = s.method_7947(); } catch (Throwable ignored) {}
			String tag = "";
			try {
				// try getTag / getNbt via reflection for compatibility across mappings
				Object tagObj = null;
				try {
					// getNbt is tried only when looking up or invoking getTag throws. The suffix
					// is only as stable as the tag object's hashCode.
					Method m = s.getClass().getMethod("getTag");
					tagObj = m.invoke(s);
				} catch (Throwable ignored3) {
					try {
						Method m2 = s.getClass().getMethod("getNbt");
						tagObj = m2.invoke(s);
					} catch (Throwable ignored4) {}
				}
				if (tagObj != null) tag = "#" + Integer.toHexString(tagObj.hashCode());
			} catch (Throwable ignored) {}
			return id + ":" + count + tag;
		} catch (Throwable t) {
			return "<err>";
		}
	}

	// Query cached xp per-offer by index. Returns null if not available for that pos/index.
	public static Integer getCachedOfferXp(class_2338 pos, int index) {
		if (pos == null) return null;
		List<Integer> list = offerXpCache.get(pos);
		if (list == null) return null;
		// An out-of-range index gives null rather than throwing.
		if (index < 0 || index >= list.size()) return null;
		return list.get(index);
	}

	// Query cached xp per-offer by fingerprint. Returns null if not available.
	public static Integer getCachedOfferXpByFingerprint(class_2338 pos, String fingerprint) {
		if (pos == null || fingerprint == null) return null;
		List<OfferInfo> infos = offerInfoCache.get(pos);
		if (infos == null) return null;
		// The first matching fingerprint wins, and later duplicates are never reached.
		for (OfferInfo info : infos) {
			try {
				if (fingerprint.equals(info.fingerprint)) return info.xp;
			} catch (Throwable ignored) {}
		}
		return null;
	}

	// Expose the raw cached OfferInfo list (copy) for diagnostics.
	public static List<OfferInfo> getCachedOfferInfos(class_2338 pos) {
		if (pos == null) return null;
		List<OfferInfo> infos = offerInfoCache.get(pos);
		if (infos == null) return null;
		// Copying the list is enough to keep the cache unchanged, since OfferInfo fields are
		// final.
		return new ArrayList<>(infos);
	}

	private PocketCubeClient() {}

	public static void setCachedPocketCubeData(class_2338 pos, boolean has) {
		// Unlike the map setters, this stores a null pos as-is.
		cachedPos = pos;
		hasWorkstation = has;
		try {
			PocketVillagersMod.LOGGER.debug("PocketCubeClient: setCachedPocketCubeData pos={} hasWorkstation={}", pos, has);
		} catch (Throwable ignored) {}
	}

	// Explicitly clear any client-side cached villager on the BlockEntity at the given block pos.
	public static void clearBlockEntityCachedVillager(class_2338 pos) {
		try {
			class_310 mc = class_310.method_1551();
			// Returns quietly when the client or its level is null.
			if (mc == null) return;
			class_638 level = mc.field_1687;
			if (level == null) return;
			class_2586 be = level.method_8321(pos);
			// Any other block entity at pos, or none, is left alone.
			if (be instanceof PocketCubeBlockEntity) {
				PocketCubeBlockEntity cube = (PocketCubeBlockEntity) be;
				try { cube.clearCachedVillager(); } catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
	}

	public static class_2338 getCachedPos() {
		return cachedPos;
	}

	public static boolean clientHasWorkstation() {
		return hasWorkstation;
	}

	public static void clearCached() {
		// Only the position is reset, and hasWorkstation keeps its last value.
		cachedPos = null;
	}

	/**
	 * Clear the cached cube position if it matches the given block pos.
	 */
	public static void clearCachesFor(class_2338 pos) {
		if (pos == null) return;
		// Calling equals on the argument makes a null cachedPos compare unequal with no extra
		// check.
		if (pos.equals(cachedPos)) cachedPos = null;
	}

	// Called when a click-driven open happens; currently a no-op.
	public static void setAwaitingSync(class_2338 pos) {
	}
}
