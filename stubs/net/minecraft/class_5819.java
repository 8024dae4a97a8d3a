package net.minecraft;

/** Stand-in for Minecraft's Random. */
public class class_5819 {
    private final java.util.Random random;

    public class_5819(long seed) { this.random = new java.util.Random(seed); }

    public int method_43048(int bound) { return random.nextInt(bound); }

    public long method_43055() { return random.nextLong(); }

    public float nextFloat() { return random.nextFloat(); }
}
