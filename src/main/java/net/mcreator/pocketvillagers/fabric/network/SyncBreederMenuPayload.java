/*
 * Synchronizes breeder cube state from server to client on the sync_breeder_menu channel. send
 * packs the position and the four ints, five flags and three growth doubles it is given. It then
 * looks up the BreederPocketCubeBlockEntity at pos in the player's level and appends the string
 * forms of the data for villagers 1 and 2 and babies 0 to 2. registerClientReceiver reads the same
 * fields in the same order and, on the client thread, pushes each one into the open screen through
 * FabricScreenAccessor.updateMenuState. The field order written by send and read by the receiver
 * must stay identical.
 */
package net.mcreator.pocketvillagers.fabric.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.BreederPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;

/**
 * Fabric implementation for SyncBreederMenuPayload
 * Handles syncing breeder menu data including villagers, food points, bed count, etc.
 * Server sends (blockPos, foodPoints, bedCount, remainingTicks, breedInterval, hasVillager1, hasVillager2, hasBaby0, hasBaby1, hasBaby2, baby0Growth, baby1Growth, baby2Growth, villager1Data, villager2Data, baby0Data, baby1Data, baby2Data) to client
 */
public class SyncBreederMenuPayload {
    /**
     * Channel id used by both send and registerClientReceiver.
     */
    public static final class_2960 ID = new class_2960("pocket_villagers", "sync_breeder_menu");

    /**
     * Send sync packet from server to client with breeding menu data
     */
    public static void send(class_3222 player, class_2338 pos, int foodPoints, int bedCount, int remainingTicks,
                           int breedInterval, boolean hasVillager1, boolean hasVillager2,
                           boolean hasBaby0, boolean hasBaby1, boolean hasBaby2,
                           double baby0Growth, double baby1Growth, double baby2Growth) {
        try {
            // After the position come foodPoints, bedCount, remainingTicks and breedInterval as
            // 4-byte ints (16 bytes), then five 1-byte flags (5 bytes), then three 8-byte growth
            // doubles (24 bytes), so 45 bytes precede the five strings.
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10807(pos);
            buf.writeInt(foodPoints);
            buf.writeInt(bedCount);
            buf.writeInt(remainingTicks);
            buf.writeInt(breedInterval);
            buf.writeBoolean(hasVillager1);
            buf.writeBoolean(hasVillager2);
            buf.writeBoolean(hasBaby0);
            buf.writeBoolean(hasBaby1);
            buf.writeBoolean(hasBaby2);
            buf.writeDouble(baby0Growth);
            buf.writeDouble(baby1Growth);
            buf.writeDouble(baby2Growth);

            // Send villager data for stats display
            try {
                // The entity is looked up again at pos, so the strings reflect what the block
                // entity holds now, while the numbers and flags come from the caller.
                class_3218 level = player.method_51469();
                class_2586 be = level.method_8321(pos);
                if (be instanceof BreederPocketCubeBlockEntity breeder) {
                    // Villager 1 data
                    String v1Data = "";
                    // A slot's string is filled only when its flag is set; otherwise, or when the
                    // getter returns null or throws, it stays empty. For example, hasVillager1
                    // false writes an empty v1Data even if the breeder still holds data for slot
                    // 1.
                    if (hasVillager1) {
                        try {
                            // Villager slots are requested as 1 and 2, while the baby slots below
                            // use 0, 1 and 2.
                            class_2487 nbt = breeder.getVillagerData(1);
                            v1Data = nbt != null ? nbt.toString() : "";
                        } catch (Throwable ignored) {}
                    }
                    // Each string is written whether or not it was filled, so the client's fixed
                    // sequence of five string reads has a value for this slot.
                    buf.method_10814(v1Data);

                    // Villager 2 data
                    String v2Data = "";
                    if (hasVillager2) {
                        try {
                            class_2487 nbt = breeder.getVillagerData(2);
                            v2Data = nbt != null ? nbt.toString() : "";
                        } catch (Throwable ignored) {}
                    }
                    buf.method_10814(v2Data);

                    // Baby 0 data
                    String baby0Data = "";
                    if (hasBaby0) {
                        try {
                            class_2487 nbt = breeder.getBabyData(0);
                            baby0Data = nbt != null ? nbt.toString() : "";
                        } catch (Throwable ignored) {}
                    }
                    buf.method_10814(baby0Data);

                    // Baby 1 data
                    String baby1Data = "";
                    if (hasBaby1) {
                        try {
                            class_2487 nbt = breeder.getBabyData(1);
                            baby1Data = nbt != null ? nbt.toString() : "";
                        } catch (Throwable ignored) {}
                    }
                    buf.method_10814(baby1Data);

                    // Baby 2 data
                    String baby2Data = "";
                    if (hasBaby2) {
                        try {
                            class_2487 nbt = breeder.getBabyData(2);
                            baby2Data = nbt != null ? nbt.toString() : "";
                        } catch (Throwable ignored) {}
                    }
                    buf.method_10814(baby2Data);
                } else {
                    // Write empty strings if no BE
                    buf.method_10814("");
                    buf.method_10814("");
                    buf.method_10814("");
                    buf.method_10814("");
                    buf.method_10814("");
                }
            } catch (Throwable t) {
                PocketVillagersMod.LOGGER.error("[SYNC BREEDER MENU] Failed to get villager NBT data", t);
                // Write empty strings as fallback
                buf.method_10814("");
                buf.method_10814("");
                buf.method_10814("");
                buf.method_10814("");
                buf.method_10814("");
            }

            // Send directly to player
            ServerPlayNetworking.send(player, ID, buf);
        } catch (Throwable t) {
            // Any failure building or sending the packet is logged, and the caller sees no
            // exception.
            PocketVillagersMod.LOGGER.error("[SYNC BREEDER MENU] Fabric send failed", t);
        }
    }

    /**
     * Register client-side packet receiver
     */
    public static void registerClientReceiver() {
        try {
            ClientPlayNetworking.registerGlobalReceiver(ID, (client, handler, buf, responseSender) -> {
                // Position is read but not needed here
                buf.method_10811();
                int foodPoints = buf.readInt();
                int bedCount = buf.readInt();
                int remainingTicks = buf.readInt();
                int breedInterval = buf.readInt();
                boolean hasVillager1 = buf.readBoolean();
                boolean hasVillager2 = buf.readBoolean();
                boolean hasBaby0 = buf.readBoolean();
                boolean hasBaby1 = buf.readBoolean();
                boolean hasBaby2 = buf.readBoolean();
                double baby0Growth = buf.readDouble();
                double baby1Growth = buf.readDouble();
                double baby2Growth = buf.readDouble();
                // Strings come last, in the order villager1, villager2, baby0, baby1, baby2,
                // matching send.
                String villager1Data = buf.method_19772();
                String villager2Data = buf.method_19772();
                String baby0Data = buf.method_19772();
                String baby1Data = buf.method_19772();
                String baby2Data = buf.method_19772();

                // All fields are read before client.execute, since the task runs later on the
                // client thread, after this receiver has returned.
                client.execute(() -> {
                    try {
                        // The update goes to whatever screen is in client.field_1755 if it
                        // implements FabricScreenAccessor. No position check is made, and if no
                        // such screen is open the values are dropped.
                        class_437 screen = client.field_1755;
                        if (screen instanceof PocketVillagersModScreens.FabricScreenAccessor accessor) {
                            // Update the menu state with all synced data
                            accessor.updateMenuState(2, "foodPoints", foodPoints);
                            accessor.updateMenuState(2, "bedCount", bedCount);
                            accessor.updateMenuState(2, "remainingTicks", remainingTicks);
                            accessor.updateMenuState(2, "breedInterval", breedInterval);
                            accessor.updateMenuState(1, "hasVillager1", hasVillager1);
                            accessor.updateMenuState(1, "hasVillager2", hasVillager2);
                            accessor.updateMenuState(1, "hasBaby0", hasBaby0);
                            accessor.updateMenuState(1, "hasBaby1", hasBaby1);
                            accessor.updateMenuState(1, "hasBaby2", hasBaby2);
                            accessor.updateMenuState(2, "baby0Growth", baby0Growth);
                            accessor.updateMenuState(2, "baby1Growth", baby1Growth);
                            accessor.updateMenuState(2, "baby2Growth", baby2Growth);
                            accessor.updateMenuState(0, "villager1Data", villager1Data);
                            accessor.updateMenuState(0, "villager2Data", villager2Data);
                            accessor.updateMenuState(0, "baby0Data", baby0Data);
                            accessor.updateMenuState(0, "baby1Data", baby1Data);
                            accessor.updateMenuState(0, "baby2Data", baby2Data);
                        }
                    } catch (Throwable t) {
                        // Errors while updating the screen are logged and not rethrown.
                        PocketVillagersMod.LOGGER.error("[SYNC BREEDER MENU] Client handler failed", t);
                    }
                });
            });
            PocketVillagersMod.LOGGER.debug("[SYNC BREEDER MENU] Fabric client receiver registered");
        } catch (Throwable t) {
            // If registration throws, the error is logged and the method returns normally.
            PocketVillagersMod.LOGGER.error("[SYNC BREEDER MENU] Failed to register client receiver", t);
        }
    }
}
