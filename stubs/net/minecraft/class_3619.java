package net.minecraft;

/** Stand-in for Minecraft's PistonBehavior. */
public enum class_3619 {
    field_15974, field_15975, field_15972
}
