/*
 * Adds one line built from the key "tooltip.pocket_villagers.pocket_cube" after the superclass's
 * lines, without reading any data from the stack, so every pocket cube shows identical text.
 */
package net.mcreator.pocketvillagers.item;

import java.util.List;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

public class PocketCubeItem extends class_1747 {
    public PocketCubeItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> components, class_1836 flag) {
        super.method_7851(stack, level, components, flag);
        
        // Simple, always-available tooltip
        components.add(class_2561.method_43471("tooltip.pocket_villagers.pocket_cube"));
    }
}
