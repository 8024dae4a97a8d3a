package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Codec: a named value type whose fields codecs are built from. */
public interface Codec<A> {
    static <A> Codec<A> of(Class<A> type) { return new Codec<A>() {}; }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name); }
}
