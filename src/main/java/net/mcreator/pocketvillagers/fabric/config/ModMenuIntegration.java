package net.mcreator.pocketvillagers.fabric.config;

/**
 * Empty marker class; PocketVillagersModMenu is the actual Mod Menu implementation
 */
public class ModMenuIntegration {
}
