/*
 * Groups the villager slots of one cube with that cube's position, type and name, as held in
 * ClientNetworkHelper's villager cache.
 */
package net.mcreator.pocketvillagers.network;

import java.util.List;

import net.minecraft.class_2338;

public class CubeVillagerData {
	public final class_2338 cubePos;
	public final String cubeType;
	public final String cubeName;
	public final List<VillagerSlot> villagers;
	
	public CubeVillagerData(class_2338 cubePos, String cubeType, String cubeName, List<VillagerSlot> villagers) {
		this.cubePos = cubePos;
		this.cubeType = cubeType;
		this.cubeName = cubeName;
		// The list is stored as given, not copied, so later changes to it show through.
		this.villagers = villagers;
	}
}
