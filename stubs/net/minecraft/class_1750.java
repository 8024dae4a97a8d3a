package net.minecraft;

/** Stand-in for Minecraft's ItemPlacementContext: who places, where, facing which way. */
public class class_1750 {
    private final class_1657 player;
    private final class_2338 pos;

    public class_1750(class_1657 player, class_2338 pos) {
        this.player = player;
        this.pos = pos;
    }

    public class_2338 getPos() { return pos; }

    public class_1657 method_8036() { return player; }

    public class_1937 method_8045() { return player.method_37908(); }

    /**
     * Always the main hand here; Minecraft's context carries whichever hand was used.
     */
    public class_1799 method_8041() { return player.method_5998(class_1268.field_5808); }

    public class_2350 method_8042() { return player == null ? class_2350.field_11043 : class_2350.fromYaw(player.yaw); }
}
