package net.minecraft;

/** Stand-in for Minecraft's TooltipType (TooltipContext). */
public interface class_1836 {
    /** The default tooltip kinds. */
    record class_1837(boolean advanced) implements class_1836 {
        public static final class_1837 field_41070 = new class_1837(false);
    }
}
