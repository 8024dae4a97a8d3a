package net.minecraft;

import java.util.ArrayList;

/** Stand-in for Minecraft's TradeOfferList. */
public class class_1916 extends ArrayList<class_1914> {
    public class_1916() {}

    /** Reads the 1.20 "Recipes" form written by the mod's own saver. */
    public class_1916(class_2487 nbt) {
        class_2499 list = nbt.method_10554("Recipes", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 r = list.method_10602(i);
            class_1914 offer = new class_1914(class_1799.method_7915(r.method_10562("buy")), class_1799.method_7915(r.method_10562("buyB")),
                    class_1799.method_7915(r.method_10562("sell")), r.method_10550("uses"), r.method_10550("maxUses"), r.method_10550("xp"),
                    r.method_10583("priceMultiplier"), r.method_10550("demand"));
            offer.method_8245(r.method_10550("specialPrice"));
            add(offer);
        }
    }

    /** The offer at the index when the stacks pay it, else the first offer they pay. */
    public class_1914 method_8267(class_1799 first, class_1799 second, int index) {
        if (index >= 0 && index < size() && get(index).method_16952(first, second)) return get(index);
        for (class_1914 offer : this) if (offer.method_16952(first, second)) return offer;
        return null;
    }
}
