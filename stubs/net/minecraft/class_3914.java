package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerContext: the world and position a menu was opened at. */
public class class_3914 {
    public static final class_3914 field_17304 = new class_3914(null, null);
    public final class_1937 world;
    public final class_2338 pos;

    private class_3914(class_1937 world, class_2338 pos) {
        this.world = world;
        this.pos = pos;
    }

    public static class_3914 method_17392(class_1937 world, class_2338 pos) {
        return new class_3914(world, pos);
    }
}
