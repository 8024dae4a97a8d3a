/*
 * Client-only setup that assigns a render layer to every mod block and binds a renderer
 * constructor to nine of the ten block entity types, all but the terminal. It reads the static
 * fields filled by PocketVillagersModBlocks.load and PocketVillagersModBlockEntities.load, so
 * clientLoad must run after both. Each registration sits in its own try block that catches any
 * Throwable and discards it. A failure for one block therefore still lets the rest be attempted,
 * and it leaves no log output.
 */
package net.mcreator.pocketvillagers.init;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.mcreator.pocketvillagers.client.AutoTraderPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.BreederPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.ConverterPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.FarmingPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.FishingPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.IronFarmPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.MiningPocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.PocketCubeBlockEntityRenderer;
import net.mcreator.pocketvillagers.client.StoragePocketCubeBlockEntityRenderer;
import net.minecraft.class_1921;
import net.minecraft.class_5616;

/**
 * The annotation marks the class as client-side, so only client entry code should call clientLoad.
 */
@Environment(EnvType.CLIENT)
public class PocketVillagersModBlocksRenderers {
    public static void clientLoad() {
        // All ten blocks are mapped to the same layer value from class_1921.method_23583, so a
        // block that needs a different layer needs only its own call changed.
        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.POCKET_TERMINAL, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.STORAGE_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.FARMING_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.MINING_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.FISHING_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.CONVERTER_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        try {
            BlockRenderLayerMap.INSTANCE.putBlock(PocketVillagersModBlocks.BREEDER_POCKET_CUBE, class_1921.method_23583());
        } catch (Throwable ignored) {}

        // Block entity renderers start here. The factory passed to class_5616.method_32144 is
        // stored and called later, when renderers are built, so an exception from a renderer
        // constructor would not be caught by this try.
        try {
            class_5616.method_32144(PocketVillagersModBlockEntities.POCKET_CUBE, PocketCubeBlockEntityRenderer::new);
        } catch (Throwable ignored) {}

        try {
            class_5616.method_32144(PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE, AutoTraderPocketCubeBlockEntityRenderer::new);
        } catch (Throwable ignored) {}

        try {
            class_5616.method_32144(PocketVillagersModBlockEntities.STORAGE_POCKET_CUBE, StoragePocketCubeBlockEntityRenderer::new);
        } catch (Throwable ignored) {}

        try {
            class_5616.method_32144(PocketVillagersModBlockEntities.MINING_POCKET_CUBE, MiningPocketCubeBlockEntityRenderer::new);
        } catch (Throwable ignored) {}

        try {
            class_5616.method_32144(PocketVillagersModBlockEntities.CONVERTER_POCKET_CUBE, ConverterPocketCubeBlockEntityRenderer::new);
        } catch (Throwable ignored) {}

		// The order here differs from PocketVillagersModBlockEntities.load, but each call is keyed
		// by its own type, so the order has no effect.
		try {
			class_5616.method_32144(PocketVillagersModBlockEntities.FARMING_POCKET_CUBE, FarmingPocketCubeBlockEntityRenderer::new);
		} catch (Throwable ignored) {}

        try {
            class_5616.method_32144(PocketVillagersModBlockEntities.FISHING_POCKET_CUBE, FishingPocketCubeBlockEntityRenderer::new);
        } catch (Throwable ignored) {}
		
		try {
			class_5616.method_32144(PocketVillagersModBlockEntities.BREEDER_POCKET_CUBE, BreederPocketCubeBlockEntityRenderer::new);
		} catch (Throwable ignored) {}
		
		try {
			class_5616.method_32144(PocketVillagersModBlockEntities.IRON_FARM_POCKET_CUBE, IronFarmPocketCubeBlockEntityRenderer::new);
		} catch (Throwable ignored) {}
    }
}
