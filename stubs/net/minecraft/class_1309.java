package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for Minecraft's LivingEntity: hands, brain, attributes and body rotation. */
public abstract class class_1309 extends class_1297 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final class_4095<?> brain = new class_4095<>();
    private final class_1324 scale = new class_1324();
    public float field_6283;
    public float field_6259;
    public float headYaw;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }

    public class_1799 method_5998(class_1268 hand) { return hands.getOrDefault(hand, class_1799.field_8037); }

    public void method_6122(class_1268 hand, class_1799 stack) { hands.put(hand, stack); }

    public boolean method_6109() { return false; }

    public class_4095<?> method_18868() { return brain; }

    /**
     * Every attribute shares one instance here, while Minecraft looks each attribute up and may
     * give null.
     */
    public class_1324 method_5996(class_6880<?> attribute) { return scale; }

    public void method_5847(float headYaw) { this.headYaw = headYaw; }
}
