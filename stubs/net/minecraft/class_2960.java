package net.minecraft;

/** Stand-in for Minecraft's Identifier (ResourceLocation): a namespace and a path. */
public class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    public class_2960(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.contains(":") ? id.substring(id.indexOf(':') + 1) : id);
    }

    public class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_12829(String id) {
        try {
            return new class_2960(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String method_12836() { return namespace; }

    public String method_12832() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    /**
     * Orders by the whole "namespace:path" text, unlike Minecraft's Identifier, which compares
     * paths first and then namespaces.
     */
    public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
