package net.minecraft;

/** Stand-in for Minecraft's Merchant. */
public interface class_1915 {
    void method_8259(class_1657 customer);

    class_1657 method_8257();

    class_1916 method_8264();

    void method_8261(class_1916 offers);

    void method_8262(class_1914 offer);

    int method_19269();

    /** Opens the trade screen for the player with these offers. */
    default void method_17449(class_1657 player, class_2561 name, int level) {
        player.openMerchant(this, name, level);
    }
}
