/*
 * Reloads server data with a temporary pack holding one good set file and three bad ones. It
 * checks that the good set loads, sets from outside the pack still load, and each bad file is
 * skipped without stopping the rest. It also checks that a manager that has never reloaded finds
 * nothing.
 */
package dev.solleno.pocketmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.pocketmobs.set.PackedSet;
import dev.solleno.pocketmobs.set.PokemonSetManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PokemonSetManagerTest {
    @Test
    void reloadParsesSetsAndSkipsBrokenFiles(@TempDir Path pack) throws Exception {
        TestGame.start();
        // Files under data/minecraft/pokemon_sets get ids in the minecraft namespace named after
        // the file, so sheep.json becomes minecraft:sheep.
        var sets = pack.resolve("data/minecraft/pokemon_sets");
        Files.createDirectories(sets);
        Files.writeString(sets.resolve("sheep.json"), "{\"type\": \"pocketmobs:packed_set\", \"packed\": \"Sheep|Wooloo||0|Tackle|||||||\"}");
        // Three bad files follow: cut-off JSON, a type that no registry entry has, and a valid
        // type with no packed field.
        Files.writeString(sets.resolve("broken.json"), "{\"type\": ");
        Files.writeString(sets.resolve("unknown_type.json"), "{\"type\": \"pocketmobs:nope\", \"packed\": \"x\"}");
        Files.writeString(sets.resolve("no_packed.json"), "{\"type\": \"pocketmobs:packed_set\"}");
        try {
            TestGame.reload(List.of(pack));

            var manager = PocketMobs.POKEMON_SET_MANAGER;
            assertEquals(Optional.of(new PackedSet("Sheep|Wooloo||0|Tackle|||||||")), manager.get(class_2960.method_60655("minecraft", "sheep")));
            // The pack has no pig file, so this set is expected to come from data loaded alongside
            // the pack.
            assertEquals("Pig|Tepig||0|Tackle,Ember,Tail Whip|||||||", manager.get(class_2960.method_60655("minecraft", "pig")).orElseThrow().asPacked());
            // zombie has no file at all and stands as the plain missing case next to the three
            // skipped ones.
            for (var skipped : List.of("broken", "unknown_type", "no_packed", "zombie")) {
                assertTrue(manager.get(class_2960.method_60655("minecraft", skipped)).isEmpty(), skipped);
            }
        } finally {
            // The manager is a static shared instance, so the finally block reloads with no packs
            // so that later tests do not see the sheep set.
            TestGame.reload(List.of());
        }
    }

    @Test
    void getBeforeTheFirstReloadFindsNothing() {
        // A new manager that has never been reloaded answers empty rather than throwing.
        assertTrue(new PokemonSetManager().get(class_2960.method_60655("minecraft", "pig")).isEmpty());
    }
}
