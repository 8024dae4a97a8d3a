/*
 * Changes how an item entity is drawn when its custom name is exactly "pv_no_spin". After the
 * renderer fills its render state, every int, float, double and long field declared on the state's
 * class is set to zero. A transform scaled to 3 on each axis is then pushed into nested fields
 * named transform, up to four objects deep. Both steps use reflection, so they depend on the
 * state's field layout at runtime. Each failure is swallowed, leaving whatever was already written
 * in place.
 */
package net.mcreator.pocketvillagers.mixin.client;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.world.entity.item.ItemEntity;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntityRenderer.class)
public class ItemEntityRendererMixin {

    /**
     * TAIL runs after extractRenderState has filled the state, so the values written here replace
     * what it computed.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void onExtractRenderState(ItemEntity entity, net.minecraft.client.renderer.entity.state.ItemEntityRenderState state, float partialTicks, CallbackInfo ci) {
        try {
            // getCustomName is read only after hasCustomName is true, so unnamed entities are
            // never touched.
            if (!entity.hasCustomName()) return;
            String name = entity.getCustomName().getString();
            // The match is exact and case-sensitive; any other name renders normally.
            if (!"pv_no_spin".equals(name)) return;

            // Reflection-based normalization: set every int/float/double/long field of the render state to 0
            java.lang.reflect.Field[] fields = state.getClass().getDeclaredFields();
            // Only fields declared on the state's runtime class are visited, not inherited ones,
            // and a field that rejects the write is skipped without ending the loop.
            for (java.lang.reflect.Field f : fields) {
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // Boolean, char, short, byte and object fields keep their values.
                    if (t == int.class) {
                        try { f.setInt(state, 0); } catch (Throwable ignored) {}
                    } else if (t == float.class) {
                        try { f.setFloat(state, 0.0f); } catch (Throwable ignored) {}
                    } else if (t == double.class) {
                        try { f.setDouble(state, 0.0); } catch (Throwable ignored) {}
                    } else if (t == long.class) {
                        try { f.setLong(state, 0L); } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {
                }
            }

            // Now set transform to a larger scale
            try {
                float scale = 3.0f;
                // Zero translation, zero rotation and a scale of 3.0 on every axis.
                ItemTransform scaled = new ItemTransform(new Vector3f(0f, 0f, 0f), new Vector3f(0f, 0f, 0f), new Vector3f(scale, scale, scale));
                // Walk object graph depth 4 and set nested fields named 'transform' to scaled
                for (java.lang.reflect.Field f : fields) {
                    try {
                        f.setAccessible(true);
                        Object inner = f.get(state);
                        // Each top-level field value is a separate root, so a match in one field
                        // does not stop the search in the others.
                        setTransformRecursive(inner, scaled, 4);
                    } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {
            }

        } catch (Throwable ignored) {
        }
    }

    // Recursively walk object graph and set the first assignable field named 'transform' to provided transform
    // Depth decremented each level to avoid infinite loops.
    private void setTransformRecursive(Object obj, ItemTransform transform, int depth) {
        // Depth counts down per level: a top-level value is walked at 4, its child at 3,
        // grandchild at 2, great-grandchild at 1, and a fifth level returns at 0.
        if (obj == null || depth <= 0) return;
        Class<?> cls = obj.getClass();
        try {
            // Try direct field named 'transform' first
            Field tf = null;
            try {
                // Only a field declared directly on this class is found; one inherited from a
                // superclass is not.
                tf = cls.getDeclaredField("transform");
            } catch (NoSuchFieldException ignored) {}
            if (tf != null) {
                tf.setAccessible(true);
                // A field named transform that cannot hold an ItemTransform is passed over, and
                // the walk continues into this object's children.
                if (tf.getType().isAssignableFrom(transform.getClass())) {
                    // A successful write returns before this object's children are walked, but
                    // sibling branches in the caller's loop still run, so separate objects can
                    // each be set.
                    try { tf.set(obj, transform); return; } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}

        try {
            // Inspect fields declared on this class
            Field[] fields = cls.getDeclaredFields();
            for (Field f : fields) {
                try {
                    f.setAccessible(true);
                    Object child = f.get(obj);
                    if (child == null) continue;
                    // Recurse into child if it's likely an object
                    Class<?> t = child.getClass();
                    // Strings, boxed numbers and enum constants end the walk on that branch; any
                    // other non-null value is descended into with one less depth.
                    if (!(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t.isEnum())) {
                        setTransformRecursive(child, transform, depth - 1);
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }
}
