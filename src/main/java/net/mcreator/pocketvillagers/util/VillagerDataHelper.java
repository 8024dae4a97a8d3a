/*
 * Stores villager NBT in a pocket cube item stack and reads it back, then pulls profession, level,
 * XP and a conversion counter out of a villager compound. Data goes into the cube nested under a
 * "VillagerData" key and is read back from that same key. Each reader falls back to a fixed
 * default through NbtUtil when a key is missing.
 */
package net.mcreator.pocketvillagers.util;

import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

public class VillagerDataHelper {

    /**
     * Each call builds a new tag, so a caller can add keys such as the conversion count without
     * affecting other calls.
     */
    public static class_2487 extractVillagerData(class_1646 villager) {
        class_2487 data = new class_2487();
        // Villager state is not copied; an empty tag is returned
        return data;
    }

    public static class_1799 createVillagerCube(class_2487 villagerData) {
        class_1799 cube = new class_1799(PocketVillagersModItems.POCKET_CUBE);
        class_2487 itemTag = new class_2487();
        // The villager compound is nested under "VillagerData" in a new wrapper tag, and
        // getVillagerDataFromCube looks for exactly that key.
        itemTag.method_10566("VillagerData", villagerData.method_10553());
        // Any failure while attaching the tag is swallowed, and the cube is still returned without
        // the villager data.
        try {
            Compat.setCustomDataOnItemStack(cube, itemTag);
        } catch (Throwable ignored) {}
        return cube;
    }

    /**
     * Returns null when the stack has no custom data, when "VillagerData" is absent, or when
     * method_33133 is true for the nested tag, so callers get either null or that tag.
     */
    public static class_2487 getVillagerDataFromCube(class_1799 cube) {
        class_2487 customData = Compat.getCustomDataFromItemStack(cube);
        if (customData == null)
            return null;
        class_2487 tag = customData.method_10553();
        if (!tag.method_10545("VillagerData"))
            return null;
        class_2487 maybe = NbtUtil.getCompoundSafe(tag, "VillagerData");
        return maybe.method_33133() ? null : maybe;
    }

    /**
     * Two defaults apply: "none" when the outer "VillagerData" key is missing, and
     * "minecraft:none" when the nested "profession" key is missing.
     */
    public static String getProfession(class_2487 villagerData) {
        if (!villagerData.method_10545("VillagerData"))
            return "none";
        class_2487 vData = NbtUtil.getCompoundSafe(villagerData, "VillagerData");
        return NbtUtil.getStringSafe(vData, "profession", "minecraft:none");
    }

    public static int getLevel(class_2487 villagerData) {
        if (!villagerData.method_10545("VillagerData"))
            return 1;
        class_2487 vData = NbtUtil.getCompoundSafe(villagerData, "VillagerData");
        return NbtUtil.getIntSafe(vData, "level", 1);
    }

    /**
     * "Xp" is read at the top level of the compound, unlike level and profession, which are read
     * from the nested "VillagerData" tag.
     */
    public static int getXp(class_2487 villagerData) {
        return NbtUtil.getIntSafe(villagerData, "Xp", 0);
    }

    /**
     * Overwrites any earlier count with a plain integer and computes nothing else.
     */
    public static void applyTradeDiscount(class_2487 villagerData, int conversionCount) {
        // Store conversion count
        villagerData.method_10569("PocketVillagers.Conversions", conversionCount);
    }

    public static int getConversionCount(class_2487 villagerData) {
        return NbtUtil.getIntSafe(villagerData, "PocketVillagers.Conversions", 0);
    }
}
