package net.minecraft;

import java.util.function.Predicate;

/** Stand-in for Minecraft's TextFieldWidget: editable text with a length limit and a filter. */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> predicate = s -> true;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        if (predicate.test(text)) this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_1888(boolean editable) { this.editable = editable; }

    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editable) return false;
        // Typing always appends at the end here, while Minecraft's field inserts at the cursor and
        // replaces any selection.
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (editable && keyCode == 259 && !text.isEmpty()) {
            // Backspace removes the last character, not the one before Minecraft's cursor.
            text = text.substring(0, text.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        setFocused(field_22764 && inside(mouseX, mouseY));
        return method_25370();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.drawn.add("field " + method_25369().getString() + ": " + text);
        context.mark(method_25369().getString(), method_46426(), method_46427());
    }
}
