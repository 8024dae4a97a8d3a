/*
 * Declares only a static client receiver registration hook with an empty body.
 */
package net.mcreator.pocketvillagers.neoforge.network;

public class SyncFishingMenuPayload {
	public static void registerClientReceiver() {
	}
}
