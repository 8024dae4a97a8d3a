package net.mcreator.pocketvillagers.platform.screen;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

/**
 * Platform-agnostic interface used to open extended screen handlers.
 */
public interface ExtendedScreenHandlerFactory<T> extends class_3908 {
    /**
     * Get the display name of the screen.
     */
    @Override
    class_2561 method_5476();

    /**
     * Create the server-side menu instance.
     */
    @Override
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);

    /**
     * Get data to sync to the client when opening the screen (e.g., BlockPos).
     */
    T getScreenOpeningData(class_3222 player);
}
