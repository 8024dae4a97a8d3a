package net.minecraft;

/** Stand-in for Minecraft's ChestBlock: a block with a chest block entity. */
public class class_2281 extends class_2248 implements class_2343 {
    public class_2281(class_4970.class_2251 settings) { super(settings); }

    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }

    /** Opens the chest's menu. */
    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (world.method_8321(pos) instanceof class_2595 chest) player.method_17355(chest);
        return class_1269.field_21466;
    }
}
