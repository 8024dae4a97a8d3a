package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's TradeOffers: a small trade table, an item-for-emeralds trade and one emeralds-for-item trade for each item sold, per level. */
public class class_3853 {
    public static final Map<class_3852, Int2ObjectMap<class_1652[]>> field_17067 = new HashMap<>();

    static {
        trades("farmer", class_1802.field_8861, class_1802.field_8229);
        trades("fisherman", class_1802.field_8600, class_1802.field_8429);
        trades("armorer", class_1802.field_8620, class_1802.field_8370);
        trades("librarian", class_1802.field_8407, class_1802.field_8529, class_1802.BOOKSHELF);
        trades("cleric", class_1802.field_8407, class_1802.field_8529);
        trades("toolsmith", class_1802.field_8620, class_1802.field_8387);
        trades("weaponsmith", class_1802.field_8620, class_1802.field_8062);
        trades("butcher", class_1802.field_8179, class_1802.field_8567);
        trades("mason", class_1802.field_20412, class_1802.field_20412);
        trades("fletcher", class_1802.field_8600, class_1802.field_8102);
        trades("cartographer", class_1802.field_8407, class_1802.field_8407);
        trades("leatherworker", class_1802.field_8276, class_1802.field_8370);
        trades("shepherd", class_1802.field_8276, class_1802.field_8276);
    }

    private static void trades(String profession, class_1792 wanted, class_1792... sold) {
        Int2ObjectMap<class_1652[]> byLevel = new Int2ObjectOpenHashMap<>();
        for (int level = 1; level <= 5; level++) {
            int lvl = level;
            class_1652[] factories = new class_1652[1 + sold.length];
            // Every profession and level gets the same pattern: 8 to 15 of the wanted item for one
            // emerald, then each sold item for level to level+2 emeralds; Minecraft's TradeOffers
            // lists different trades for each.
            factories[0] = (entity, random) -> new class_1914(new class_1799(wanted, 8 + random.method_43048(8)), new class_1799(class_1802.field_8687), 12, 1, 0.05f);
            for (int i = 0; i < sold.length; i++) {
                class_1792 item = sold[i];
                factories[1 + i] = (entity, random) -> new class_1914(new class_1799(class_1802.field_8687, lvl + random.method_43048(3)), new class_1799(item), 12, 1, 0.05f);
            }
            byLevel.put(level, factories);
        }
        field_17067.put(class_7923.field_41195.method_10223(new class_2960("minecraft", profession)), byLevel);
    }

    /** Stand-in for TradeOffers.Factory. */
    public interface class_1652 {
        class_1914 method_7246(class_1297 entity, class_5819 random);
    }
}
