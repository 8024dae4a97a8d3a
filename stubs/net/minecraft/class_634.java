package net.minecraft;

/** Stand-in for Minecraft's ClientPlayNetworkHandler. */
public class class_634 {
    /** The open merchant menu takes the offers and level the server sent. */
    public void method_17587(class_3943 packet) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && player.field_7512 instanceof class_1728 menu && menu.field_7763 == packet.method_17590()) {
            menu.method_17437(packet.method_17589());
            menu.method_17439(packet.method_19458());
        }
    }

    /** The server side of selecting an offer on the trade screen: the server menu selects it and fills the payment. */
    public void selectTrade(int index) {
        class_3222 player = class_310.method_1551().field_1724.serverPlayer();
        player.field_13995.execute(() -> {
            if (player.field_7512 instanceof class_1728 menu) {
                menu.method_7650(index);
                menu.method_20215(index);
            }
        });
    }
}
