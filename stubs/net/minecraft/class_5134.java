package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes. */
public class class_5134 {
    /**
     * Null key, so asking for it throws, unlike Minecraft's registered entry.
     */
    public static final class_6880<Object> field_23716 = new class_6880.class_6883<>(null, "max_health");
}
