package dev.solleno.pocketmobs.set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * A set given directly in the simulator's packed team format, e.g.
 * {@code {"type": "pocketmobs:packed_set", "packed": "Pig|Tepig||0|Tackle,Ember|||||||"}}.
 */
public record PackedSet(String packed) implements PokemonSet {

    /**
     * Reads and writes only the "packed" string, and asPacked hands it back unchanged.
     */
    public static final MapCodec<PackedSet> CODEC = Codec.STRING.fieldOf("packed").xmap(PackedSet::new, PackedSet::packed);

    @Override
    public PokemonSetType<?> getType() {
        return PokemonSetTypes.PACKED_SET;
    }

    @Override
    public String asPacked() {
        return this.packed;
    }
}
