/*
 * Payload carrying only a storage block's position, identified as
 * pocket_villagers:request_storage_contents. The record itself holds no handling logic.
 */
package net.mcreator.pocketvillagers.network;

import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_2338;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RequestStorageContentsPayload(class_2338 storagePos) implements CustomPacketPayload {
    public static final Type<RequestStorageContentsPayload> ID = new Type<>(
            Compat.fromNamespaceAndPath("pocket_villagers", "request_storage_contents"));

    @Override
	public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
