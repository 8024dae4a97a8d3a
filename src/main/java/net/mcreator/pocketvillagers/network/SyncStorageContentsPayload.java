/*
 * Transfers the villager slots of one storage block to a player and hands them to an open terminal
 * screen on the client. The server side first tries a reflective NetworkHelperImpl method. Failing
 * that, it hand-encodes the slots into a buffer and sends it through Fabric's
 * ServerPlayNetworking. The client receiver decodes that buffer in the same field order and
 * forwards the result, on the client executor, to the terminal screen's onStorageContentsReceived.
 * The encoder and decoder must be changed together.
 */
package net.mcreator.pocketvillagers.network;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncStorageContentsPayload(
    class_2338 storagePos,
    List<VillagerSlotData> villagers
) implements CustomPacketPayload {
    
    public static final CustomPacketPayload.Type<SyncStorageContentsPayload> ID = 
        new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "sync_storage_contents"));
    
    /**
     * One storage slot as shipped over the wire. When isEmpty is true, only slotIndex is
     * meaningful, and the client fills the other fields with blanks and zeros.
     */
    public static class VillagerSlotData {
        public final int slotIndex;
        public final boolean isEmpty;
        public final String profession;
        public final String displayName;
        public final int level;
        public final int xp;
        public final int conversionCount;
        /**
         * The complete compound for the slot. Both encode and decode substitute an empty
         * class_2487 for null, so receivers always get a non-null value.
         */
        public final class_2487 fullNBT;
        
        public VillagerSlotData(int slotIndex, boolean isEmpty, String profession, String displayName, 
                               int level, int xp, int conversionCount, class_2487 fullNBT) {
            this.slotIndex = slotIndex;
            this.isEmpty = isEmpty;
            this.profession = profession;
            this.displayName = displayName;
            this.level = level;
            this.xp = xp;
            this.conversionCount = conversionCount;
            this.fullNBT = fullNBT;
        }
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
    
    /**
     * Prefers NetworkHelperImpl.sendStorageContentsToPlayer(class_3222, class_2338, List). If that
     * class or method is missing, or its invoke throws, control falls through to the hand-built
     * Fabric packet below.
     */
    public static void sendToPlayer(class_3222 player, class_2338 storagePos, List<VillagerSlotData> villagers) {
        // Try platform network helper first
        try {
            Class<?> helper = Class.forName("net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl");
            try {
                java.lang.reflect.Method m = helper.getDeclaredMethod("sendStorageContentsToPlayer", class_3222.class, class_2338.class, java.util.List.class);
                m.setAccessible(true);
                try {
                    m.invoke(null, player, storagePos, villagers);
                    return;
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.debug("[SYNC STORAGE CONTENTS] platform helper invoke failed: {}", t.toString());
                }
            } catch (NoSuchMethodException ignored) {}
        } catch (ClassNotFoundException ignored) {}

        // Fallback to Fabric networking via ServerPlayNetworking
        try {
            // The layout is the position, then an int slot count, then for each slot an int index
            // and a boolean empty flag. Non-empty slots add profession, name, level, xp,
            // conversion count and the compound. For example, an empty slot 0 and a filled slot 1
            // give: pos, 2, 0, false, 1, true, then the six values.
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(storagePos);
            buf.writeInt(villagers.size());
            for (VillagerSlotData slot : villagers) {
                buf.writeInt(slot.slotIndex);
                buf.writeBoolean(slot.isEmpty);
                // Empty slots stop after the index and flag. The reader branches on the same flag,
                // so dropping this check would desynchronise every later read.
                if (!slot.isEmpty) {
                    buf.method_10814(slot.profession);
                    buf.method_10814(slot.displayName);
                    buf.writeInt(slot.level);
                    buf.writeInt(slot.xp);
                    buf.writeInt(slot.conversionCount);
                    buf.method_10794(slot.fullNBT != null ? slot.fullNBT : new class_2487());
                }
            }
            // Sends the raw buffer on the same id that the client receiver below is registered
            // for.
            ServerPlayNetworking.send(player, ID.id(), buf);
        } catch (Throwable t) {
        }
    }
    
    /**
     * Client-only registration on Fabric's global receiver. Decoding happens on the network
     * callback, and only the screen update is moved onto the client executor.
     */
    @Environment(EnvType.CLIENT)
    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ID.id(), (client, handler, buf, responseSender) -> {
            class_2338 storagePos = buf.method_10811();
            
            // The loop trusts this count. Each iteration consumes exactly what one writer
            // iteration produced.
            int size = buf.readInt();
            List<VillagerSlotData> villagers = new ArrayList<>();
            
            for (int i = 0; i < size; i++) {
                int slotIndex = buf.readInt();
                boolean isEmpty = buf.readBoolean();
                
                if (isEmpty) {
                    // Blank placeholders keep the list aligned with the sent slot order, including
                    // empty positions.
                    villagers.add(new VillagerSlotData(slotIndex, true, "", "", 0, 0, 0, new class_2487()));
                } else {
                    String profession = buf.method_19772();
                    String displayName = buf.method_19772();
                    int level = buf.readInt();
                    int xp = buf.readInt();
                    int conversionCount = buf.readInt();
                    class_2487 fullNBT = buf.method_10798();
                    
                    villagers.add(new VillagerSlotData(slotIndex, false, profession, displayName, level, xp, conversionCount, 
                        fullNBT != null ? fullNBT : new class_2487()));
                }
            }
            
            // The decoded list and position are captured by this task, so the buffer is not read
            // after this point.
            client.execute(() -> {
                class_437 currentScreen = client.field_1755;
                // Results are applied only if a PocketTerminalScreen is the current screen.
                // Otherwise the decoded data is discarded.
                if (currentScreen instanceof net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen) {
                    net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen terminalScreen =
                        (net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen) currentScreen;
                    
                    try {
                        // getDeclaredMethod on the runtime class finds only a method declared on
                        // that exact class, and setAccessible allows it to be private. Any
                        // reflective or invocation failure is logged at error level with the stack
                        // trace.
                        java.lang.reflect.Method method = terminalScreen.getClass().getDeclaredMethod(
                            "onStorageContentsReceived",
                            class_2338.class,
                            java.util.List.class
                        );
                        method.setAccessible(true);
                        method.invoke(terminalScreen, storagePos, villagers);
                    } catch (Exception e) {
                        net.mcreator.pocketvillagers.PocketVillagersMod.LOGGER.error("[POCKET TERMINAL] Failed to update storage contents", e);
                    }
                }
            });
        });
    }
}
