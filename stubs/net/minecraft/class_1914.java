package net.minecraft;

/** Stand-in for Minecraft's TradeOffer: what it costs, what it gives, and how often it was used. */
public class class_1914 {
    private final class_1799 firstBuyItem;
    private final class_1799 secondBuyItem;
    private final class_1799 sellItem;
    private int field_9147;
    private int maxUses;
    private boolean rewardingPlayerExperience = true;
    private int specialPrice;
    private int demandBonus;
    private float priceMultiplier;
    private int merchantExperience;

    public class_1914(class_1799 buy, class_1799 sell, int uses, int maxUses, float priceMultiplier) {
        this(buy, class_1799.field_8037, sell, uses, maxUses, 1, priceMultiplier, 0);
    }

    public class_1914(class_1799 buy, class_1799 buyB, class_1799 sell, int uses, int maxUses, int merchantExperience, float priceMultiplier, int demandBonus) {
        this.firstBuyItem = buy;
        this.secondBuyItem = buyB;
        this.sellItem = sell;
        this.field_9147 = uses;
        this.maxUses = maxUses;
        this.merchantExperience = merchantExperience;
        this.priceMultiplier = priceMultiplier;
        this.demandBonus = demandBonus;
    }

    public class_1799 method_8246() { return firstBuyItem; }

    /** The first price after demand and special price, at least 1. */
    public class_1799 method_19272() {
        if (firstBuyItem.method_7960()) return class_1799.field_8037;
        int base = firstBuyItem.method_7947();
        int adjusted = Math.max(1, Math.min(base + Math.max(0, (int) Math.floor(base * demandBonus * priceMultiplier)) + specialPrice, firstBuyItem.method_7914()));
        class_1799 price = firstBuyItem.method_7972();
        price.method_7939(adjusted);
        return price;
    }

    public class_1799 method_8247() { return secondBuyItem; }

    public class_1799 method_8250() { return sellItem; }

    public int method_8249() { return field_9147; }

    public int method_8248() { return maxUses; }

    public boolean method_8256() { return rewardingPlayerExperience; }

    public int method_19277() { return specialPrice; }

    public int method_21725() { return demandBonus; }

    public float method_19278() { return priceMultiplier; }

    public int method_19279() { return merchantExperience; }

    public void method_19275() { field_9147 = 0; }

    public void method_8245(int increment) { specialPrice += increment; }

    public void use() { field_9147++; }

    public boolean isDisabled() { return field_9147 >= maxUses; }
}
