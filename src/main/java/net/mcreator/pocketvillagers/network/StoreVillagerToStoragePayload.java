/*
 * Holds two positions and a slot index under the id pocket_villagers:store_villager_to_storage.
 * The record has no sending or registration logic of its own, only its type id.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StoreVillagerToStoragePayload(
        class_2338 activeCubePos,
        class_2338 storagePos,
        int slotIndex
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StoreVillagerToStoragePayload> ID =
            new CustomPacketPayload.Type<>(Compat.fromNamespaceAndPath("pocket_villagers", "store_villager_to_storage"));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
