package net.minecraft;

/** Stand-in for Minecraft's MerchantScreenHandler: two payment slots, the result slot, and the player's inventory. */
public class class_1728 extends class_1703 {
    public static final class_3917<class_1728> TYPE = new class_3917<>(class_1728::new);
    private final class_1915 field_7863;
    private final class_1725 field_7861;
    private int field_18669;

    public class_1728(int syncId, class_1661 inventory) { this(syncId, inventory, new class_1645(inventory.field_7546)); }

    public class_1728(int syncId, class_1661 inventory, class_1915 merchant) {
        super(TYPE, syncId);
        this.field_7863 = merchant;
        this.field_7861 = new class_1725(merchant);
        method_7621(new class_1735(field_7861, 0, 136, 37));
        method_7621(new class_1735(field_7861, 1, 162, 37));
        method_7621(new class_1727(inventory.field_7546, merchant, field_7861, 2, 220, 37));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + row * 9 + 9, 108 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col, 108 + col * 18, 142));
    }

    public class_1916 method_17438() { return field_7863.method_8264(); }

    public void method_17437(class_1916 offers) { field_7863.method_8261(offers); }

    public void method_17439(int levelProgress) { this.field_18669 = levelProgress; }

    /** Selects the offer whose result the payment slots show. */
    public void method_7650(int index) { field_7861.method_7643(index); }

    /** Moves the payment back to the player, then fills the payment slots for the offer from the player's inventory. */
    public void method_20215(int index) {
        if (index < 0 || index >= method_17438().size()) return;
        for (int slot = 0; slot < 2; slot++) {
            class_1799 paid = field_7861.method_5438(slot);
            if (!paid.method_7960()) {
                method_7616(paid, 3, 39, true);
                field_7861.method_5447(slot, paid);
            }
        }
        if (field_7861.method_5438(0).method_7960() && field_7861.method_5438(1).method_7960()) {
            autofill(0, method_17438().get(index).method_19272());
            autofill(1, method_17438().get(index).method_8247());
        }
    }

    private void autofill(int slot, class_1799 price) {
        if (price.method_7960()) return;
        for (int i = 3; i < 39; i++) {
            class_1799 own = field_7761.get(i).method_7677();
            // Only the item is compared here; Minecraft's autofill also requires the NBT of the
            // player's stack to match the price.
            if (own.method_7960() || own.method_7909() != price.method_7909()) continue;
            class_1799 paid = field_7861.method_5438(slot);
            int count = paid.method_7960() ? 0 : paid.method_7947();
            int moved = Math.min(price.method_7914() - count, own.method_7947());
            class_1799 filled = own.method_7972();
            filled.method_7939(count + moved);
            own.method_7934(moved);
            field_7861.method_5447(slot, filled);
            if (count + moved >= price.method_7914()) break;
        }
    }

    public boolean method_7597(class_1657 player) { return field_7863.method_8257() == player; }

    /** Shift-click: the result goes to the player and makes the trade; payment goes back; the player's items pay. */
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 copy = stack.method_7972();
        if (index == 2) {
            if (!method_7616(stack, 3, 39, true)) return class_1799.field_8037;
        } else if (index < 2 ? !method_7616(stack, 3, 39, false) : !method_7616(stack, 0, 2, false)) {
            return class_1799.field_8037;
        }
        slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
        if (index == 2) slot.method_7667(player, copy);
        return copy;
    }

    @Override
    public void method_7595(class_1657 player) {
        field_7863.method_8259(null);
        for (int slot = 0; slot < 2; slot++) {
            class_1799 paid = field_7861.method_5441(slot);
            // Whatever does not fit is not dropped here, and this runs on client and server alike;
            // Minecraft offers the payment to the player or drops it, on the server only.
            if (!paid.method_7960()) player.method_31548().insertStack(paid);
        }
    }
}
