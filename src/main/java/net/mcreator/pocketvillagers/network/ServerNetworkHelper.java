/*
 * Forwards server-to-client sync requests to static methods on a platform class found by name at
 * run time, so this code never references that class directly. Each send method looks up its
 * target through findPlatformMethod by its own name and exact parameter classes. It then invokes
 * the target with a null receiver, which works only for static methods. If the platform class is
 * absent, the send does nothing. Any other failure is rethrown wrapped in a RuntimeException.
 * Nothing is cached, so every send repeats Class.forName and getMethod.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3850;

/**
 * Platform-agnostic server-side helper that delegates to a platform-specific
 * implementation located at
 * `net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl`.
 * The platform implementation MUST provide static methods with the same
 * signatures and be visible on the runtime classpath.
 */
public class ServerNetworkHelper {
	/**
	 * Resolved by Class.forName on every call. If this string does not match the platform class's
	 * real name, every send becomes a silent no-op.
	 */
	private static final String PLATFORM_SHIM = "net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl";

	private static Method findPlatformMethod(String name, Class<?>... params) throws Exception {
		Class<?> impl = Class.forName(PLATFORM_SHIM);
		// getMethod matches only public methods whose parameter classes are exactly the ones
		// given. A primitive such as int.class does not match an Integer parameter on the platform
		// side.
		return impl.getMethod(name, params);
	}

	public static void sendSyncPocketCube(class_3222 player, class_2338 cubePos, boolean hasVillager, class_1937 world,
			int villagerXP) {
		try {
			Method m = findPlatformMethod("sendSyncPocketCube", class_3222.class, class_2338.class,
					boolean.class, class_1937.class, int.class);
			// Method.invoke boxes hasVillager and villagerXP and unboxes them for the primitive
			// parameters. An exception thrown inside the target arrives wrapped and lands in the
			// Throwable branch.
			m.invoke(null, player, cubePos, hasVillager, world, villagerXP);
		} catch (ClassNotFoundException e) {
			// platform shim not present; ignore
		} catch (Throwable t) {
			// Only ClassNotFoundException is tolerated. A NoSuchMethodException from a signature
			// mismatch reaches this branch and fails loudly.
			throw new RuntimeException("Failed to invoke platform sendSyncPocketCube", t);
		}
	}

	public static void sendSyncAutoTraderOffers(class_3222 player, class_2338 cubePos, class_1916 offers,
			int selectedIndex, class_3850 vd) {
		try {
			Method m = findPlatformMethod("sendSyncAutoTraderOffers", class_3222.class,
					class_2338.class, class_1916.class, int.class, class_3850.class);
			// selectedIndex is passed on as it is, and this wrapper does no bounds check against
			// offers.
			m.invoke(null, player, cubePos, offers, selectedIndex, vd);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncAutoTraderOffers", t);
		}
	}

	public static void sendSetTerminalView(class_3222 player, class_2338 terminalPos) {
		try {
			Method m = findPlatformMethod("sendSetTerminalView", class_3222.class, class_2338.class);
			m.invoke(null, player, terminalPos);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSetTerminalView", t);
		}
	}

	public static void sendSyncTerminalVillagers(class_3222 player,
			List<CubeVillagerData> villagers) {
		try {
			// The lookup uses the erased List class. The platform method must therefore declare a
			// java.util.List parameter, not ArrayList or another subtype, and element types are
			// not checked.
			Method m = findPlatformMethod("sendSyncTerminalVillagers", class_3222.class,
					List.class);
			m.invoke(null, player, villagers);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncTerminalVillagers", t);
		}
	}

	public static void sendSyncNearbyCubes(class_3222 player, List<CubeInfo> cubes) {
		try {
			Method m = findPlatformMethod("sendSyncNearbyCubes", class_3222.class, List.class);
			m.invoke(null, player, cubes);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncNearbyCubes", t);
		}
	}

	// Helpers for breeder / converter / farming / fishing / mining / iron farm /
	// terminal fuel

	public static void sendSyncBreederMenu(class_3222 player, class_2338 pos, int foodPoints, int bedCount,
			int remainingTicks, int breedingInterval, boolean hasV1, boolean hasV2, boolean hasBaby0, boolean hasBaby1,
			boolean hasBaby2, double baby0Growth, double baby1Growth, double baby2Growth) {
		try {
			// The fourteen classes here must match the platform declaration in this order: player,
			// position, four ints, five booleans and three doubles. Reordering any of them makes
			// the lookup throw.
			Method m = findPlatformMethod("sendSyncBreederMenu", class_3222.class,
					class_2338.class, int.class, int.class, int.class, int.class, boolean.class,
					boolean.class, boolean.class, boolean.class, boolean.class, double.class, double.class,
					double.class);
			m.invoke(null, player, pos, foodPoints, bedCount, remainingTicks, breedingInterval, hasV1, hasV2, hasBaby0,
					hasBaby1, hasBaby2, baby0Growth, baby1Growth, baby2Growth);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncBreederMenu", t);
		}
	}

	public static void sendSyncConverterMenu(class_3222 player, class_2338 pos, int remainingTicks, boolean hasVillager,
			class_3850 vd) {
		try {
			Method m = findPlatformMethod("sendSyncConverterMenu", class_3222.class,
					class_2338.class, int.class, boolean.class, class_3850.class);
			m.invoke(null, player, pos, remainingTicks, hasVillager, vd);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncConverterMenu", t);
		}
	}

	public static void sendSyncFarmingMenu(class_3222 player, class_2338 pos, int remainingTicks,
			int progressNeeded, boolean isRunning, boolean hasVillager, class_3850 vd) {
		try {
			Method m = findPlatformMethod("sendSyncFarmingMenu", class_3222.class, class_2338.class,
					int.class, int.class, boolean.class, boolean.class, class_3850.class);
			m.invoke(null, player, pos, remainingTicks, progressNeeded, isRunning, hasVillager, vd);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncFarmingMenu", t);
		}
	}

	public static void sendSyncFishingMenu(class_3222 player, class_2338 pos, int remainingTicks, int progressNeeded,
			boolean isRunning) {
		try {
			Method m = findPlatformMethod("sendSyncFishingMenu", class_3222.class, class_2338.class,
					int.class, int.class, boolean.class);
			m.invoke(null, player, pos, remainingTicks, progressNeeded, isRunning);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncFishingMenu", t);
		}
	}

	public static void sendSyncMiningMenu(class_3222 player, class_2338 pos, int remainingTicks, int progressNeeded,
			boolean isRunning) {
		try {
			Method m = findPlatformMethod("sendSyncMiningMenu", class_3222.class, class_2338.class,
					int.class, int.class, boolean.class);
			m.invoke(null, player, pos, remainingTicks, progressNeeded, isRunning);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncMiningMenu", t);
		}
	}

	public static void sendSyncIronFarmMenu(class_3222 player, class_2338 pos, int remainingTicks, int progressNeeded,
			boolean isRunning) {
		try {
			Method m = findPlatformMethod("sendSyncIronFarmMenu", class_3222.class, class_2338.class,
					int.class, int.class, boolean.class);
			m.invoke(null, player, pos, remainingTicks, progressNeeded, isRunning);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncIronFarmMenu", t);
		}
	}

	public static void sendSyncTerminalFuel(class_3222 player, int burnTime, int maxBurnTime) {
		try {
			Method m = findPlatformMethod("sendSyncTerminalFuel", class_3222.class, int.class,
					int.class);
			// Carries no position: the two fuel values go to this player alone.
			m.invoke(null, player, burnTime, maxBurnTime);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendSyncTerminalFuel", t);
		}
	}

	public static void sendClearIronFarmPreview(class_3222 player) {
		try {
			Method m = findPlatformMethod("sendClearIronFarmPreview", class_3222.class);
			m.invoke(null, player);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendClearIronFarmPreview", t);
		}
	}

	public static void sendStartIronFarmHologram(class_3222 player, class_2338 pos, int width, int height) {
		try {
			Method m = findPlatformMethod("sendStartIronFarmHologram", class_3222.class,
					class_2338.class, int.class, int.class);
			// width and height are forwarded unchanged, with no range check here.
			m.invoke(null, player, pos, width, height);
		} catch (ClassNotFoundException e) {
			// ignore
		} catch (Throwable t) {
			throw new RuntimeException("Failed to invoke platform sendStartIronFarmHologram", t);
		}
	}
}
