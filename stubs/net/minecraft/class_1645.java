package net.minecraft;

/** Stand-in for Minecraft's SimpleMerchant: the client-side merchant of a trade screen. */
public class class_1645 implements class_1915 {
    private final class_1657 player;
    private class_1916 offers = new class_1916();
    /**
     * No method here sets this, so method_19269 always gives 0, unlike Minecraft, where the
     * merchant stores the experience the server sends.
     */
    private int experience;

    public class_1645(class_1657 player) { this.player = player; }

    public void method_8259(class_1657 customer) {}

    public class_1657 method_8257() { return player; }

    public class_1916 method_8264() { return offers; }

    public void method_8261(class_1916 offers) { this.offers = offers; }

    public void method_8262(class_1914 offer) { offer.use(); }

    public int method_19269() { return experience; }
}
