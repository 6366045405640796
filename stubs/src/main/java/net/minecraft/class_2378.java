/* Stand-in for the game's Registry (intermediary class_2378): id-to-entry lookups, and registration. */
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_2378<T> {
    /** register(registry, id, entry): adds the entry under the id and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** get(id), null when absent */
    T method_10223(class_2960 id);

    /** getId(entry), null when absent */
    class_2960 method_10221(T entry);

    /** getCodec: an entry written as its id string. */
    Codec<T> method_39673();
}
