/*
 * No loot table is kept here, unlike Minecraft's class, which fills itself from one on first
 * access.
 */
package net.minecraft;

/** Stand-in for Minecraft's LootableContainerBlockEntity. */
public abstract class class_2621 extends class_2624 {
    protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
}
