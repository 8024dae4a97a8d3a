package net.minecraft;

/** Stand-in for Minecraft's VillagerData: type, profession and level. */
public final class class_3850 {
    private final class_3854 field_18954;
    private final class_3852 field_18955;
    private final int field_18956;

    public class_3850(class_3854 type, class_3852 profession, int level) {
        this.field_18954 = type;
        this.field_18955 = profession;
        // Stored as given, unlike Minecraft's VillagerData, which raises a level below 1 to 1.
        this.field_18956 = level;
    }

    public class_3854 method_16919() { return field_18954; }

    public class_3852 method_16924() { return field_18955; }

    public int method_16925() { return field_18956; }

    public class_3850 method_16922(class_3854 type) { return new class_3850(type, field_18955, field_18956); }

    public class_3850 method_16921(class_3852 profession) { return new class_3850(field_18954, profession, field_18956); }

    public class_3850 method_16920(int level) { return new class_3850(field_18954, field_18955, level); }
}
