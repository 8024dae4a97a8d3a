package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget: position, size, message and the active/visible flags. */
public abstract class class_339 implements class_364, class_4068 {
    protected int x, y;
    protected int field_22758;
    protected int height;
    private class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public int method_25368() { return field_22758; }

    public int method_25364() { return height; }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    /**
     * The alpha is ignored in this stub, unlike Minecraft, where it sets how opaque the widget
     * draws.
     */
    public void method_25350(float alpha) {}

    public boolean method_25367() { return focused; }

    public boolean method_49606() { return false; }

    public boolean method_25370() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    protected boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + field_22758 && my < y + height; }
}
