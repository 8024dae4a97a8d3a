/*
 * Fixed summary of one cube, as listed in ClientNetworkHelper's cube cache: its position, type,
 * display name, and stored count against capacity.
 */
package net.mcreator.pocketvillagers.network;

import net.minecraft.class_2338;

public class CubeInfo {
	public final class_2338 pos;
	public final String type;
	public final String displayName;
	public final int storageCount;
	public final int storageCapacity;

	public CubeInfo(class_2338 pos, String type, String displayName) {
		// The short form sets count and capacity to 0, so hasSpace is false for it.
		this(pos, type, displayName, 0, 0);
	}

	public CubeInfo(class_2338 pos, String type, String displayName, int storageCount, int storageCapacity) {
		this.pos = pos;
		this.type = type;
		this.displayName = displayName;
		this.storageCount = storageCount;
		this.storageCapacity = storageCapacity;
	}
	
	public boolean hasSpace() {
		// The check is a strict less-than: 3 of 4 has space, while 4 of 4 or 0 of 0 does not.
		return storageCount < storageCapacity;
	}
}
