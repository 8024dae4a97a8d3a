/*
 * Declares a no-argument constructor and a static client receiver hook, both empty.
 */
package net.mcreator.pocketvillagers.neoforge.network;

public class ClearIronFarmPreviewPayload {
	public ClearIronFarmPreviewPayload() {
	}

	public static void registerClientReceiver() {
	}
}
