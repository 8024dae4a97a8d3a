package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's Brain: remembered values by memory type. */
public class class_4095<E> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    public <U> void method_24525(class_4140<U> type, U value, long expiry) { memories.put(type, value); }

    public Object get(class_4140<?> type) { return memories.get(type); }
}
