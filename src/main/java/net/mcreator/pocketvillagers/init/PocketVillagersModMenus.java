/*
 * Registers the mod's nine menu types with the game's screen-handler registry under the
 * pocket_villagers namespace and keeps each one in a static field. load() must run before those
 * fields are read, since they stay null until it assigns them. Each registration is followed at
 * once by the matching menu class's screenInit(), and LOADED becomes true only after all nine
 * pairs have run. MenuAccessor defines a map of menu state keyed by strings, with default helpers
 * that write and read it.
 */
package net.mcreator.pocketvillagers.init;

import java.util.Map;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.world.inventory.AutoTraderPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.BreederPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.ConverterPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.FarmingPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.FishingPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.IronFarmPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.MiningPocketCubeGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.PocketTerminalGUIMenu;
import net.mcreator.pocketvillagers.world.inventory.StoragePocketCubeGUIMenu;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class PocketVillagersModMenus {

    /**
     * Set to true only at the very end of load(), so it stays false if any registration or
     * screenInit call throws first.
     */
    public static boolean LOADED = false;

    // Deklaration aller ScreenHandlerTypes
    public static class_3917<StoragePocketCubeGUIMenu> STORAGE_POCKET_CUBE_GUI;
    /**
     * Like the field above, each of these is null until load() assigns the registered type, so
     * reading one before load() yields null.
     */
    public static class_3917<AutoTraderPocketCubeGUIMenu> AUTO_TRADER_POCKET_CUBE_GUI;
    public static class_3917<BreederPocketCubeGUIMenu> BREEDER_POCKET_CUBE_GUI;
    public static class_3917<ConverterPocketCubeGUIMenu> CONVERTER_POCKET_CUBE_GUI;
    public static class_3917<FarmingPocketCubeGUIMenu> FARMING_POCKET_CUBE_GUI;
    public static class_3917<FishingPocketCubeGUIMenu> FISHING_POCKET_CUBE_GUI;
    public static class_3917<IronFarmPocketCubeGUIMenu> IRON_FARM_POCKET_CUBE_GUI;
    public static class_3917<PocketTerminalGUIMenu> POCKET_TERMINAL_GUI;
    public static class_3917<MiningPocketCubeGUIMenu> MINING_POCKET_CUBE_GUI;

    // Registrierung aller Menus
    public static void load() {
        // The log call is wrapped so that a logging failure cannot stop the registrations that
        // follow.
        try {
            PocketVillagersMod.LOGGER.warn("PocketVillagersModMenus.load() starting (classloader={})", PocketVillagersModMenus.class.getClassLoader());
        } catch (Throwable ignored) {}
        // Storage Pocket Cube GUI
        STORAGE_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "storage_pocket_cube_gui"), new ExtendedScreenHandlerType<>(StoragePocketCubeGUIMenu::new));
        // The same register-then-screenInit pair repeats for every menu below, so screenInit
        // always runs after its field is set. Adding a menu needs a field, a registration with a
        // path that no other entry uses, and its own screenInit call.
        StoragePocketCubeGUIMenu.screenInit();

        // Auto Trader Pocket Cube GUI
        AUTO_TRADER_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "auto_trader_pocket_cube_gui"), new ExtendedScreenHandlerType<>(AutoTraderPocketCubeGUIMenu::new));
        AutoTraderPocketCubeGUIMenu.screenInit();

        // Breeder Pocket Cube GUI
        BREEDER_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "breeder_pocket_cube_gui"), new ExtendedScreenHandlerType<>(BreederPocketCubeGUIMenu::new));
        BreederPocketCubeGUIMenu.screenInit();

        // Converter Pocket Cube GUI
        CONVERTER_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "converter_pocket_cube_gui"), new ExtendedScreenHandlerType<>(ConverterPocketCubeGUIMenu::new));
        ConverterPocketCubeGUIMenu.screenInit();

        // Farming Pocket Cube GUI
        FARMING_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "farming_pocket_cube_gui"), new ExtendedScreenHandlerType<>(FarmingPocketCubeGUIMenu::new));
        FarmingPocketCubeGUIMenu.screenInit();

        // Fishing Pocket Cube GUI
        FISHING_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "fishing_pocket_cube_gui"), new ExtendedScreenHandlerType<>(FishingPocketCubeGUIMenu::new));
        FishingPocketCubeGUIMenu.screenInit();

        // Iron Farm Pocket Cube GUI
        IRON_FARM_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "iron_farm_pocket_cube_gui"), new ExtendedScreenHandlerType<>(IronFarmPocketCubeGUIMenu::new));
        IronFarmPocketCubeGUIMenu.screenInit();

        // Pocket Terminal GUI
        POCKET_TERMINAL_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "pocket_terminal_gui"), new ExtendedScreenHandlerType<>(PocketTerminalGUIMenu::new));
        PocketTerminalGUIMenu.screenInit();

        // Mining Pocket Cube GUI
        MINING_POCKET_CUBE_GUI = class_2378.method_10230(class_7923.field_41187, new class_2960("pocket_villagers", "mining_pocket_cube_gui"), new ExtendedScreenHandlerType<>(MiningPocketCubeGUIMenu::new));
        MiningPocketCubeGUIMenu.screenInit();

        // Reached only if every registration above returned without throwing.
        try {
            LOADED = true;
            PocketVillagersMod.LOGGER.warn("PocketVillagersModMenus.load() completed");
        } catch (Throwable ignored) {}
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void clientLoad() {
    }

    // MenuAccessor interface für Menüzustand und Slots
    public interface MenuAccessor {
        /**
         * Backing map for the two default helpers below, which key each entry as elementType + ":"
         * + name.
         */
        Map<String, Object> getMenuState();

        /**
         * Implementations supply their slots keyed by integer. The default methods here do not
         * read this map.
         */
        Map<Integer, class_1735> getSlots();

        /**
         * Only stores elementState under the composed key, replacing any earlier value for that
         * key. For example, elementType 2 and name "level" give the key "2:level". This default
         * does not read player or needClientUpdate.
         */
        default void sendMenuStateUpdate(class_1657 player, int elementType, String name, Object elementState, boolean needClientUpdate) {
            getMenuState().put(elementType + ":" + name, elementState);
        }

        /**
         * Reads the same composed key and returns defaultValue when the key is absent. For
         * example, after sendMenuStateUpdate(p, 2, "level", 5, false), getMenuState(2, "level", 0)
         * yields 5. Under the Map contract, a key that is present with a null value returns null,
         * not the default.
         */
        default <T> T getMenuState(int elementType, String name, T defaultValue) {
            try {
                return (T) getMenuState().getOrDefault(elementType + ":" + name, defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
    }
}
