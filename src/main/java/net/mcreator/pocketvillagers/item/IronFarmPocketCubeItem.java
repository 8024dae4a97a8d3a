/*
 * Builds an item's hover lines from villager records stored on the stack, or adds one line for the
 * key "tooltip.pocket_villagers.iron_farm_pocket_cube" when no record can be read. method_7851
 * lets the superclass add its lines first, then passes the list's add method to buildTooltip.
 * buildTooltip reads records first from the keys "Villager0" to "Villager2" in the custom data,
 * and from VillagerDataHandler only if none of those keys exist. It then renders a name,
 * profession and level for each record, with the helper methods turning raw values into display
 * text.
 */
package net.mcreator.pocketvillagers.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.util.VillagerDataHandler;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

public class IronFarmPocketCubeItem extends class_1747 {
    public IronFarmPocketCubeItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> components,
            class_1836 flag) {
        super.method_7851(stack, level, components, flag);

        buildTooltip(stack, components::add);
    }

    private void buildTooltip(class_1799 stack, Consumer<class_2561> adder) {
        // If a throwable escapes this outer try, control falls through to the fallback line, which
        // is then appended after any lines already added.
        try {
            class_2487 customData = Compat.getCustomDataFromItemStack(stack);
            class_2487 itemTag = customData != null ? customData.method_10553() : null;

            List<class_2487> entries = new ArrayList<>();
            if (itemTag != null) {
                // Up to three captured villagers stored as "VillagerN" compounds
                for (int i = 0; i < 3; i++) {
                    // Each index is looked up on its own, and a failing lookup is swallowed for
                    // that key only, so a missing "Villager1" does not stop "Villager2" from being
                    // read.
                    String key = "Villager" + i;
                    try {
                        if (itemTag.method_10545(key)) {
                            class_2487 v = itemTag.method_10545(key) ? itemTag.method_10562(key)
                                    : new class_2487();
                            entries.add(v);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            // The handler's single record is used only when no indexed key was found, so a stack
            // that carries both shows only the indexed records.
            if (entries.isEmpty() && VillagerDataHandler.hasVillager(stack)) {
                class_2487 vdata = VillagerDataHandler.getVillagerData(stack);
                // A null record, or one for which method_33133 returns true, is skipped; entries
                // then stays empty and the fallback line is shown.
                if (vdata != null && !vdata.method_33133()) {
                    entries.add(vdata);
                }
            }

            if (!entries.isEmpty()) {
                adder.accept(class_2561.method_43470(""));
                adder.accept(class_2561.method_43470("§6§l✨ Captured Villagers ✨"));
                adder.accept(class_2561.method_43470(""));

                int shown = 0;
                for (int ei = 0; ei < entries.size() && shown < 3; ei++) {
                    class_2487 vd = entries.get(ei);
                    // Name
                    try {
                        if (vd.method_10545("CustomName")) {
                            String customName = vd.method_10545("CustomName")
                                    ? vd.method_10558("CustomName")
                                    : "Unnamed";
                            adder.accept(class_2561.method_43470("§7Name: §e" + customName));
                        }
                    } catch (Throwable ignored) {
                    }

                    // Profession
                    try {
                        // The profession is looked up under the literal flat key
                        // "VillagerData.profession". An absent key, an empty value or
                        // "minecraft:none" all render as Unemployed.
                        if (vd.method_10545("VillagerData.profession")) {
                            String profession = vd.method_10545("VillagerData.profession")
                                    ? vd.method_10558("VillagerData.profession")
                                    : "minecraft:none";
                            if (profession.isEmpty() || "minecraft:none".equals(profession)) {
                                adder.accept(class_2561.method_43470("§7Profession: §7Unemployed"));
                            } else {
                                adder.accept(class_2561.method_43470("§7Profession: §a" + formatProfession(profession)));
                            }
                        } else {
                            adder.accept(class_2561.method_43470("§7Profession: §7Unemployed"));
                        }
                    } catch (Throwable ignored) {
                    }

                    // Level
                    try {
                        // A record without this key gets no level line at all.
                        if (vd.method_10545("VillagerData.level")) {
                            int level = vd.method_10545("VillagerData.level")
                                    ? vd.method_10550("VillagerData.level")
                                    : 1;
                            String levelName = getLevelName(level);
                            String stars = getLevelStars(level);
                            adder.accept(class_2561.method_43470("§7Level: §b" + levelName + " " + stars));
                        }
                    } catch (Throwable ignored) {
                    }

                    // A blank separator follows only the first and second records. The third is
                    // followed by the closing blank line below.
                    if (++shown < 3)
                        adder.accept(class_2561.method_43470(""));
                }

                adder.accept(class_2561.method_43470(""));
                adder.accept(class_2561.method_43470("§8Right-click to place"));
                return;
            }
        } catch (Throwable ignored) {
        }

        // Fallback
        adder.accept(class_2561.method_43471("tooltip.pocket_villagers.iron_farm_pocket_cube"));
    }

    /**
     * Maps levels 1 to 5 onto tier names; any other value, including 0 or a negative number, shows
     * "Unknown".
     */
    private String getLevelName(int level) {
        return switch (level) {
            case 1 -> "Novice";
            case 2 -> "Apprentice";
            case 3 -> "Journeyman";
            case 4 -> "Expert";
            case 5 -> "Master";
            default -> "Unknown";
        };
    }

    /**
     * Draws five stars in total, with as many yellow stars as the level and the rest grey. Level 3
     * gives three yellow and two grey; an out-of-range level gives five grey stars.
     */
    private String getLevelStars(int level) {
        return switch (level) {
            case 1 -> "§e★§8★★★★";
            case 2 -> "§e★★§8★★★";
            case 3 -> "§e★★★§8★★";
            case 4 -> "§e★★★★§8★";
            case 5 -> "§e★★★★★";
            default -> "§8★★★★★";
        };
    }

    /**
     * Drops the namespace before the colon and title-cases each underscore-separated word, so
     * "minecraft:tool_smith" becomes "Tool Smith". An id without a colon is used whole, and the
     * empty pieces that doubled underscores produce are skipped.
     */
    private String formatProfession(String professionId) {
        String[] parts = professionId.split(":");
        String name = parts.length > 1 ? parts[1] : parts[0];
        String[] words = name.split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                // The rest of each word is lowercased, so "FARMER" also becomes "Farmer". The
                // space after the last word is removed by trim.
                result.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1).toLowerCase())
                        .append(" ");
            }
        }
        return result.toString().trim();
    }
}
