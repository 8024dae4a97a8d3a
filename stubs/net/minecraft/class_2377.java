package net.minecraft;

/** Stand-in for Minecraft's HopperBlock: a block with a hopper block entity that faces down. */
public class class_2377 extends class_2248 implements class_2343 {
    public class_2377(class_4970.class_2251 settings) { super(settings); }

    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2614(pos, state); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return world.method_8608() || type != class_2614.TYPE ? null : (w, pos, s, be) -> ((class_2614) be).tick();
    }
}
