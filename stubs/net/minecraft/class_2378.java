package net.minecraft;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/** Stand-in for Minecraft's Registry: values kept in registration order, keyed by identifier. */
public class class_2378<T> implements Iterable<T> {
    private final class_5321<class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new java.util.IdentityHashMap<>();

    public class_2378(class_5321<class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // Only the id is checked for duplicates here, and the registry never freezes; Minecraft's
        // registry also rejects a value registered twice and refuses additions once frozen,
        // whereas here a second id for the same value succeeds and method_10221 then gives the
        // later id.
        if (registry.byId.containsKey(id))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.method_29177());
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) { return ids.get(value); }

    public T method_10223(class_2960 id) { return byId.get(id); }

    public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(byId.get(id)); }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    public Set<class_2960> method_10235() { return new LinkedHashSet<>(byId.keySet()); }

    public Stream<T> method_10220() { return byId.values().stream(); }

    public Set<Map.Entry<class_5321<T>, T>> method_29722() {
        Set<Map.Entry<class_5321<T>, T>> set = new LinkedHashSet<>();
        byId.forEach((id, v) -> set.add(new AbstractMap.SimpleEntry<>(class_5321.method_29179(key, id), v)));
        return set;
    }

    public class_6880<T> method_47983(T value) {
        return new class_6880.class_6883<>(class_5321.method_29179(key, ids.get(value)), value);
    }

    public class_6880.class_6883<T> method_46747(class_5321<T> entryKey) {
        T value = byId.get(entryKey.method_29177());
        if (value == null) throw new IllegalStateException("Missing registry entry " + entryKey);
        return new class_6880.class_6883<>(entryKey, value);
    }

    public class_5321<class_2378<T>> key() { return key; }

    public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
}
