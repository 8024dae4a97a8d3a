package net.minecraft.world;

/** Stand-in for Minecraft's ItemInteractionResult (Mojang name): the outcome of using an item on a block. */
public enum ItemInteractionResult {
    SUCCESS, CONSUME, FAIL, PASS_TO_DEFAULT_BLOCK_INTERACTION
}
