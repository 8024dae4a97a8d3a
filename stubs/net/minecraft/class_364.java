package net.minecraft;

/** Stand-in for Minecraft's Element: something that takes input. */
public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean method_25400(char chr, int modifiers) { return false; }

    default void method_16014(double mouseX, double mouseY) {}

    default boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    default boolean method_25370() { return false; }
}
