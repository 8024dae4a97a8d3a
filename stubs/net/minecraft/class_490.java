package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen: drawing an entity in a GUI box is recorded. */
public class class_490 {
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f, float mouseX, float mouseY, class_1309 entity) {
        context.drawn.add("entity " + entity.method_5864() + " in " + x1 + "," + y1 + "," + x2 + "," + y2);
    }
}
