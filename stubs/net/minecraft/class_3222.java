package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity: opens menus on the server and mirrors them to the client. */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987;
    private int nextSyncId;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() { return (class_3218) world; }

    /** Creates the server menu; the client side opens its own copy from the screen-opening data. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        // Unlike Minecraft, a menu that is already open is not closed first. Sync ids still cycle
        // from 1 to 100, but the first one is 2, because nextSyncId is incremented before the
        // modulo (1 gives 2, and 100 gives 1).
        if (factory == null) return OptionalInt.empty();
        int syncId = ++nextSyncId % 100 + 1;
        class_1703 menu = factory.createMenu(syncId, method_31548(), this);
        if (menu == null) return OptionalInt.empty();
        field_7512 = menu;
        class_2540 buf = new class_2540(io.netty.buffer.Unpooled.buffer());
        if (factory instanceof ExtendedScreenHandlerFactory ext) ext.writeScreenOpeningData(this, buf);
        field_13995.openClientScreen(menu.method_17358(), syncId, factory.method_5476(), buf);
        return OptionalInt.of(syncId);
    }

    @Override
    public void method_7346() {
        if (field_7512 != null) field_7512.method_7595(this);
        super.method_7346();
        field_13995.closeClientScreen();
    }

    @Override
    public void openMerchant(class_1915 merchant, class_2561 name, int level) {
        merchant.method_8259(this);
        method_17355(new class_3908() {
            public class_2561 method_5476() { return name; }

            public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) { return new class_1728(syncId, inv, merchant); }
        });
        if (field_7512 instanceof class_1728 m)
            method_17354(m.field_7763, merchant.method_8264(), level, merchant.method_19269(), level > 0, false);
    }

    @Override
    public void method_17354(int syncId, class_1916 offers, int level, int experience, boolean leveled, boolean refreshable) {
        field_13995.sendTradeOffers(syncId, offers, level);
    }
}
