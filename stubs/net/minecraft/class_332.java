package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's DrawContext: records the text, items and fills that a screen draws. */
public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    /** Where each text was last drawn, so that a click can be aimed at it. */
    public final java.util.Map<String, int[]> textAt = new java.util.HashMap<>();
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() { return matrices; }

    /** Notes where a text or widget was drawn; a repeated one is noted as "text #2", "text #3", ... */
    public void mark(String text, int x, int y) {
        String key = text;
        for (int n = 2; textAt.containsKey(key); n++) key = text + " #" + n;
        textAt.put(key, new int[] {x + originX, y + originY});
    }

    /** Where (0, 0) stands on the screen while a handled screen draws its foreground. */
    public int originX, originY;

    public void method_25294(int x1, int y1, int x2, int y2, int color) { drawn.add("fill " + x1 + "," + y1 + "," + x2 + "," + y2); }

    public void method_49601(int x, int y, int w, int h, int color) { drawn.add("border " + x + "," + y + "," + w + "," + h); }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + text);
        mark(text, x, y);
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) { return method_51433(font, text.getString(), x, y, color, shadow); }

    public void method_25300(class_327 font, String text, int x, int y, int color) { method_51433(font, text, x, y, color, true); }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) { method_51439(font, text, x, y, color, true); }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        drawn.add("item " + stack);
        mark(class_7923.field_41178.method_10221(stack.method_7909()).method_12832(), x, y);
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {}

    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) { lines.forEach(l -> drawn.add("tooltip " + l.getString())); }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int tw, int th) { drawn.add("texture " + texture); }

    public void method_44379(int x1, int y1, int x2, int y2) {}

    public void method_44380() {}
}
