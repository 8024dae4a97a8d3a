/*
 * Pairs a slot index with its class_2487 villager compound in final fields. It is separate from
 * the nested SyncTerminalVillagersPayload.VillagerSlot type.
 */
package net.mcreator.pocketvillagers.network;

import net.minecraft.class_2487;

public class VillagerSlot {
        public final int slotIndex;
        public final class_2487 villagerData;

        public VillagerSlot(int slotIndex, class_2487 villagerData) {
            this.slotIndex = slotIndex;
            this.villagerData = villagerData;
        }
    }
