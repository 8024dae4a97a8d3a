package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

/** Stand-in for Minecraft's PlayerEntity: inventory (slot 0 in hand), open menu and messages. */
public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final GameProfile profile;
    public class_1703 field_7512;
    public final List<String> messages = new ArrayList<>();
    private boolean creative;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    public class_1661 method_31548() { return inventory; }

    @Override
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_31548().method_5438(0) : super.method_5998(hand); }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) method_31548().method_5447(0, stack);
        else super.method_6122(hand, stack);
    }

    public boolean method_7337() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    public void method_7353(class_2561 message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
        org.apache.logging.log4j.LogManager.getLogger("chat").info("{} {}", actionBar ? "[action bar]" : "[chat]", message.getString());
    }

    public void method_43496(class_2561 message) { method_7353(message, false); }

    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    /**
     * Closing leaves no menu (null) here, while Minecraft returns the player to their own
     * inventory menu.
     */
    public void method_7346() { field_7512 = null; }

    public void method_17354(int syncId, class_1916 offers, int level, int experience, boolean leveled, boolean refreshable) {}

    /** Opens a merchant's trade menu. */
    public void openMerchant(class_1915 merchant, class_2561 name, int level) {}
}
