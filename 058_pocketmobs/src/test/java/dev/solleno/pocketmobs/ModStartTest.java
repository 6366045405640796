/*
 * Starts the mod once and checks that each object it keeps in a static field is the same instance
 * the registries return for its id. It also checks that the set manager is listed as a server data
 * reload listener, which is how later reloads reach it.
 */
package dev.solleno.pocketmobs;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.pocketmobs.set.PokemonSetType;
import dev.solleno.pocketmobs.set.PokemonSetTypes;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void initializerRegistersEverythingTheModLooksUp() {
        // Runs the main initializers unless an earlier test in this JVM already ran them.
        TestGame.start();

        // assertSame rather than assertEquals, so the lookup must return the very object in the
        // static field, not just an equal one.
        assertSame(PocketMobsEntities.CAPTURED_MOB, class_7923.field_41177.method_10223(class_2960.method_60655("pocketmobs", "captured_mob")));
        assertSame(PocketMobsEntities.THROWN_MOB_BALL, class_7923.field_41177.method_10223(class_2960.method_60655("pocketmobs", "thrown_mob_ball")));
        assertSame(PocketMobsEntities.THROWN_CAPTURED_MOB_BALL, class_7923.field_41177.method_10223(class_2960.method_60655("pocketmobs", "thrown_captured_mob_ball")));
        assertSame(PocketMobsItems.MOB_BALL, class_7923.field_41178.method_10223(class_2960.method_60655("pocketmobs", "mob_ball")));
        assertSame(PocketMobsItems.CAPTURED_MOB_BALL, class_7923.field_41178.method_10223(class_2960.method_60655("pocketmobs", "captured_mob_ball")));
        assertSame(PokemonSetTypes.PACKED_SET, PokemonSetType.REGISTRY.method_10223(class_2960.method_60655("pocketmobs", "packed_set")));
        // Without this listener, TestGame.reload would never reach the set manager and no set
        // would load.
        assertTrue(ResourceManagerHelper.get(class_3264.field_14190).listeners().contains(PocketMobs.POKEMON_SET_MANAGER));
    }
}
