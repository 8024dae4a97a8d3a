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
        return ran;
    }

    /** Runs queued tasks, then one world tick. */
    public void tick() {
        runTasks();
        world.tick();
    }

    public void openClientScreen(class_3917<?> type, int syncId, class_2561 title, class_2540 buf) {
        class_310.method_1551().openHandledScreen(type, syncId, title, buf);
    }

    public void sendTradeOffers(int syncId, class_1916 offers, int level) {
        class_310.method_1551().method_1562().method_17587(new class_3943(syncId, offers, level));
    }

    public void sendPacket(class_2596 packet) { class_310.method_1551().receivePacket(packet); }
}
