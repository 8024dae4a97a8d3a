package net.minecraft;

/** Stand-in for Minecraft's SoundEvents. */
public class class_3417 {
    public static final class_3414 field_14815 = new class_3414("entity.villager.yes");
    public static final class_3414 field_14879 = new class_3414("entity.experience_orb.pickup");
}
