package net.minecraft;

/** Stand-in for Minecraft's MerchantInventory: two payment slots and the result of the offer they pay. */
public class class_1725 implements class_1263 {
    private final class_1915 merchant;
    private final class_2371<class_1799> stacks = class_2371.method_10213(3, class_1799.field_8037);
    private class_1914 tradeOffer;
    private int recipeIndex;

    public class_1725(class_1915 merchant) { this.merchant = merchant; }

    public int method_5439() { return 3; }

    public boolean method_5442() { return stacks.stream().allMatch(class_1799::method_7960); }

    public class_1799 method_5438(int slot) { return stacks.get(slot); }

    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = stacks.get(slot).method_7971(amount);
        if (slot != 2) method_7645();
        return taken;
    }

    public class_1799 method_5441(int slot) {
        class_1799 stack = stacks.get(slot);
        stacks.set(slot, class_1799.field_8037);
        return stack;
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
        if (slot != 2) method_7645();
    }

    public void method_5431() { method_7645(); }

    public boolean method_5443(class_1657 player) { return merchant.method_8257() == player; }

    public void method_5448() { for (int i = 0; i < 3; i++) stacks.set(i, class_1799.field_8037); }

    /** Puts the result of the offer that the payment slots pay, if any, into the result slot. */
    public void method_7645() {
        class_1799 first = stacks.get(0).method_7960() ? stacks.get(1) : stacks.get(0);
        class_1799 second = stacks.get(0).method_7960() ? class_1799.field_8037 : stacks.get(1);
        tradeOffer = first.method_7960() ? null : merchant.method_8264().method_8267(first, second, recipeIndex);
        if (tradeOffer == null && !second.method_7960()) tradeOffer = merchant.method_8264().method_8267(second, first, recipeIndex);
        // Unlike Minecraft's updateOffers, no merchant experience is recorded for the offer and
        // the merchant is never told of the result stack through onSellingItem.
        stacks.set(2, tradeOffer == null || tradeOffer.isDisabled() ? class_1799.field_8037 : tradeOffer.method_8250().method_7972());
    }

    public class_1914 method_7642() { return tradeOffer; }

    public void method_7643(int index) {
        this.recipeIndex = index;
        method_7645();
    }
}
