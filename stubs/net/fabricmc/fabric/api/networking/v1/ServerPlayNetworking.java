package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric API's ServerPlayNetworking. Server and client share one process: a packet sent to a player is
 * handed, as the written buffer, to the client receiver registered for its id; a packet from the client reaches the
 * server receiver registered here.
 */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static java.util.Set<class_2960> getGlobalReceivers() { return RECEIVERS.keySet(); }

    public static void send(class_3222 player, class_2960 id, class_2540 buf) {
        ClientPlayNetworking.receive(id, buf);
    }

    /** Delivers a client packet to the server receiver for its id; false when none is registered. */
    public static boolean receive(class_3222 player, class_2960 id, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(id);
        if (handler == null) return false;
        MinecraftServer server = player.field_13995;
        handler.receive(server, player, player.field_13987, buf, (replyId, replyBuf) -> send(player, replyId, replyBuf));
        return true;
    }

    /** A server-side receiver of one channel. */
    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
