/*
 * Payload record with a source position, slot index, destination position and a spawn flag, keyed
 * "pocket_villagers:transfer_villager". It holds no handling logic of its own.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TransferVillagerPayload(
    class_2338 fromPos,
    int slotIndex,
    class_2338 toPos,
    boolean spawn
) implements CustomPacketPayload {

    public static final Type<TransferVillagerPayload> ID =
            new Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "transfer_villager"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
