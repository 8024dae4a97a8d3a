/*
 * Summarises the villagers held in a storage cube: a count out of ten, then one line per stored
 * record. Data comes from the custom data first. The stack's method_7969 is used instead when the
 * custom data is null or method_33133 returns true for it. Records sit under the keys "Villager0"
 * to "Villager9". A stack with no usable data gets a single empty-cube line.
 */
package net.mcreator.pocketvillagers.item;

import java.util.List;
import java.util.function.Consumer;

import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

public class StoragePocketCubeItem extends class_1747 {
    public StoragePocketCubeItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> components,
            class_1836 flag) {
        super.method_7851(stack, level, components, flag);

        buildTooltip(stack, components::add);
    }

    private void buildTooltip(class_1799 stack, Consumer<class_2561> adder) {
        class_2487 customData = Compat.getCustomDataFromItemStack(stack);
        class_2487 tag = customData != null ? customData.method_10553() : null;
        // A throwable in this fallback leaves tag null or empty, which leads to the empty-cube
        // line.
        if (tag == null || tag.method_33133()) {
            // Fall back to the stack's own NBT tag
            try {
                tag = stack.method_7969() != null ? stack.method_7969().method_10553() : null;
            } catch (Throwable ignored) {
            }
        }

        if (tag != null && !tag.method_33133()) {
            // Count stored villagers for summary
            int villagerCount = 0;
            // The count includes every present key, even one whose compound is later skipped as
            // empty, so the summary can exceed the number of villager lines.
            for (int i = 0; i < 10; i++) {
                if (tag.method_10545("Villager" + i)) {
                    villagerCount++;
                }
            }

            // Show detailed tooltip for cube
            adder.accept(class_2561.method_43470(""));
            adder.accept(class_2561.method_43470("§6Storage Cube §b"));
            adder.accept(class_2561.method_43470("§b" + villagerCount + "§7/§b10 Villagers §b"));
            adder.accept(class_2561.method_43470(""));

            // Show one line per stored villager
            for (int i = 0; i < 10; i++) {
                if (tag.method_10545("Villager" + i)) {
                    class_2487 villagerData = tag.method_10545("Villager" + i)
                            ? tag.method_10562("Villager" + i)
                            : null;
                    if (villagerData != null && !villagerData.method_33133()) {
                        // Extract profession from VillagerData.profession
                        String profession = "Unknown";
                        // Without this key the profession stays "Unknown". With it, the namespace
                        // is dropped and only the first letter is upper-cased, so
                        // "minecraft:tool_smith" shows as "Tool_smith".
                        if (villagerData.method_10545("VillagerData.profession")) {
                            profession = villagerData
                                    .method_10545("VillagerData.profession")
                                            ? villagerData.method_10558("VillagerData.profession")
                                            : "minecraft:none";
                            if (profession.contains(":")) {
                                profession = profession.split(":")[1];
                            }
                            profession = profession.substring(0, 1).toUpperCase() + profession.substring(1);
                        }

                        // Extract level from VillagerData.level
                        int level = villagerData.method_10545("VillagerData.level")
                                ? villagerData.method_10550("VillagerData.level")
                                : 1;

                        // Extract type from VillagerData.type
                        String type = "Plains";
                        // The type follows the same rule and defaults to "Plains" when the key is
                        // absent; "minecraft:savanna" shows as "Savanna".
                        if (villagerData.method_10545("VillagerData.type")) {
                            type = villagerData.method_10545("VillagerData.type")
                                    ? villagerData.method_10558("VillagerData.type")
                                    : "minecraft:plains";
                            if (type.contains(":")) {
                                type = type.split(":")[1];
                            }
                            type = type.substring(0, 1).toUpperCase() + type.substring(1);
                        }

                        // Extract XP value if available
                        int xp = villagerData.method_10545("Xp") ? villagerData.method_10550("Xp") : 0;

                        // For slot 0 holding a level-2 plains farmer with 10 XP, the rendered line
                        // reads "▸ [1] Farmer Lv2 (Plains) - 10 XP".
                        String villagerLine = String.format("§b▸ §b[§b%d§b] §a%s §7Lv§b%d §7(§e%s§7) §7- §b%d XP",
                                i + 1, profession, level, type, xp);
                        adder.accept(class_2561.method_43470(villagerLine));
                    }
                }
            }

            // This is reached when the tag holds other data but none of the ten villager keys, so
            // the header above reads 0/10.
            if (villagerCount == 0) {
                adder.accept(class_2561.method_43470("§7No villagers stored"));
            }

            adder.accept(class_2561.method_43470(""));
        } else {
            adder.accept(class_2561.method_43470("§7Empty Storage Cube"));
        }
    }
}
