/*
 * Keeps the pocket terminal's fuel state (timer, maximum and powered flag) in step between server
 * and client. The server side tries a NetworkHelperImpl method, then a Fabric wrapper class, by
 * reflection. The client receiver reads three values, stores them in a static cache and, if a
 * terminal screen is open, writes them into that screen's private fields. It rebuilds the screen's
 * cube buttons when the powered flag flips.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncTerminalFuelPayload(
    int fuelTimer,
    int maxFuelTimer,
    boolean isPowered
) implements CustomPacketPayload {
    
    /**
     * The defaults are a timer of 0, a maximum of 200 and powered true. clearCache restores
     * exactly these values, and they are what the getters return before any packet arrives.
     */
    private static int cachedFuelTimer = 0;
    private static int cachedMaxFuelTimer = 200;
    private static boolean cachedIsPowered = true;
    
    public static int getCachedFuelTimer() { return cachedFuelTimer; }
    public static int getCachedMaxFuelTimer() { return cachedMaxFuelTimer; }
    public static boolean getCachedIsPowered() { return cachedIsPowered; }
    /**
     * Overwrites all three values together with no range checks. A maximum of 0 or a timer above
     * the maximum is stored as given.
     */
    public static void updateCache(int fuelTimer, int maxFuelTimer, boolean isPowered) {
        cachedFuelTimer = fuelTimer;
        cachedMaxFuelTimer = maxFuelTimer;
        cachedIsPowered = isPowered;
    }
    /**
     * Restores the same values the static initialisers set, not zeros. This means powered reads
     * true after clearing.
     */
    public static void clearCache() {
        cachedFuelTimer = 0;
        cachedMaxFuelTimer = 200;
        cachedIsPowered = true;
    }
    
    public static final CustomPacketPayload.Type<SyncTerminalFuelPayload> ID = 
        new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_terminal_fuel"));
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
    
    /**
     * First tries NetworkHelperImpl.sendSyncTerminalFuel with the primitive arguments. A missing
     * class or method skips silently to the Fabric wrapper's sendToPlayer, and a failed invoke is
     * logged at debug before that fallback. If the wrapper is also unusable, the outer catch logs
     * at debug and nothing is sent.
     */
    public static void sendToPlayer(class_3222 player, int fuelTimer, int maxFuelTimer, boolean isPowered) {
        // Try platform network helper first
        try {
            Class<?> helper = Class.forName("net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl");
            try {
                java.lang.reflect.Method m = helper.getDeclaredMethod("sendSyncTerminalFuel", class_3222.class, int.class, int.class, boolean.class);
                m.setAccessible(true);
                try {
                    m.invoke(null, player, fuelTimer, maxFuelTimer, isPowered);
                    return;
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.debug("[SYNC FUEL] platform helper invoke failed: {}", t.toString());
                }
            } catch (NoSuchMethodException ignored) {}
        } catch (ClassNotFoundException ignored) {}

        // Fallback to Fabric wrapper if available
        try {
            Class<?> fabricPayload = Class.forName("net.mcreator.pocketvillagers.fabric.network.SyncTerminalFuelPayload");
            java.lang.reflect.Method sendm = fabricPayload.getDeclaredMethod("sendToPlayer", class_3222.class, int.class, int.class, boolean.class);
            sendm.setAccessible(true);
            try {
                sendm.invoke(null, player, fuelTimer, maxFuelTimer, isPowered);
                return;
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.debug("[SYNC FUEL] fabric wrapper invoke failed: {}", t.toString());
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.debug("[SYNC FUEL] sendToPlayer: no platform sender available: {}", t.toString());
        }
    }
    
    /**
     * Client-only registration. The read order here (int, int, boolean) must match whatever
     * encoder the platform sender uses.
     */
    @Environment(EnvType.CLIENT)
    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ID.id(), (client, handler, buf, responseSender) -> {
            int fuelTimer = buf.readInt();
            int maxFuelTimer = buf.readInt();
            boolean isPowered = buf.readBoolean();
            
            client.execute(() -> {
                // The cache is updated before the screen check, so it reflects the latest packet
                // even when no terminal screen is open.
                updateCache(fuelTimer, maxFuelTimer, isPowered);
                
                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen) {
                    net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen terminalScreen =
                        (net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen) currentScreen;
                    
                    try {
                        // The previous powered value must be read before the field is overwritten
                        // below. Otherwise the change test could never see a transition.
                        boolean oldPowered = false;
                        try {
                            java.lang.reflect.Field isPoweredField = terminalScreen.getClass().getDeclaredField("terminalPowered");
                            isPoweredField.setAccessible(true);
                            oldPowered = isPoweredField.getBoolean(terminalScreen);
                        } catch (Exception ignore) {
                            // Field unavailable; oldPowered stays false
                        }
                        
                        // getDeclaredField searches only the runtime class itself. If any field
                        // lookup fails, the fields set before it stay updated, the later ones do
                        // not, and no rebuild happens.
                        java.lang.reflect.Field fuelTimerField = terminalScreen.getClass().getDeclaredField("fuelTimer");
                        fuelTimerField.setAccessible(true);
                        fuelTimerField.setInt(terminalScreen, fuelTimer);
                        
                        java.lang.reflect.Field maxFuelTimerField = terminalScreen.getClass().getDeclaredField("maxFuelTimer");
                        maxFuelTimerField.setAccessible(true);
                        maxFuelTimerField.setInt(terminalScreen, maxFuelTimer);
                        
                        java.lang.reflect.Field isPoweredField = terminalScreen.getClass().getDeclaredField("terminalPowered");
                        isPoweredField.setAccessible(true);
                        isPoweredField.setBoolean(terminalScreen, isPowered);
                        
                        // If power state changed, rebuild cube list
                        if (oldPowered != isPowered) {
                            java.lang.reflect.Method rebuildMethod = terminalScreen.getClass().getDeclaredMethod("rebuildCubeButtons");
                            rebuildMethod.setAccessible(true);
                            rebuildMethod.invoke(terminalScreen);
                        }
                    } catch (Exception e) {
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.error("[POCKET TERMINAL] Failed to update fuel timer", e);
                    }
                }
            });
        });
    }
}
