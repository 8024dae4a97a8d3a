package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Stand-in for Minecraft's AbstractBlock: the use, place, break and shape hooks that blocks override. The 1.21
 * item-in-hand use (useItemOn) is declared by the blocks themselves with either result type; the start calls it by name.
 */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    protected abstract MapCodec<? extends class_2248> codec();

    public class_1792 method_8389() { return ((class_2248) this).item == null ? class_1802.field_8162 : ((class_2248) this).item; }

    /** 1.21 empty-hand use. */
    protected class_1269 useWithoutItem(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** 1.20 use (onUse); the default runs the empty-hand use. */
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Minecraft 1.20's default returns PASS outright, while here it forwards to the empty-hand
        // use.
        return useWithoutItem(state, world, pos, player, hit);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.field_full; }

    public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return method_9530(state, world, pos, context); }

    public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) { return false; }

    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) { return null; }

    /** Stand-in for AbstractBlock.Settings. */
    public static class class_2251 {
        class_2498 sounds;
        float hardness;
        float resistance;
        ToIntFunction<class_2680> luminance = s -> 0;
        class_3619 pistonBehavior;
        boolean opaque = true;

        public static class_2251 method_9637() { return new class_2251(); }

        public class_2251 method_9626(class_2498 sounds) { this.sounds = sounds; return this; }

        public class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = resistance; return this; }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }

        public class_2251 method_50012(class_3619 behavior) { this.pistonBehavior = behavior; return this; }

        public class_2251 method_22488() { this.opaque = false; return this; }

        /**
         * The predicate is ignored in this stub, while Minecraft's settings keep it for the
         * block's states.
         */
        public class_2251 method_26236(class_4973 predicate) { return this; }

        public class_2251 method_26247(class_4973 predicate) { return this; }

        public class_2251 method_26249(class_4973 predicate) { return this; }
    }

    /** Stand-in for AbstractBlock.ContextPredicate. */
    public interface class_4973 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }

    /** Stand-in for AbstractBlockState. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

        public class_2248 method_26204() { return owner; }

        public class_3908 method_26196(class_1937 world, class_2338 pos) { return owner.method_17454((class_2680) this, world, pos); }
    }
}
