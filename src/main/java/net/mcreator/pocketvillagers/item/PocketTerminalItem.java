/*
 * Describes the terminal in its hover text using current settings from PocketVillagersConfig. The
 * text gives the remote-access range and, depending on the fuel setting, either the emerald fuel
 * duration or a note that no fuel is needed. The config is read again on every call to
 * method_7851, so a changed setting appears the next time the lines are built. The stack itself is
 * never inspected.
 */
package net.mcreator.pocketvillagers.item;

import java.util.List;
import java.util.function.Consumer;

import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

/**
 * Pocket Terminal Item - Allows remote access to Pocket Cubes within range
 */
public class PocketTerminalItem extends class_1747 {

    public PocketTerminalItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> components, class_1836 flag) {
        super.method_7851(stack, level, components, flag);

        buildTooltip(stack, components::add);
    }

    private void buildTooltip(class_1799 stack, Consumer<class_2561> adder) {
        // Base description
        adder.accept(class_2561.method_43470(""));
        adder.accept(class_2561.method_43470("§6§l🖥️ Pocket Terminal 🖥️"));
        adder.accept(class_2561.method_43470(""));

        // Range information
        adder.accept(class_2561.method_43470("§7Allows remote access to Pocket Cubes"));
        // terminalMaxRange is printed exactly as stored, with no rounding or unit conversion.
        adder.accept(class_2561.method_43470("§7within §e" + PocketVillagersConfig.getInstance().terminalMaxRange + " §7blocks"));
        adder.accept(class_2561.method_43470(""));

        // Fuel information
        boolean fuelRequired = PocketVillagersConfig.getInstance().isRequireFuelSlot();
        if (fuelRequired) {
            adder.accept(class_2561.method_43470("§7Requires §aEmeralds §7for fuel"));
            // Dividing the tick count by 1200 converts it to minutes at 20 ticks a second. The
            // integer division truncates: 6000 ticks shows 5, 1799 shows 1, and anything under
            // 1200 shows 0.
            adder.accept(class_2561.method_43470("§7Fuel lasts §e" + (PocketVillagersConfig.getInstance().getFuelDurationTicks() / 1200) + " §7minutes"));
        } else {
            adder.accept(class_2561.method_43470("§aNo fuel required §7(configurable)"));
        }

        adder.accept(class_2561.method_43470(""));
        adder.accept(class_2561.method_43470("§8Right-click to place"));
        adder.accept(class_2561.method_43470("§8Right-click placed terminal to open"));
    }
}
