package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's World: block states, block entities and entities; ticking runs the block-entity tickers. */
public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_5321.ofRegistry(new class_2960("dimension")), new class_2960("overworld"));
    public final boolean field_9236;
    /**
     * Seeded with a fixed 42, so each run draws the same numbers, unlike Minecraft's world random.
     */
    public final class_5819 field_9229 = new class_5819(42);
    protected final MinecraftServer server;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private long time;

    protected class_1937(boolean client, MinecraftServer server) {
        this.field_9236 = client;
        this.server = server;
    }

    public boolean method_8608() { return field_9236; }

    public class_5819 method_8409() { return field_9229; }

    public long method_8510() { return time; }

    public class_5321<class_1937> method_27983() { return OVERWORLD; }

    public MinecraftServer method_8503() { return server; }

    public class_2338 method_43126() { return new class_2338(0, 64, 0); }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public java.util.Collection<class_2586> blockEntities() { return blockEntities.values(); }

    /** Sets a block; a block that provides a block entity gets a new one, which is placed in this world. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        states.put(pos, state);
        if (old.method_26204() != state.method_26204()) {
            class_2586 oldBe = blockEntities.remove(pos);
            if (oldBe != null) oldBe.method_11012();
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 be = provider.method_10123(pos, state);
                if (be != null) {
                    be.setWorld(this);
                    blockEntities.put(pos, be);
                }
            }
        } else if (blockEntities.get(pos) != null) {
            blockEntities.get(pos).cachedState = state;
        }
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        return true;
    }

    /**
     * The move flag is ignored and any fluid is removed with the block; Minecraft leaves the
     * fluid's own block state and adds flag 64 when moving.
     */
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** On the server, the client's world takes the block and the block entity's update data. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        if (!field_9236 && server != null) server.syncBlock(this, pos);
    }

    public void method_8452(class_2338 pos, class_2248 block) {
    }

    public void method_8427(class_2338 pos, class_2248 block, int type, int data) {
        class_2680 state = method_8320(pos);
        if (state.method_26204() == block) block.method_9592(state, this, pos, type, data);
    }

    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.add(entity);
        return true;
    }

    public List<class_1297> entities() { return entities; }

    @SuppressWarnings("unchecked")
    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p && !p.method_31481()) players.add(p);
        return players;
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    /**
     * Only logs at debug level, so no player hears anything, unlike Minecraft.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        org.apache.logging.log4j.LogManager.getLogger("world").debug("sound {} at {} {} {}", sound, x, y, z);
    }

    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }

    public class_2818 method_8500(class_2338 pos) { return new class_2818(this, pos); }

    public class_2802 method_8398() { return null; }

    public class_5455 method_30349() { return class_5455.INSTANCE; }

    public class_6880<class_1959> method_23753(class_2338 pos) { return class_1959.PLAINS; }

    /** One game tick: the tickers of the block entities, then the entities. */
    public void tick() {
        time++;
        for (class_2586 be : new ArrayList<>(blockEntities.values())) tickBlockEntity(be);
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_31481()) entities.remove(e);
            else e.method_5773();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(class_2586 be) {
        class_2680 state = method_8320(be.method_11016());
        if (!(state.method_26204() instanceof class_2343 provider) || be.method_11015()) return;
        class_5558 ticker = provider.method_31645(this, state, be.method_11017());
        if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
    }
}
