package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

/** Stand-in for Fabric API's ClientPlayNetworking, the client half of the in-process connection. */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static java.util.Set<class_2960> getGlobalReceivers() { return RECEIVERS.keySet(); }

    /**
     * Hands the buffer straight to the server receiver in this process and only logs when none is
     * registered; Fabric sends it over the connection instead.
     */
    public static void send(class_2960 id, class_2540 buf) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || !ServerPlayNetworking.receive(client.field_1724.serverPlayer(), id, buf))
            org.apache.logging.log4j.LogManager.getLogger("network").warn("No server receiver for {}", id);
    }

    /** Delivers a server packet to the client receiver for its id. */
    public static void receive(class_2960 id, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(id);
        if (handler == null) {
            org.apache.logging.log4j.LogManager.getLogger("network").warn("No client receiver for {}", id);
            return;
        }
        class_310 client = class_310.method_1551();
        handler.receive(client, client.method_1562(), buf, ClientPlayNetworking::send);
    }

    /** A client-side receiver of one channel. */
    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
