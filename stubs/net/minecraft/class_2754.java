package net.minecraft;

/** Stand-in for Minecraft's DirectionProperty. */
public class class_2754 extends class_2769<class_2350> {
    public class_2754(String name) { super(name); }
}
