package net.minecraft;

/** Stand-in for Minecraft's WorldChunk: the chunk around a position. */
public class class_2818 {
    private final class_1937 world;
    private final class_2338 pos;

    public class_2818(class_1937 world, class_2338 pos) {
        this.world = world;
        this.pos = pos;
    }

    public class_1937 method_12200() { return world; }

    public class_1923 method_12004() { return new class_1923(pos.method_10263() >> 4, pos.method_10260() >> 4); }
}
