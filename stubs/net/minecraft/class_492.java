package net.minecraft;

/** Stand-in for Minecraft's MerchantScreen: the villager trade screen over a MerchantScreenHandler. */
public class class_492 extends class_465<class_1728> {
    private int field_19163;

    public class_492(class_1728 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 276;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}

    /** Stand-in for MerchantScreen.WidgetButtonPage: the button of one offer in the list. */
    public class class_493 extends class_4185 {
        final int field_19165;

        public class_493(int x, int y, int index, class_4241 onPress) {
            super(x, y, 88, 20, class_2561.method_43470(""), onPress);
            this.field_19165 = index;
        }
    }
}
