package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ItemRenderer: records which items were drawn. */
public class class_918 {
    public final List<String> drawn = new ArrayList<>();

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 consumers, class_1937 world, int seed) {
        if (!stack.method_7960()) drawn.add("item " + stack);
    }
}
