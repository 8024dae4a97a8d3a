package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's VillagerEntity: villager data, experience, trades drawn from the trade table, and NBT. */
public class class_1646 extends class_3988 {
    public static final Map<class_1792, Integer> field_18526 = Map.of(class_1802.field_8229, 4, class_1802.field_8567, 1, class_1802.field_8179, 1,
            class_1802.field_8186, 1);
    private class_3850 villagerData = new class_3850(class_3854.field_17073, class_3852.field_17051, 1);
    private int experience;

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }

    @SuppressWarnings("unchecked")
    @Override
    public class_4095<class_1646> method_18868() { return (class_4095<class_1646>) super.method_18868(); }

    public class_3850 method_7231() { return villagerData; }

    public void method_7195(class_3850 data) { this.villagerData = data; }

    public int method_19269() { return experience; }

    public void method_19625(int experience) { this.experience = experience; }

    public void method_16917(class_1916 offers) { this.offers = offers; }

    /** A trade uses the offer and adds its experience to the villager's. */
    @Override
    public void method_8262(class_1914 offer) {
        super.method_8262(offer);
        experience += offer.method_19279();
    }

    @Override
    public void method_8259(class_1657 customer) { super.method_8259(customer); }

    /** An employed adult villager opens its trade screen to the player. */
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // Minecraft's villager also refuses a player while it has a customer or is sleeping, and
        // for a baby or an empty offer list it shakes its head and consumes the click, where this
        // stub passes.
        if (method_6109() || villagerData.method_16924() == class_3852.field_17051 || villagerData.method_16924() == class_3852.field_17062 || method_8264().isEmpty())
            return class_1269.field_5811;
        method_8259(player);
        method_17449(player, method_5477(), villagerData.method_16925());
        return class_1269.field_5812;
    }

    @Override
    public void method_5773() { super.method_5773(); }

    /** Adds two offers of the current level from the trade table. */
    @Override
    protected void method_7237() {
        var byLevel = class_3853.field_17067.get(villagerData.method_16924());
        if (byLevel == null || byLevel.get(villagerData.method_16925()) == null) return;
        List<class_3853.class_1652> factories = new ArrayList<>(List.of(byLevel.get(villagerData.method_16925())));
        Collections.shuffle(factories, new java.util.Random(world == null ? 0 : world.method_8409().method_43055()));
        for (int i = 0; i < Math.min(2, factories.size()); i++) {
            class_1914 offer = factories.get(i).method_7246(this, world.method_8409());
            if (offer != null) offers.add(offer);
        }
    }

    /** Releases the villager's job site; manually jobbed villagers keep theirs (see the mod's mixin). */
    public void method_20696() {
        method_18868().method_24525(class_4140.field_18439, null, 0);
    }

    public class_1646 method_7225(class_3218 world, class_1296 mate) {
        // Minecraft's villager picks the child's type from the parents or the biome, and its
        // breeding task, not this method, makes the child a baby.
        class_1646 child = new class_1646(class_1299.field_6077, world);
        child.setBreedingAge(-24000);
        return child;
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 mate) { return method_7225(world, mate); }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Minecraft's villager also writes food level, gossip and restock data, which this stub
        // leaves out.
        class_2487 data = new class_2487();
        data.method_10582("profession", class_7923.field_41195.method_10221(villagerData.method_16924()).toString());
        data.method_10582("type", class_7923.field_41194.method_10221(villagerData.method_16919()).toString());
        data.method_10569("level", villagerData.method_16925());
        nbt.method_10566("VillagerData", data);
        nbt.method_10569("Xp", experience);
        if (!method_8264().isEmpty()) {
            class_2499 recipes = new class_2499();
            for (class_1914 o : offers) {
                class_2487 r = new class_2487();
                r.method_10566("buy", o.method_8246().method_7953(new class_2487()));
                if (!o.method_8247().method_7960()) r.method_10566("buyB", o.method_8247().method_7953(new class_2487()));
                r.method_10566("sell", o.method_8250().method_7953(new class_2487()));
                r.method_10569("uses", o.method_8249());
                r.method_10569("maxUses", o.method_8248());
                r.method_10569("xp", o.method_19279());
                r.method_10548("priceMultiplier", o.method_19278());
                r.method_10569("specialPrice", o.method_19277());
                r.method_10569("demand", o.method_21725());
                recipes.add(r);
            }
            class_2487 offersTag = new class_2487();
            offersTag.method_10566("Recipes", recipes);
            nbt.method_10566("Offers", offersTag);
        }
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10573("VillagerData", 10)) {
            class_2487 data = nbt.method_10562("VillagerData");
            villagerData = new class_3850(class_7923.field_41194.method_10223(class_2960.method_12829(data.method_10558("type"))),
                    class_7923.field_41195.method_10223(class_2960.method_12829(data.method_10558("profession"))), Math.max(1, data.method_10550("level")));
        }
        experience = nbt.method_10550("Xp");
        if (nbt.method_10573("Offers", 10)) offers = new class_1916(nbt.method_10562("Offers"));
    }
}
