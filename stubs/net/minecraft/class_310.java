package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

/** Stand-in for Minecraft's MinecraftClient: the client's world, player and open screen, in the same process as the server. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    private final class_634 networkHandler = new class_634();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static class_310 method_1551() { return INSTANCE; }

    private final class_898 entityRenderDispatcher = new class_898();
    public final class_327 field_1772 = class_327.INSTANCE;
    public final class_757 field_1773 = new class_757();
    private final class_1041 window = new class_1041();
    private final class_4599 bufferBuilders = new class_4599();

    public class_1041 method_22683() { return window; }

    public class_4599 method_22940() { return bufferBuilders; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    private final class_776 blockRenderManager = new class_776();
    private final class_918 itemRenderer = new class_918();

    public class_776 method_1541() { return blockRenderManager; }

    public class_918 method_1480() { return itemRenderer; }

    public class_634 method_1562() { return networkHandler; }

    public boolean method_1542() { return true; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued client tasks; false when there were none. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), 240);
    }

    /** Opens the client copy of a server menu, with the screen bound to its type. */
    public void openHandledScreen(class_3917<?> type, int syncId, class_2561 title, class_2540 buf) {
        class_1703 menu = type.create(syncId, field_1724.method_31548(), buf);
        class_437 screen = menu == null ? null : class_3929.create(type, menu, field_1724.method_31548(), title);
        if (screen == null) {
            org.apache.logging.log4j.LogManager.getLogger("client").warn("No screen registered for menu type {}", class_7923.field_41187.method_10221(type));
            return;
        }
        field_1724.field_7512 = menu;
        method_1507(screen);
    }


    /** A block-entity update packet: the client's copy of the block entity reads its data. */
    public void receivePacket(class_2596 packet) {
        if (packet instanceof class_2622 update && field_1687 != null) {
            class_2586 be = field_1687.method_8321(update.getPos());
            if (be != null && update.method_11290() != null) be.read(update.method_11290());
        }
    }
}
