package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Stand-in for Fabric API's PlayerLookup: the players of the world are the ones that track a position. */
public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<class_3222> tracking(class_3218 world, class_2338 pos) {
        Collection<class_3222> players = new ArrayList<>();
        for (class_1657 p : world.method_18456()) if (p instanceof class_3222 sp) players.add(sp);
        return players;
    }
}
