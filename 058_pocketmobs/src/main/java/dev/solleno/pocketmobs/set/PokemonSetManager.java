/*
 * Reload listener that rebuilds an immutable map of PokemonSet values from JSON resources on each
 * reload. A finder built from the pokemon_sets prefix lists the resources and turns each path into
 * an id. Each file is parsed and decoded through PokemonSet.CODEC, and only the successes are
 * collected. get then reads whichever map the latest reload produced.
 */
package dev.solleno.pocketmobs.set;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.solleno.pocketmobs.PocketMobs;

import java.io.Reader;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_7654;

public class PokemonSetManager implements SimpleSynchronousResourceReloadListener {

    /**
     * Empty until the first reload, so get finds nothing before any resources have been loaded.
     */
    private Map<class_2960, PokemonSet> sets = ImmutableMap.of();

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("pocketmobs", "pokemon_sets");
    }

    @Override
    public void method_14491(class_3300 manager) {
        var finder = class_7654.method_45114("pokemon_sets");

        ImmutableMap.Builder<class_2960, PokemonSet> builder = ImmutableMap.builder();

        for (var entry : finder.method_45113(manager).entrySet()) {
            var path = entry.getKey();
            var id = finder.method_45115(path);

            // Try-with-resources closes each reader even when parsing or decoding throws.
            try (Reader reader = entry.getValue().method_43039()) {
                var json = JsonParser.parseReader(reader);
                // getOrThrow turns a codec error into a JsonParseException, so decode failures
                // reach the same catch as malformed JSON.
                var set = PokemonSet.CODEC
                    .parse(JsonOps.INSTANCE, json)
                    .getOrThrow(JsonParseException::new);

                builder.put(id, set);
            } catch (Exception e) {
                PocketMobs.LOGGER.error("Couldn't parse data file {} from {}", id, path, e);
            };
        }

        // The whole map is replaced, so ids whose files were removed or now fail to decode are no
        // longer found.
        this.sets = builder.build();

        PocketMobs.LOGGER.info("Loaded {} sets", this.sets.size());
    }

    /**
     * Empty for unknown ids, for ids whose file failed, and for every id before the first reload.
     */
    public Optional<PokemonSet> get(class_2960 id) {
        return Optional.ofNullable(this.sets.get(id));
    }

}
