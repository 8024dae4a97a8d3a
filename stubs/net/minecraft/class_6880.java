package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's RegistryEntry (Holder): a registered value and its key. */
public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    /** A holder of a registered value. */
    record class_6883<T>(class_5321<T> key, T value) implements class_6880<T> {
        public T comp_349() { return value; }

        public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
    }
}
