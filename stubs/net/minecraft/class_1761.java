package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ItemGroup: a creative tab and its entries. */
public class class_1761 {
    private final List<class_1799> entries = new ArrayList<>();

    public List<class_1799> entries() { return entries; }

    static class_1761 functionalBlocks() {
        return class_2378.method_10230(class_7923.ITEM_GROUP, new class_2960("minecraft", "functional_blocks"), new class_1761());
    }

    /** Stand-in for ItemGroup.Entries. */
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
