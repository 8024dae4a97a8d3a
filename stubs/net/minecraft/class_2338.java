package net.minecraft;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's BlockPos. */
public class class_2338 extends class_2382 {
    public static final Codec<class_2338> field_25064 = Codec.of(class_2338.class);

    public class_2338(int x, int y, int z) { super(x, y, z); }

    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    public class_2338 method_10084() { return method_10069(0, 1, 0); }

    public class_2338 method_10074() { return method_10069(0, -1, 0); }

    public class_2338 method_10093(class_2350 d) { return method_10069(d.dx, d.dy, d.dz); }

    public class_2338 method_10062() { return this; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
