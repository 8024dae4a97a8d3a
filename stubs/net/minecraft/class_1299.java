package net.minecraft;

/** Stand-in for Minecraft's EntityType: an id and a height. */
public record class_1299<T extends class_1297>(class_2960 id, float height) {
    public static final class_1299<class_1646> field_6077 = new class_1299<>(new class_2960("villager"), 1.95f);
    public static final class_1299<class_1641> field_6054 = new class_1299<>(new class_2960("zombie_villager"), 1.95f);
    public static final class_1299<class_1642> field_6051 = new class_1299<>(new class_2960("zombie"), 1.95f);
    public static final class_1299<class_1439> field_6147 = new class_1299<>(new class_2960("iron_golem"), 2.7f);
    public static final class_1299<class_1542> ITEM = new class_1299<>(new class_2960("item"), 0.25f);
    public static final class_1299<class_1657> PLAYER = new class_1299<>(new class_2960("player"), 1.8f);

    @Override
    public String toString() { return "entity.minecraft." + id.method_12832(); }
}
