package net.minecraft;

/** Stand-in for Minecraft's DynamicRegistryManager: the registries by key. */
public class class_5455 implements class_7225.class_7874 {
    static final class_5455 INSTANCE = new class_5455();

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        // Only one key resolves here, while Minecraft's manager holds every registry.
        if (key.equals(class_7924.field_41265)) return (class_2378<T>) class_7923.field_41176;
        throw new IllegalStateException("Missing registry: " + key);
    }

    public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key) {
        class_2378<T> registry = method_30530(key);
        return registry::method_46747;
    }
}
