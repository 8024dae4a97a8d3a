package net.mcreator.pocketvillagers.network;

// Intentionally empty and not instantiable
public final class MenuStateUpdateMessage {
	/**
	 * The private constructor allows no instances, and final allows no subclasses.
	 */
	private MenuStateUpdateMessage() {
	}
}
