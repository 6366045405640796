/* Stand-in for the game's SimpleRegistry (intermediary class_2370): a registry kept in maps. */
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Lifecycle;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key, Lifecycle lifecycle) {
        // The lifecycle is ignored, and the registry is never frozen, so entries can be added at
        // any time, unlike the game's registry.
        this.key = key;
    }

    void add(class_2960 id, T entry) {
        if (this.byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + this.key);
        }
        this.byId.put(id, entry);
        this.ids.put(entry, id);
    }

    @Override
    public T method_10223(class_2960 id) {
        return this.byId.get(id);
    }

    @Override
    public class_2960 method_10221(T entry) {
        return this.ids.get(entry);
    }

    @Override
    public Codec<T> method_39673() {
        return json -> Codec.STRING.decode(json).flatMap(s -> {
            class_2960 id;
            try {
                id = class_2960.method_60654(s);
            } catch (IllegalArgumentException e) {
                return DataResult.error(e.getMessage());
            }
            T entry = this.byId.get(id);
            return entry != null ? DataResult.success(entry) : DataResult.error("Unknown registry key in " + this.key + ": " + id);
        });
    }
}
