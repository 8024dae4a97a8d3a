package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's BlockRenderManager: records which block states were drawn. */
public class class_776 {
    public final List<String> drawn = new ArrayList<>();

    public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) { drawn.add("block " + state); }
}
