package net.minecraft;

/** Stand-in for Minecraft's TradeOffer: what it costs, what it gives, and how often it was used. */
public class class_1914 {
    private final class_1799 field_9146;
    private final class_1799 field_9143;
    private final class_1799 field_9148;
    private int field_9147;
    private int field_9144;
    private boolean field_9145 = true;
    private int field_18676;
    /**
     * No method here changes the demand after construction, unlike Minecraft, which updates it
     * from uses.
     */
    private int field_18677;
    private float field_18678;
    private int field_18679;

    public class_1914(class_1799 buy, class_1799 sell, int field_9144, int field_18679, float field_18678) {
        this(buy, class_1799.field_8037, sell, 0, field_9144, field_18679, field_18678, 0);
    }

    public class_1914(class_1799 buy, class_1799 buyB, class_1799 sell, int uses, int field_9144, int field_18679, float field_18678, int field_18677) {
        this.field_9146 = buy;
        this.field_9143 = buyB;
        this.field_9148 = sell;
        this.field_9147 = uses;
        this.field_9144 = field_9144;
        this.field_18679 = field_18679;
        this.field_18678 = field_18678;
        this.field_18677 = field_18677;
    }

    public class_1799 method_8246() { return field_9146; }

    /** The first price after demand and special price, at least 1. */
    public class_1799 method_19272() {
        if (field_9146.method_7960()) return class_1799.field_8037;
        int base = field_9146.method_7947();
        int adjusted = Math.max(1, Math.min(base + Math.max(0, (int) Math.floor(base * field_18677 * field_18678)) + field_18676, field_9146.method_7914()));
        class_1799 price = field_9146.method_7972();
        price.method_7939(adjusted);
        return price;
    }

    public class_1799 method_8247() { return field_9143; }

    public class_1799 method_8250() { return field_9148; }

    public int method_8249() { return field_9147; }

    public int method_8248() { return field_9144; }

    public boolean method_8256() { return field_9145; }

    public int method_19277() { return field_18676; }

    public int method_21725() { return field_18677; }

    public float method_19278() { return field_18678; }

    public int method_19279() { return field_18679; }

    public void method_19275() { field_9147 = 0; }

    public void method_8245(int increment) { field_18676 += increment; }

    public void method_19276() { field_18676 = 0; }

    public void use() { field_9147++; }

    public boolean isDisabled() { return field_9147 >= field_9144; }

    /** Whether these stacks pay the (adjusted) price. */
    public boolean method_16952(class_1799 first, class_1799 second) {
        return pays(first, method_19272()) && pays(second, field_9143);
    }

    private static boolean pays(class_1799 given, class_1799 price) {
        if (price.method_7960()) return given.method_7960();
        // Compares item and count only; Minecraft also requires the price's NBT to be contained in
        // the given stack's NBT.
        return !given.method_7960() && given.method_7909() == price.method_7909() && given.method_7947() >= price.method_7947();
    }

    /** Takes the price out of the stacks; false when they don't pay it. */
    public boolean method_8255(class_1799 first, class_1799 second) {
        if (!method_16952(first, second)) return false;
        first.method_7934(method_19272().method_7947());
        if (!field_9143.method_7960()) second.method_7934(field_9143.method_7947());
        return true;
    }

    @Override
    public String toString() {
        return method_19272() + (field_9143.method_7960() ? "" : " + " + field_9143) + " -> " + field_9148 + " (used " + field_9147 + "/" + field_9144 + ")";
    }
}
