/*
 * Declares an array-backed Fabric event for entity-use interactions whose invoker asks each
 * listener in array order and returns the first result other than class_1269.field_5811.
 */
package net.mcreator.pocketvillagers.platform.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

/**
 * Minimal, loader-agnostic callback for entity-use interactions.
 */
@FunctionalInterface
public interface UseEntityCallback {
	Event<UseEntityCallback> EVENT = EventFactory.createArrayBacked(UseEntityCallback.class,
			(listeners) -> (player, world, hand, entity, hit) -> {
				for (UseEntityCallback cb : listeners) {
					class_1269 r = cb.interact(player, world, hand, entity, hit);
					// Short-circuits, so later listeners are not called; if every listener returns
					// field_5811, or none is registered, field_5811 is returned.
					if (r != class_1269.field_5811)
						return r;
				}
				return class_1269.field_5811;
			});

	class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hit);
}
