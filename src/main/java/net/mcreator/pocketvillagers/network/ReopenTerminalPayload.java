package net.mcreator.pocketvillagers.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.block.entity.PocketTerminalBlockEntity;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C2S packet: a player requests the server to reopen the Pocket Terminal menu at a given position.
 * The server checks the config, looks up the terminal block, verifies range + power, and opens its menu.
 */
public record ReopenTerminalPayload(class_2338 terminalPos) implements CustomPacketPayload {
    public static final Type<ReopenTerminalPayload> ID = new Type<>(
            Compat.fromNamespaceAndPath("pocket_villagers", "reopen_terminal"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    // Server-side processing of a reopen request.
    public static void send(class_3222 player, class_2338 terminalPos) {
        PocketVillagersConfig cfg = PocketVillagersConfig.getInstance();
        if (!cfg.enableTerminalTab) {
            player.method_43496(class_2561.method_43470("§cBack to Terminal is disabled by server config."));
            return;
        }

        // Range check first
        int maxRange = Math.max(0, cfg.terminalMaxRange);
        double dx = player.method_31477() - terminalPos.method_10263();
        double dy = player.method_31478() - terminalPos.method_10264();
        double dz = player.method_31479() - terminalPos.method_10260();
        double distSq = dx * dx + dy * dy + dz * dz;
        // Squaring in double avoids int overflow for large configured ranges.
        if (distSq > (double) maxRange * (double) maxRange) {
            player.method_43496(class_2561.method_43470("§cTerminal is too far away."));
            return;
        }

        // Try to locate a Pocket Terminal at the given position
        class_2586 be = player.method_37908().method_8321(terminalPos);
        if (be instanceof PocketTerminalBlockEntity terminal) {
            // Check fuel requirement per config
            if (!terminal.isPowered() && cfg.isRequireFuelSlot()) {
                player.method_43496(class_2561.method_43470("§cThat terminal is not powered."));
                return;
            }

            // Open the provided block entity menu directly
            if (be instanceof class_3908 menuProvider) {
                net.mcreator.pocketvillagers.platform.MenuOpener.openMenu(player, menuProvider);
            }
        } else {
            player.method_43496(class_2561.method_43470("§cNo Pocket Terminal found at that location."));
        }
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ID.id(), (server, player, handler, buf, responseSender) -> {
            class_2338 terminalPos = buf.method_10811();
            // The position is read in the receiver, and the checks and menu opening run inside
            // server.execute.
            server.execute(() -> send(player, terminalPos));
        });
    }
}
