package net.minecraft;

/** Stand-in for Minecraft's SetTradeOffersS2CPacket: a merchant menu's offers and level, sent to the client. */
public class class_3943 {
    private final int syncId;
    private final class_1916 offers;
    private final int levelProgress;

    public class_3943(int syncId, class_1916 offers, int levelProgress) {
        this.syncId = syncId;
        this.offers = offers;
        this.levelProgress = levelProgress;
    }

    public int method_17590() { return syncId; }

    public class_1916 method_17589() { return offers; }

    public int method_19458() { return levelProgress; }
}
