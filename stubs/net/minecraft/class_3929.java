package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's HandledScreens: the screen bound to each menu type. */
public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    static {
        method_17542(class_1728.TYPE, class_492::new);
        method_17542(class_1707.TYPE, class_476::new);
    }

    public static <M extends class_1703, U extends class_437 & class_3936<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        // A second registration for the same type silently replaces the first; Minecraft's
        // HandledScreens throws IllegalStateException on a duplicate.
        PROVIDERS.put(type, provider);
    }

    public static boolean has(class_3917<?> type) { return PROVIDERS.containsKey(type); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static class_437 create(class_3917<?> type, class_1703 menu, class_1661 inventory, class_2561 title) {
        class_3930 provider = PROVIDERS.get(type);
        return provider == null ? null : (class_437) provider.create(menu, inventory, title);
    }

    /** Stand-in for HandledScreens.Provider. */
    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437 & class_3936<T>> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
