package net.minecraft;

/** Stand-in for Minecraft's InventoryChangedListener. */
public interface class_1265 {
    void method_5453(class_1263 inventory);
}
