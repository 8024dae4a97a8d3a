package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity; in one process it answers for the server player it mirrors. */
public class class_746 extends class_1657 {
    private final class_3222 serverPlayer;
    private final class_1661 clientInventory;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_7334());
        this.serverPlayer = serverPlayer;
        this.clientInventory = new class_1661(this, serverPlayer.method_31548());
    }

    public class_3222 serverPlayer() { return serverPlayer; }

    /** Closes the menu on both sides and the open screen. */
    @Override
    public void method_7346() {
        serverPlayer.method_7346();
        super.method_7346();
        class_310.method_1551().method_1507(null);
    }

    /** What the client shows the player goes with the server's messages: it is the same person's screen. */
    @Override
    public void method_7353(class_2561 message, boolean actionBar) { serverPlayer.method_7353(message, actionBar); }

    @Override
    public class_1661 method_31548() { return clientInventory; }
}
