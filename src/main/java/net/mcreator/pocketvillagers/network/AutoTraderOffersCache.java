package net.mcreator.pocketvillagers.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

/**
 * Static cache keyed by position. The map is a plain HashMap with no locking, so every caller must
 * use the same thread.
 */
public class AutoTraderOffersCache {
	
	// Offers, selected index and a copy of the villager data for each autotrader position.
	private static final class Entry {
		final class_1916 offers;
		final int selectedIndex;
		final class_2487 villagerData; // cached VillagerData compound (copy)
		Entry(class_1916 offers, int selectedIndex, class_2487 villagerData) {
			this.offers = offers; // stored as given, not copied
			this.selectedIndex = selectedIndex;
			// A null villager data is stored as an empty class_2487, so the field is never null
			// and getVillagerData can call method_10553 on it.
			this.villagerData = villagerData == null ? new class_2487() : villagerData.method_10553();
		}
	}
	private static final Map<class_2338, Entry> offersCache = new HashMap<>();

	// Store offers for a position
	public static void setOffers(class_2338 pos, class_1916 offers, int selectedIndex, class_2487 villagerData) {
		offersCache.put(pos, new Entry(offers, selectedIndex, villagerData));
	}

	// Get offers for a position
	public static class_1916 getOffers(class_2338 pos) {
		Entry e = offersCache.get(pos);
		// A missing position gives a new empty class_1916, not null. Use hasOffers to tell "no
		// entry" apart from "entry with no offers".
		return e == null ? new class_1916() : e.offers;
	}

	public static int getSelectedIndex(class_2338 pos) {
		Entry e = offersCache.get(pos);
		// -1 means no entry is cached for this position.
		return e == null ? -1 : e.selectedIndex;
	}

	public static class_2487 getVillagerData(class_2338 pos) {
		Entry e = offersCache.get(pos);
		return e == null ? new class_2487() : e.villagerData.method_10553();
	}

	public static boolean hasOffers(class_2338 pos) {
		return offersCache.containsKey(pos);
	}

	// Clear cache for a position
	public static void clearOffers(class_2338 pos) {
		offersCache.remove(pos);
	}

	public static void clearAll() {
		offersCache.clear();
	}
}
