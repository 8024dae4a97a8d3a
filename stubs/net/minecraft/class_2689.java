package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's StateManager: the properties of a block and its default state. */
public class class_2689<O, S extends class_2688<O, S>> {
    private final S defaultState;

    private class_2689(S defaultState) { this.defaultState = defaultState; }

    public S method_11664() { return defaultState; }

    /** Stand-in for StateManager.Builder. */
    public static class class_2690<O, S extends class_2688<O, S>> {
        final Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();

        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            // Properties that are not direction properties start as null here. Minecraft builds
            // every combination of allowed values, each with a real value.
            for (class_2769<?> p : properties) values.put(p, p instanceof class_2754 ? class_2350.field_11043 : null);
            return this;
        }

        class_2689<O, S> build(java.util.function.Function<Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(factory.apply(values));
        }
    }
}
