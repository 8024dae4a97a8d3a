package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's MutableText; translations come from the language map that the loader fills. */
public class class_5250 implements class_2561 {
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String getString() {
        if (literal != null) return literal;
        String format = LANGUAGE.getOrDefault(key, key);
        try {
            return args.length == 0 ? format : String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    /**
     * The formatting is ignored here, while Minecraft applies it to the text's style.
     */
    public class_5250 method_27692(class_124 formatting) { return this; }

    public class_5250 method_27695(class_124... formattings) { return this; }

    @Override
    public String toString() { return getString(); }
}
