package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;

/** Stand-in for DataFixerUpper's MapCodec: a named field, or a unit value. */
public class MapCodec<A> {
    private final String name;
    private final Supplier<A> unit;

    private MapCodec(String name, Supplier<A> unit) {
        this.name = name;
        this.unit = unit;
    }

    static <A> MapCodec<A> field(String name) { return new MapCodec<>(name, null); }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(null, value); }

    public String name() { return name; }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
}
