package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerContext (nothing reads the world and position it would hold). */
public class class_3914 {
    public static final class_3914 field_17304 = new class_3914();

    public static class_3914 method_17392(class_1937 world, class_2338 pos) { return new class_3914(); }
}
