package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's EntityRenderDispatcher: records which entities were drawn. */
public class class_898 {
    public final List<String> drawn = new ArrayList<>();

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices,
            class_4597 consumers, int light) {
        drawn.add(entity.method_5864().id() + " at " + x + "," + y + "," + z);
    }
}
