package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerType: makes the client's copy of a menu. */
public class class_3917<T extends class_1703> {
    private final Factory<T> factory;

    public class_3917(Factory<T> factory) { this.factory = factory; }

    /** Creates the client menu from the screen-opening data. */
    public T create(int syncId, class_1661 inventory, class_2540 buf) { return factory.create(syncId, inventory); }

    /** Creates a menu. */
    public interface Factory<T extends class_1703> {
        T create(int syncId, class_1661 inventory);
    }
}
