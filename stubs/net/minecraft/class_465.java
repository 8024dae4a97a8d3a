package net.minecraft;

/** Stand-in for Minecraft's HandledScreen: a screen over a menu, its background at (x, y), its slots' items drawn. */
public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected int field_25270;
    protected class_1735 field_2787;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    public T method_17577() { return field_2797; }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    /** Background, widgets, the slots' items (noting the slot under the mouse), then the foreground. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            int sx = field_2776 + slot.field_7873, sy = field_2800 + slot.field_7872;
            context.method_51427(slot.method_7677(), sx, sy);
            if (mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17) field_2787 = slot;
        }
        context.originX = field_2776;
        context.originY = field_2800;
        method_2388(context, mouseX, mouseY);
        context.originX = context.originY = 0;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Only the title is drawn here, while Minecraft also draws the player inventory's title.
        context.method_51439(field_22793, field_22785, 8, 6, 0x404040, false);
    }

    protected void method_2380(class_332 context, int x, int y) {
        if (field_2787 != null && field_2787.method_7681()) context.drawn.add("tooltip " + field_2787.method_7677());
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return super.method_25404(keyCode, scanCode, modifiers); }

    @Override
    public void method_25419() { field_22787.field_1724.method_7346(); }
}
