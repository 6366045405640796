/*
 * Record holding the MapCodec for one kind of PokemonSet; instances registered in REGISTRY are
 * what PokemonSet.CODEC dispatches to when encoding or decoding.
 */
package dev.solleno.pocketmobs.set;

import com.mojang.serialization.Lifecycle;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

public record PokemonSetType<T extends PokemonSet>(MapCodec<T> codec) {

    public static final class_2378<PokemonSetType<?>> REGISTRY = new class_2370<>(
        class_5321.method_29180(class_2960.method_60655("pocketmobs", "pokemon_set_types")),
        Lifecycle.stable()
    );
}
