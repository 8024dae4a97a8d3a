package net.minecraft;

/** Stand-in for Minecraft's MerchantScreenHandler: the trade menu over a merchant's offers. */
public class class_1728 extends class_1703 {
    public static final class_3917<class_1728> TYPE = new class_3917<>(class_1728::new);
    private final class_1915 field_7863;
    private int field_18669;

    public class_1728(int syncId, class_1661 inventory) { this(syncId, inventory, new class_1645(inventory.field_7546)); }

    public class_1728(int syncId, class_1661 inventory, class_1915 merchant) {
        super(TYPE, syncId);
        this.field_7863 = merchant;
    }

    public class_1916 method_17438() { return field_7863.method_8264(); }

    public void method_17437(class_1916 offers) { field_7863.method_8261(offers); }

    public void method_17439(int levelProgress) { this.field_18669 = levelProgress; }

    public int getLevelProgress() { return field_18669; }

    public void method_7650(int index) {}

    public boolean method_7597(class_1657 player) { return field_7863.method_8257() == player; }

    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    @Override
    public void method_7595(class_1657 player) { field_7863.method_8259(null); }
}
