package net.mcreator.pocketvillagers.client;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;

/**
 * Client-side registry for Iron Farm spawn holograms.
 *
 * This stores a short timer per block-position so the renderer can show the golem hologram.
 * Timers are ticked via {@link net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents}.
 */
public class IronFarmHologramRegistry {
    private static final Map<class_2338, Integer> map = new ConcurrentHashMap<>();

    static {
        // Use ClientTickEvents to tick hologram timers on the client.
        try {
            // The registration runs once, when the class is first loaded, so timers only count
            // down after something has used this class.
            ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) client -> {
                try { clientTick(); } catch (Throwable ignored) {}
            });
        } catch (Throwable ignored) {
            // If client events are unavailable, silently ignore.
        }
    }

    /**
     * Starts a hologram timer at the given position.
     */
    public static void startHologram(class_2338 pos, int ticks) {
        if (pos == null || ticks <= 0) return;
        // Starting again at a position replaces the remaining time rather than adding to it.
        map.put(pos.method_10062(), ticks);
    }

    /**
     * Returns remaining ticks, or 0 when inactive.
     */
    public static int getRemaining(class_2338 pos) {
        // A null pos throws NullPointerException from ConcurrentHashMap.
        return map.getOrDefault(pos, 0);
    }

    /**
     * Called every client tick to decrement timers.
     */
    public static void clientTick() {
        if (map.isEmpty()) return;
        Iterator<Map.Entry<class_2338, Integer>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, Integer> e = it.next();
            // A timer started at 3 reads 2, then 1, then is removed, so it stays positive for
            // three ticks. ConcurrentHashMap iterators never throw
            // ConcurrentModificationException, so startHologram may run during this loop.
            int v = e.getValue() - 1;
            if (v <= 0) it.remove(); else e.setValue(v);
        }
    }
}
