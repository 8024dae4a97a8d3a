package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget: pressing it runs its action. */
public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
        // The narration supplier is dropped, while Minecraft keeps it for the button's narration.
        this(x, y, width, height, message, onPress);
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    public void method_25306() { if (field_22763 && field_22764) onPress.onPress(this); }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button presses the button here, while Minecraft's buttons react only to the
        // left button and play a click sound.
        if (!field_22763 || !field_22764 || !inside(mouseX, mouseY)) return false;
        method_25306();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.drawn.add("button " + method_25369().getString() + (field_22763 ? "" : " (inactive)"));
        context.mark(method_25369().getString().trim(), method_46426(), method_46427());
    }

    /** Stand-in for ButtonWidget.PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.NarrationSupplier (nothing narrates here). */
    public interface class_7841 {
    }

    /** Stand-in for ButtonWidget.Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
    }
}
