package net.minecraft;

/** Stand-in for Minecraft's PassiveEntity: a breeding age below zero is a baby. */
public abstract class class_1296 extends class_1314 {
    private int breedingAge;

    protected class_1296(class_1299<? extends class_1296> type, class_1937 world) { super(type, world); }

    @Override
    public boolean method_6109() { return breedingAge < 0; }

    public void setBreedingAge(int age) { this.breedingAge = age; }

    public abstract class_1296 method_5613(class_3218 world, class_1296 mate);

    @Override
    public void method_5652(class_2487 nbt) { nbt.method_10569("Age", breedingAge); }

    @Override
    public void method_5749(class_2487 nbt) { breedingAge = nbt.method_10550("Age"); }
}
