/*
 * Data interface whose codec picks each implementation's MapCodec from its registered
 * PokemonSetType, written under a dispatch key.
 */
package dev.solleno.pocketmobs.set;

import com.mojang.serialization.Codec;

public interface PokemonSet {

    public static final Codec<PokemonSet> CODEC = PokemonSetType.REGISTRY
        .method_39673()
        .dispatch(PokemonSet::getType, PokemonSetType::codec);

    public PokemonSetType<?> getType();

    public String asPacked();
}
