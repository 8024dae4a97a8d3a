package net.minecraft;

/** Stand-in for Minecraft's MerchantEntity: offers, customer and trades. */
public abstract class class_3988 extends class_1296 implements class_1915 {
    protected class_1916 offers;
    private class_1657 customer;

    protected class_3988(class_1299<? extends class_3988> type, class_1937 world) { super(type, world); }

    public void method_8259(class_1657 customer) { this.customer = customer; }

    public class_1657 method_8257() { return customer; }

    public class_1916 method_8264() {
        if (offers == null) {
            offers = new class_1916();
            method_7237();
        }
        return offers;
    }

    public void method_8261(class_1916 offers) { this.offers = offers; }

    /**
     * This only uses the offer, while Minecraft's merchant also grants trade experience.
     */
    public void method_8262(class_1914 offer) { offer.use(); }

    protected abstract void method_7237();
}
