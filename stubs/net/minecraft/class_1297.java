package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Stand-in for Minecraft's Entity: type, world, position, tags and NBT (1.20 writeNbt/readNbt form). */
public abstract class class_1297 {
    private static int nextId = 1;
    private final class_1299<?> type;
    protected class_1937 world;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public float yaw;
    public float field_5982;
    public boolean field_5960;
    public int field_6012;
    private boolean removed;
    private boolean invisible;
    private boolean silent;
    private final Set<String> tags = new HashSet<>();

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    void setWorld(class_1937 world) { this.world = world; }

    public int getId() { return id; }

    public void method_5838(int id) { this.id = id; }

    public class_1299<?> method_5864() { return type; }

    public class_1937 method_37908() { return world; }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return class_2561.method_43471("entity." + type.id().toString().replace(':', '.')); }

    public void method_5773() { field_6012++; }

    /** A player's right-click on the entity. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    public void method_5650(class_5529 reason) { removed = true; }

    public boolean method_31481() { return removed; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Pitch is ignored here, unlike Minecraft's entity, which stores it along with yaw.
     */
    public void method_5641(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
    }

    public void method_36456(float yaw) { this.yaw = yaw; }

    /**
     * Velocity is dropped here, unlike Minecraft's entity, which stores it.
     */
    public void method_18799(class_243 velocity) {}

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public int method_31477() { return (int) Math.floor(x); }

    public int method_31478() { return (int) Math.floor(y); }

    public int method_31479() { return (int) Math.floor(z); }

    public class_2338 method_24515() { return new class_2338(method_31477(), method_31478(), method_31479()); }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public double method_5649(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_17682() { return type.height(); }

    public void method_5648(boolean invisible) { this.invisible = invisible; }

    public void method_5803(boolean silent) { this.silent = silent; }

    public boolean method_5863() { return !removed; }

    public Set<String> method_5752() { return tags; }

    /**
     * There is no limit on tags here, while Minecraft's entity refuses a new tag once it holds
     * 1024.
     */
    public boolean method_5780(String tag) { return tags.add(tag); }

    public boolean method_5738(String tag) { return tags.remove(tag); }

    /** Writes the entity: id, position, tags and the subclass's own data. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10582("id", type.id().toString());
        class_2499 pos = new class_2499();
        for (double d : new double[] {x, y, z}) pos.add(new class_2520.Value(d));
        nbt.method_10566("Pos", pos);
        // The UUID is written as a string here and read back the same way, while Minecraft stores
        // it as four ints; motion, rotation and the other base fields are not written here.
        nbt.method_10582("UUID", uuid.toString());
        if (!tags.isEmpty()) {
            class_2499 list = new class_2499();
            tags.forEach(t -> list.add(new class_2520.Value(t)));
            nbt.method_10566("Tags", list);
        }
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        if (nbt.method_10545("Pos")) {
            class_2499 pos = nbt.method_10554("Pos", 6);
            if (pos.size() == 3)
                method_5814(((class_2520.Value) pos.get(0)).number().doubleValue(), ((class_2520.Value) pos.get(1)).number().doubleValue(),
                        ((class_2520.Value) pos.get(2)).number().doubleValue());
        }
        if (nbt.method_10545("UUID")) uuid = UUID.fromString(nbt.method_10558("UUID"));
        tags.clear();
        for (class_2520 t : nbt.method_10554("Tags", 8)) tags.add(String.valueOf(((class_2520.Value) t).value));
        method_5749(nbt);
    }

    public void method_5652(class_2487 nbt) {}

    public void method_5749(class_2487 nbt) {}

    /** Stand-in for Entity.RemovalReason. */
    public enum class_5529 {
        field_26998, field_26999
    }
}
