package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.class_1916;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_3917;
import net.minecraft.class_3943;

/** Stand-in for Minecraft's integrated server: one world, its players, and tasks run on the next tick. */
public class MinecraftServer {
    private final class_3218 world = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_3218 getOverworld() { return world; }

    public class_3324 method_3760() { return playerManager; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks; false when there were none. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return flushBlocks() | ran;
    }

    /** Runs queued tasks, then one world tick. */
    public void tick() {
        runTasks();
        world.tick();
        flushBlocks();
    }

    public void openClientScreen(class_3917<?> type, int syncId, class_2561 title, class_2540 buf) {
        class_310.method_1551().openHandledScreen(type, syncId, title, buf);
    }

    /** The client closes its screen and menu, as when the server closes the player's menu. */
    public void closeClientScreen() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1724.field_7512 == null) return;
        client.field_1724.field_7512 = null;
        client.method_1507(null);
    }

    public void sendTradeOffers(int syncId, class_1916 offers, int level) {
        class_310.method_1551().method_1562().method_17587(new class_3943(syncId, offers, level));
    }

    private final java.util.Set<net.minecraft.class_2338> changedBlocks = new java.util.LinkedHashSet<>();

    /** Marks a changed block; its state and block entity update go to the client when the server flushes, as at a tick's end. */
    public void syncBlock(net.minecraft.class_1937 from, net.minecraft.class_2338 pos) { changedBlocks.add(pos); }

    private boolean flushBlocks() {
        net.minecraft.class_638 clientWorld = class_310.method_1551().field_1687;
        if (changedBlocks.isEmpty() || clientWorld == null) return false;
        for (net.minecraft.class_2338 pos : java.util.List.copyOf(changedBlocks)) {
            changedBlocks.remove(pos);
            if (clientWorld.method_8320(pos) != world.method_8320(pos)) clientWorld.method_8652(pos, world.method_8320(pos), 0);
            net.minecraft.class_2586 be = world.method_8321(pos);
            class_2596 packet = be == null ? null : be.method_38235();
            if (packet != null) sendPacket(packet);
        }
        return true;
    }

    public void sendPacket(class_2596 packet) { class_310.method_1551().receivePacket(packet); }
}
