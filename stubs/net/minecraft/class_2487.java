package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's NbtCompound (CompoundTag): a map of named tags, written as SNBT by toString. */
public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order, where Minecraft's compound uses a HashMap, so its keys and SNBT come
     * out in hash order.
     */
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public byte method_10711() { return 10; }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        tags.forEach((k, v) -> copy.tags.put(k, v.method_10707()));
        return copy;
    }

    public class_2520 method_10707() { return method_10553(); }

    public Set<String> method_10541() { return tags.keySet(); }

    public int method_10546() { return tags.size(); }

    public boolean method_33133() { return tags.isEmpty(); }

    public boolean method_10545(String key) { return tags.containsKey(key); }

    public boolean method_10573(String key, int type) {
        class_2520 t = tags.get(key);
        if (t == null) return false;
        int actual = t.method_10711();
        return actual == type || (type == 99 && actual >= 1 && actual <= 6);
    }

    public class_2520 method_10580(String key) { return tags.get(key); }

    public class_2520 method_10566(String key, class_2520 tag) { return tags.put(key, tag); }

    /** Copies every entry of the other compound into this one. */
    public class_2487 method_10543(class_2487 other) {
        // Replaces a nested compound whole, unlike Minecraft's copyFrom, which merges into a
        // compound already under the same key.
        other.tags.forEach((key, tag) -> tags.put(key, tag.method_10707()));
        return this;
    }

    public void method_10551(String key) { tags.remove(key); }

    public void method_10569(String key, int v) { tags.put(key, new Value(v)); }

    public void method_10567(String key, byte v) { tags.put(key, new Value(v)); }

    public void method_10556(String key, boolean v) { tags.put(key, new Value((byte) (v ? 1 : 0))); }

    public void method_10548(String key, float v) { tags.put(key, new Value(v)); }

    public void method_10582(String key, String v) { tags.put(key, new Value(v)); }

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.method_10711() != 8 ? v.number() : 0;
    }

    public int method_10550(String key) { return number(key).intValue(); }

    public byte method_10571(String key) { return number(key).byteValue(); }

    public float method_10583(String key) { return number(key).floatValue(); }

    public boolean method_10577(String key) { return number(key).byteValue() != 0; }

    public String method_10558(String key) {
        return tags.get(key) instanceof Value v && v.method_10711() == 8 ? (String) v.value : "";
    }

    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        return tags.get(key) instanceof class_2499 l && (l.isEmpty() || l.elementType() == type) ? l : new class_2499();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(class_2522.key(k)).append(':').append(v));
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }
}
