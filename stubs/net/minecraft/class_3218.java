package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld. */
public class class_3218 extends class_1937 implements class_5425 {
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server) { super(false, server); }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1657 p : super.method_18456()) if (p instanceof class_3222 sp) players.add(sp);
        return players;
    }

    @Override
    public class_3215 method_8398() { return chunkManager; }
}
