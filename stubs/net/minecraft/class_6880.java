package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's RegistryEntry (Holder): a registered value and its key. */
public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    /** A holder of a registered value. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> field_36446;
        private final T field_36447;

        class_6883(class_5321<T> key, T value) {
            this.field_36446 = key;
            this.field_36447 = value;
        }

        public T comp_349() { return field_36447; }

        public Optional<class_5321<T>> method_40230() { return Optional.of(field_36446); }
    }
}
