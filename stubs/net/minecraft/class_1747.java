package net.minecraft;

/** Stand-in for Minecraft's BlockItem: an item that places its block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        block.item = this;
    }

    public class_2248 method_7711() { return block; }

    /** Places the block: its placement state, the block entity data the stack carries, the block's onPlaced, one item used. */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.getPos();
        class_1799 stack = context.method_8041();
        class_2680 state = block.method_9605(context);
        if (state == null || !world.method_8652(pos, state, 11)) return class_1269.field_5814;
        class_2487 data = stack.method_7969() == null || !stack.method_7969().method_10545("BlockEntityTag") ? null : stack.method_7969().method_10562("BlockEntityTag");
        class_2586 be = world.method_8321(pos);
        if (data != null && be != null) {
            be.read(be.method_38242().method_10543(data));
            be.method_5431();
        }
        block.method_9567(world, pos, state, context.method_8036(), stack);
        stack.method_7934(1);
        return class_1269.field_5812;
    }
}
