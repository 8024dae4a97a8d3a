package net.minecraft;

/** Stand-in for Minecraft's MerchantScreen: the villager trade screen, a button per visible offer. */
public class class_492 extends class_465<class_1728> {
    /**
     * The scroll offset never changes in this stub, while in Minecraft scrolling moves it.
     */
    private int field_19163;

    public class_492(class_1728 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 276;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        for (int i = 0; i < 7; i++) {
            final int index = i;
            method_37063(new class_493(field_2776 + 5, field_2800 + 18 + i * 20, i, button -> {
                // Pressing sets the client menu's index and asks the server, while Minecraft's
                // screen also remembers the selection and fills the client's payment slots.
                field_2797.method_7650(index + field_19163);
                field_22787.method_1562().selectTrade(index + field_19163);
            }));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) { return super.method_25402(mouseX, mouseY, button); }

    @Override
    public void method_16014(double mouseX, double mouseY) {}

    @Override
    public boolean method_25400(char chr, int modifiers) { return super.method_25400(chr, modifiers); }

    /** Stand-in for MerchantScreen.WidgetButtonPage: the button of one offer in the list. */
    public class class_493 extends class_4185 {
        final int field_19165;

        public class_493(int x, int y, int index, class_4241 onPress) {
            super(x, y, 88, 20, class_2561.method_43470(""), onPress);
            this.field_19165 = index;
        }

        public void method_25352(class_332 context, int mouseX, int mouseY) {}

        /** Draws its offer, if the list has one at this place. */
        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            class_1916 offers = field_2797.method_17438();
            field_22764 = field_19165 + field_19163 < offers.size();
            if (!field_22764) return;
            context.drawn.add("offer " + (field_19165 + field_19163) + ": " + offers.get(field_19165 + field_19163));
            context.mark("offer " + (field_19165 + field_19163), method_46426(), method_46427());
        }
    }
}
