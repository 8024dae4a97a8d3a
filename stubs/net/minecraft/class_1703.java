package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler: slots, quick move and closing. */
public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    /**
     * Empty here; Minecraft's onClosed also returns or drops the stack held on the cursor.
     */
    public void method_7595(class_1657 player) {}

    /**
     * Empty here, so no slot change is sent to any client, unlike Minecraft's sendContentUpdates.
     */
    public void method_7623() {}

    public void method_34245(int slot, class_1799 stack) {}

    /** Moves a stack into the slots start..end-1, first onto like stacks, then into empty slots. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 in = slot.method_7677();
                if (pass == 0 && !in.method_7960() && class_1799.method_7984(in, stack)) {
                    int room = Math.min(stack.method_7947(), in.method_7914() - in.method_7947());
                    if (room > 0) {
                        in.method_7933(room);
                        stack.method_7934(room);
                        slot.method_7668();
                        moved = true;
                    }
                } else if (pass == 1 && in.method_7960() && slot.method_7680(stack)) {
                    slot.method_7673(stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
                    slot.method_7668();
                    moved = true;
                }
            }
        }
        return moved;
    }
}
