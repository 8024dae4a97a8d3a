/*
 * Static holder whose register method has an empty body; the private constructor blocks
 * instantiation.
 */
package net.mcreator.pocketvillagers.neoforge;

public final class NeoForgeBlockEntityRegistrar {

    private NeoForgeBlockEntityRegistrar() {}

    public static void register() {}
}
