package net.minecraft;

/** Stand-in for Minecraft's TextRenderer: a fixed 6-pixel advance per character. */
public class class_327 {
    static final class_327 INSTANCE = new class_327();
    public final int field_2000 = 9;

    /**
     * Every character counts 6 pixels here, unlike Minecraft, whose glyph widths vary.
     */
    public int method_1727(String text) { return text == null ? 0 : text.length() * 6; }

    public int method_27525(class_2561 text) { return method_1727(text.getString()); }
}
