package net.minecraft;

/** Stand-in for Minecraft's Direction. */
public enum class_2350 {
    field_11033(0, -1, 0, -1), field_11036(0, 1, 0, -1), field_11043(0, 0, -1, 2), field_11035(0, 0, 1, 0),
    field_11039(-1, 0, 0, 1), field_11034(1, 0, 0, 3);

    final int dx, dy, dz;
    private final int horizontal;

    class_2350(int dx, int dy, int dz, int horizontal) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.horizontal = horizontal;
    }

    public float method_10144() { return (horizontal & 3) * 90; }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** The horizontal direction that a yaw looks towards. */
    static class_2350 fromYaw(float yaw) {
        int h = Math.floorMod(Math.round(yaw / 90f), 4);
        for (class_2350 d : values()) if (d.horizontal == h) return d;
        return field_11043;
    }
}
