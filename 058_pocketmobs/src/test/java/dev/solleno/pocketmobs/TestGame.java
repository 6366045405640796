/*
 * Starts the mod once per JVM through its main entrypoints and builds a fresh world per instance,
 * floored with a 17 by 17 square of blocks at y -1. Tests spawn mobs on that floor, throw a held
 * stack by turning the player toward a point and using the item, and tick until no thrown entity
 * is left. They then take the dropped item back with pickUp, which removes it from the world.
 */
package dev.solleno.pocketmobs;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.standin.ModLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2183;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3857;
import net.minecraft.class_6861;

/** The host's part for the tests: the mod started once, and a flat stand-in world to throw balls in. */
final class TestGame {
    /**
     * Guarded by the synchronized start, so the initializers cannot run twice even if tests run in
     * parallel.
     */
    private static boolean started = false;

    final class_3218 world = new class_3218();

    TestGame() {
        start();
        // Covers x and z from -8 to 8, so throws and spawns must stay within that square to land
        // on blocks.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                this.world.method_8501(new class_2338(x, -1, z), class_2246.field_10340.method_9564());
            }
        }
    }

    /**
     * Every constructor calls this, so it has to be idempotent; a second run would register the
     * same ids again.
     */
    static synchronized void start() {
        if (started) return;
        started = true;
        ModLoader.entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // A first reload with no packs, so the set manager has loaded once before any test uses
        // it.
        reload(List.of());
    }

    static void reload(List<Path> packs) {
        ResourceManagerHelper.get(class_3264.field_14190).reload(new class_6861(class_3264.field_14190, packs));
    }

    class_1297 spawn(class_1299<?> type, double x, double z) {
        // Creates the entity and places it at y 0, on top of the floor layer, before adding it to
        // the world.
        var mob = type.method_5883(this.world);
        mob.method_5814(x, 0, z);
        this.world.method_8649(mob);
        return mob;
    }

    /** The player looks at the target and throws the stack; ticks until the thrown ball is gone. */
    void throwAt(class_3222 player, class_1799 stack, double x, double y, double z) {
        // Puts the stack in the main hand, turns the player toward the target, then uses the item,
        // which is what launches it.
        player.method_6122(class_1268.field_5808, stack);
        player.method_5702(class_2183.class_2184.field_9853, new class_243(x, y, z));
        stack.method_7909().method_7836(this.world, player, class_1268.field_5808);
        // Ticks while any class_3857 entity is in the world, stopping after 100 ticks so that a
        // ball which never lands cannot hang the test.
        for (int i = 0; i < 100 && this.world.entities().stream().anyMatch(e -> e instanceof class_3857); i++) this.tick();
    }

    /** Picks up (removes) the item lying in the world. */
    class_1799 pickUp() {
        // Takes the first item entity and fails the test if none lies in the world.
        var item = (class_1542) this.world.entities().stream().filter(e -> e instanceof class_1542).findFirst().orElseThrow();
        // Removes the item entity so that a later pickUp in the same world cannot find it again.
        item.method_31472();
        return item.method_6983();
    }

    void tick() {
        // Ticks the world once; the supplier always answers true.
        this.world.method_18765(() -> true);
    }
}
