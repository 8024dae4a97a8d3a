package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance. */
public class class_1324 {
    /**
     * This starts at 1.0 for any attribute, unlike Minecraft, where it starts at the attribute's
     * default.
     */
    private double base = 1.0;

    public void method_6192(double value) { this.base = value; }

    public double getBaseValue() { return base; }
}
