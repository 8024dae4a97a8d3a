package net.minecraft;

/** Stand-in for Minecraft's Camera: at the client player's eyes. */
public class class_4184 {
    public class_243 method_19326() {
        class_746 player = class_310.method_1551().field_1724;
        // Eyes sit a fixed 1.62 up, unlike Minecraft, where pose changes them.
        return player == null ? class_243.field_1353 : player.method_19538().method_1031(0, 1.62, 0);
    }
}
