package net.minecraft;

/** Stand-in for Minecraft's StringNbtReader: parses SNBT text into a compound. */
public class class_2522 {
    private final String s;
    private int i;

    private class_2522(String s) { this.s = s; }

    /**
     * Bad input raises a plain Exception here, while Minecraft's parse throws
     * CommandSyntaxException.
     */
    public static class_2487 method_10718(String snbt) throws Exception {
        class_2522 r = new class_2522(snbt);
        class_2520 t = r.value();
        r.ws();
        if (!(t instanceof class_2487 c) || r.i != r.s.length()) throw new Exception("Invalid SNBT: " + snbt);
        return c;
    }

    /**
     * This always uses double quotes, escaping backslashes and double quotes. Minecraft's
     * NbtString switches to single quotes when the text contains a double quote.
     */
    static String quote(String v) {
        return '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String key(String k) {
        return k.matches("[A-Za-z0-9._+-]+") ? k : quote(k);
    }

    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private void expect(char c) throws Exception {
        ws();
        if (i >= s.length() || s.charAt(i) != c) throw new Exception("Expected '" + c + "' at " + i + " in " + s);
        i++;
    }

    private String word() throws Exception {
        ws();
        if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
            char q = s.charAt(i++);
            StringBuilder sb = new StringBuilder();
            while (i < s.length() && s.charAt(i) != q) {
                if (s.charAt(i) == '\\') i++;
                sb.append(s.charAt(i++));
            }
            i++;
            return sb.toString();
        }
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
        if (start == i) throw new Exception("Expected a value at " + i + " in " + s);
        return s.substring(start, i);
    }

    private class_2520 value() throws Exception {
        ws();
        char c = i < s.length() ? s.charAt(i) : 0;
        if (c == '{') {
            i++;
            class_2487 tag = new class_2487();
            ws();
            if (s.charAt(i) == '}') { i++; return tag; }
            do {
                String k = word();
                expect(':');
                tag.method_10566(k, value());
                ws();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != '}') throw new Exception("Expected '}' in " + s);
            return tag;
        }
        // Typed arrays such as [I;1,2] are not parsed here and end in an exception, and a list may
        // mix tag kinds. Minecraft's reader accepts typed arrays and rejects mixed lists.
        if (c == '[') {
            i++;
            class_2499 list = new class_2499();
            ws();
            if (s.charAt(i) == ']') { i++; return list; }
            do {
                list.add(value());
                ws();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != ']') throw new Exception("Expected ']' in " + s);
            return list;
        }
        boolean quoted = c == '"' || c == '\'';
        String w = word();
        if (quoted) return new class_2520.Value(w);
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String n = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return new class_2520.Value(Byte.parseByte(n));
                case 's': return new class_2520.Value(Short.parseShort(n));
                case 'l': return new class_2520.Value(Long.parseLong(n));
                case 'f': return new class_2520.Value(Float.parseFloat(n));
                case 'd': return new class_2520.Value(Double.parseDouble(n));
                default:
                    if (w.contains(".")) return new class_2520.Value(Double.parseDouble(w));
                    return new class_2520.Value(Integer.parseInt(w));
            }
        } catch (NumberFormatException e) {
            if (w.equals("true") || w.equals("false")) return new class_2520.Value((byte) (w.equals("true") ? 1 : 0));
            return new class_2520.Value(w);
        }
    }
}
