package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Screen: title, size, child widgets and input; render draws into a recording DrawContext. */
public class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Sets the client and size, then runs the screen's own init. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = class_327.INSTANCE;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    public class_2561 getTitle() { return field_22785; }

    protected void method_25426() {}

    /** Clears the widgets and runs init again. */
    protected void method_41843() {
        children.clear();
        method_25426();
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) { children.remove(child); }

    public List<? extends class_364> method_25396() { return children; }

    public void method_25395(class_364 child) { this.focused = child; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : new ArrayList<>(children)) if (child instanceof class_4068 d) d.method_25394(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    public void method_25419() { field_22787.method_1507(null); }

    public void method_25432() {}

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children))
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only the focused child gets keys here, while Minecraft's screen also closes on Escape
        // and moves focus with Tab.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); }

    /**
     * Scrolling reaches no widget in this stub, while Minecraft passes it to the child under the
     * mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }
}
