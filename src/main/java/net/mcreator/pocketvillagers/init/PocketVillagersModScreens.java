/*
 * Client-side wiring of the mod's menus to their screens, plus the hook through which menu state
 * reaches an open screen. clientLoad binds each of the nine menu types in PocketVillagersModMenus
 * to its screen constructor, so opening that menu on the client builds that screen.
 * FabricScreenAccessor is what menu code checks the current screen against before forwarding a
 * change. ConverterPocketCubeGUIMenu's getMenuState, for example, passes an element type, a key
 * and a value. IronFarmPocketCubeScreen reads types 0, 1 and 2 as text, flag and number.
 */
package net.mcreator.pocketvillagers.init;

import net.mcreator.pocketvillagers.client.gui.AutoTraderPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.BreederPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.ConverterPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.FarmingPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.FishingPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.IronFarmPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.MiningPocketCubeScreen;
import net.mcreator.pocketvillagers.client.gui.PocketTerminalScreen;
import net.mcreator.pocketvillagers.client.gui.StoragePocketCubeGUIScreen;
import net.minecraft.class_3929;

public class PocketVillagersModScreens {

    // Binds each menu type to its screen; binding again replaces the same pair.
    public static void clientLoad() {
        class_3929.method_17542(PocketVillagersModMenus.STORAGE_POCKET_CUBE_GUI, StoragePocketCubeGUIScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.AUTO_TRADER_POCKET_CUBE_GUI, AutoTraderPocketCubeScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.BREEDER_POCKET_CUBE_GUI, BreederPocketCubeScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.CONVERTER_POCKET_CUBE_GUI, ConverterPocketCubeScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.FARMING_POCKET_CUBE_GUI, FarmingPocketCubeScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.FISHING_POCKET_CUBE_GUI, FishingPocketCubeScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.IRON_FARM_POCKET_CUBE_GUI, IronFarmPocketCubeScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.POCKET_TERMINAL_GUI, PocketTerminalScreen::new);
        class_3929.method_17542(PocketVillagersModMenus.MINING_POCKET_CUBE_GUI, MiningPocketCubeScreen::new);
    }

    // Implemented by the cube screens; the sync payloads push menu state through it.
    public interface FabricScreenAccessor {
        /**
         * elementType is chosen by the caller, and each screen matches on it together with name; a
         * pair a screen does not know is ignored by IronFarmPocketCubeScreen.
         */
        void updateMenuState(int elementType, String name, Object elementState);
    }
}
