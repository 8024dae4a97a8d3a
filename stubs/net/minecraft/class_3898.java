package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's ThreadedAnvilChunkStorage: the whole world is loaded, so every player of the world watches every chunk. */
public class class_3898 {
    private final class_3218 world;

    class_3898(class_3218 world) { this.world = world; }

    public List<class_3222> method_17210(class_1923 chunkPos, boolean onlyOnWatchDistanceEdge) {
        // Ignores chunkPos, unlike Minecraft, which picks players by their watch distance.
        return onlyOnWatchDistanceEdge ? List.of() : world.method_18456();
    }
}
