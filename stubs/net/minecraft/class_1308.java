package net.minecraft;

/** Stand-in for Minecraft's MobEntity. */
public abstract class class_1308 extends class_1309 {
    public int field_6191;
    private boolean aiDisabled;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }

    public void method_5977(boolean disabled) { this.aiDisabled = disabled; }

    public boolean method_5987() { return aiDisabled; }

    public int method_5970() { return 80; }

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data, class_2487 nbt) { return data; }
}
