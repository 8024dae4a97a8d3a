package net.minecraft;

/** Stand-in for Minecraft's VillagerEntityRenderer: only whether a villager's name tag shows (within 64 blocks). */
public class class_963 {
    protected boolean method_4055(class_1646 entity, double squaredDistance) { return squaredDistance < 64 * 64; }
}
