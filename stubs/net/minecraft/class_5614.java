package net.minecraft;

/** Stand-in for Minecraft's BlockEntityRendererFactory. */
@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** Stand-in for BlockEntityRendererFactory.Context. */
    class class_5615 {
    }
}
