package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Stand-in for DataFixerUpper's RecordCodecBuilder: record codecs of two fields. */
public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> field;
    final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }

    /** Groups fields of a record. */
    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) { return new P2<>(); }
    }

    /** Two grouped fields. */
    public static final class P2<O, F1, F2> {
        /**
         * Ignores the fields and the constructor, unlike DataFixerUpper, whose codec encodes and
         * decodes them.
         */
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) { return new Codec<O>() {}; }
    }
}
