/*
 * Client-side entry points for sending requests to the server and for holding the lists the server
 * sends back. Each send method builds one payload and passes it to the platform
 * ClientNetworkHelper.sendToServer, catching and logging any failure so a UI action does not
 * throw. Two of the payloads are built by reflection from their class names. The cube and villager
 * lists are static and shared by all callers: setters swap in a copy, getters return the live
 * list, and the clear methods empty it in place.
 */
package net.mcreator.pocketvillagers.network;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_2338;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientNetworkHelper {
	
	// Cache of nearby cubes
	private static List<CubeInfo> cachedCubes = new ArrayList<>();
	
	// Cache of villagers in cube storages for terminal villagers panel
	private static List<CubeVillagerData> cachedVillagers = new ArrayList<>();
	
	// Packet sending
	
	public static void sendReleaseStorageVillager(class_2338 cubePos, int villagerIndex) {
		try {
			ReleaseStorageVillagerPacket packet = new ReleaseStorageVillagerPacket(cubePos, villagerIndex);
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer(packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send ReleaseStorageVillagerPacket: {}", t.toString());
		}
	}
	
	public static void sendReleasePocketVillager(class_2338 terminalPos) {
		try {
			ReleasePocketVillagerPacket packet = new ReleasePocketVillagerPacket(terminalPos);
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer(packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send ReleasePocketVillagerPacket: {}", t.toString());
		}
	}

	/**
	 * Send a menu state update to the server using the C2S packet.
	 * The packet carries an int elementType, String name and a typed valueType plus a string representation.
	 * This uses the platform ClientNetworkHelper to send the packet.
	 */
	public static void sendMenuStateUpdate(int elementType, String name, String value) {
		try {
			// Codes 0 boolean, 1 int, 2 double and 3 string must match the parsing switch in the
			// server receiver of MenuStateUpdateC2SPacket.
			int valueType = 3; // default to string

			// Infer the value type: boolean, int, double, else string
			if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
				valueType = 0;
			} else {
				// Order matters: int is tried before double, so "5" is sent as 1 and "5.0" as 2,
				// while "TRUE" became 0 above. For a null value, parseDouble throws
				// NullPointerException, which only the outer catch handles, so nothing is sent.
				try {
					Integer.parseInt(value);
					valueType = 1;
				} catch (NumberFormatException e) {
					try {
						Double.parseDouble(value);
						valueType = 2;
					} catch (NumberFormatException ex) {
						valueType = 3;
					}
				}
			}

			net.mcreator.pocketvillagers.network.MenuStateUpdateC2SPacket packet = new net.mcreator.pocketvillagers.network.MenuStateUpdateC2SPacket(
					elementType, name, valueType, value);
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer(packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send MenuStateUpdateC2SPacket: {}", t.toString());
			t.printStackTrace();
		}
	}

	public static void sendSyncNearbyCubes(class_2338 pos) {
		try {
			// The packet class is loaded by name and built through its single BlockPos
			// constructor; a missing class or constructor is caught and logged like any other send
			// failure.
			Class<?> packetClass = Class.forName("net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload");
			java.lang.reflect.Constructor<?> constructor = packetClass.getDeclaredConstructor(class_2338.class);
			Object packet = constructor.newInstance(pos);
			
			// If the loaded class is not a CustomPacketPayload, this cast throws, and the error is
			// logged.
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer((CustomPacketPayload) packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send SyncNearbyCubesPayload: {}", t.toString());
		}
	}
	
	public static void sendSyncTerminalVillagers(class_2338 terminalPos) {
		try {
			// This uses the same reflective construction as sendSyncNearbyCubes, with the terminal
			// position as the only argument.
			Class<?> packetClass = Class.forName("net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload");
			java.lang.reflect.Constructor<?> constructor = packetClass.getDeclaredConstructor(class_2338.class);
			Object packet = constructor.newInstance(terminalPos);
			
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer((CustomPacketPayload) packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send SyncTerminalVillagersPayload: {}", t.toString());
		}
	}
	
	/**
	 * Send request to open a remote cube's menu
	 * @param cubePos Position of the cube to open
	 */
	public static void sendOpenRemoteCube(class_2338 cubePos) {
		try {
			net.mcreator.pocketvillagers.network.OpenRemoteCubePayload packet = 
					new net.mcreator.pocketvillagers.network.OpenRemoteCubePayload(cubePos);
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer(packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send OpenRemoteCubePayload: {}", t.toString());
		}
	}

	/**
	 * Send request for the server to reopen the terminal for the given position.
	 */
	public static void sendReopenTerminal(class_2338 terminalPos) {
		try {
			net.mcreator.pocketvillagers.network.ReopenTerminalPayload packet = new net.mcreator.pocketvillagers.network.ReopenTerminalPayload(terminalPos);
			net.mcreator.pocketvillagers.platform.ClientNetworkHelper.sendToServer(packet);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("[ClientNetworkHelper] Failed to send ReopenTerminalPayload: {}", t.toString());
		}
	}
	
	// Cube cache management
	
	public static List<CubeInfo> getCachedCubes() {
		// Returns the live list, not a copy. A later setCachedCubes swaps in a new list, so a held
		// reference keeps the old contents, while clearCubesCache empties the very list callers
		// hold.
		return cachedCubes;
	}
	
	public static void setCachedCubes(List<CubeInfo> cubes) {
		// The input is copied so later changes to the caller's list do not reach the cache. Null
		// becomes an empty list, so the getter never returns null.
		cachedCubes = cubes != null ? new ArrayList<>(cubes) : new ArrayList<>();
	}
	
	public static void clearCubesCache() {
		// The list is emptied in place, so lists already handed out by getCachedCubes become empty
		// too.
		cachedCubes.clear();
	}
	
	// Villager storage cache management
	
	public static List<CubeVillagerData> getCachedVillagers() {
		// Live list, shared under the same rules as getCachedCubes.
		return cachedVillagers;
	}
	
	public static void setCachedVillagers(List<CubeVillagerData> villagers) {
		// Copied and null-safe like setCachedCubes. The copy is shallow, so the CubeVillagerData
		// objects and their slot lists are still shared with the caller.
		cachedVillagers = villagers != null ? new ArrayList<>(villagers) : new ArrayList<>();
	}
	
	public static void clearVillagersCache() {
		cachedVillagers.clear();
	}
}
