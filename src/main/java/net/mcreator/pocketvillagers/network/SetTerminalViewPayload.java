/*
 * Tells one client which terminal position its current screen was opened from. sendToPlayer writes
 * that position into a fresh buffer and sends it under the set_terminal_view identifier.
 * registerClientReceiver reads the same single position back and hands it to TerminalTabHelper.
 */
package net.mcreator.pocketvillagers.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.gui.TerminalTabHelper;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * S2C packet: sets the terminal view state for a player after they open the pocket terminal.
 */
public record SetTerminalViewPayload(
        class_2338 terminalPos
) implements CustomPacketPayload {

    public static final Type<SetTerminalViewPayload> ID = new Type<>(
            Compat.fromNamespaceAndPath("pocket_villagers", "set_terminal_view")
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * Send this packet to a specific player.
     */
    public static void sendToPlayer(class_3222 player, class_2338 terminalPos) {
        PocketVillagersMod.LOGGER.debug("SERVER: Sending SetTerminalViewPayload to player, terminalPos={}", terminalPos);
        class_2540 buf = new class_2540(Unpooled.buffer());
        // The buffer holds exactly one position and the receiver reads exactly one. The write here
        // and the read in the receiver must change together.
        buf.method_10807(terminalPos);
        ServerPlayNetworking.send(player, ID.id(), buf);
    }

    /**
     * Registers the client-side handler that marks the screen as opened from a terminal.
     */
    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ID.id(), (client, handler, buf, responseSender) -> {
            class_2338 terminalPos = buf.method_10811();
            // The position is read from the buffer before this task is queued. TerminalTabHelper
            // is then updated inside client.execute, on the client's own thread.
            client.execute(() -> {
                PocketVillagersMod.LOGGER.debug("Client received SetTerminalViewPayload: terminalPos={}", terminalPos);
                TerminalTabHelper.setViewingFromTerminal(terminalPos);
            });
        });
    }
}
