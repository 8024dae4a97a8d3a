package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreen: a chest's slots. */
public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) { super(handler, inventory, title); }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}
}
