/*
 * Registers the known set types; PACKED_SET pairs PackedSet.CODEC with the pocketmobs:packed_set
 * id when this class initializes.
 */
package dev.solleno.pocketmobs.set;

import net.minecraft.class_2378;
import net.minecraft.class_2960;

public class PokemonSetTypes {

    public static final PokemonSetType<PackedSet> PACKED_SET = class_2378.method_10230(
        PokemonSetType.REGISTRY,
        class_2960.method_60655("pocketmobs", "packed_set"),
        new PokemonSetType<>(PackedSet.CODEC)
    );

    /**
     * Empty on purpose: calling it forces class initialization, which runs the static registration
     * above.
     */
    public static void init() {}
}
