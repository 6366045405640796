/*
 * Throws a mob ball in the test world and checks both outcomes: when it hits a spawned mob, the
 * mob is removed and a captured ball that stores the mob's id is left to pick up; when it hits
 * only the ground, a plain ball with no stored data drops.
 */
package dev.solleno.pocketmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class CaptureTest {
    @Test
    void ballThatHitsAMobStoresItAndRemovesIt() {
        var game = new TestGame();
        var player = new class_3222(game.world, "Alice");
        var pig = game.spawn(class_1299.field_6093, 0, 3);

        // Aims at x 0, z 3, where the pig was spawned, just above ground level, so the ball
        // reaches the mob before the ground.
        game.throwAt(player, new class_1799(PocketMobsItems.MOB_BALL), 0, 0.45, 3);

        assertTrue(pig.method_31481());
        var ball = game.pickUp();
        assertSame(PocketMobsItems.CAPTURED_MOB_BALL, ball.method_7909());
        assertEquals("minecraft:pig", ball.method_57824(class_9334.field_49609).method_57461().method_10558("id"));
    }

    @Test
    void ballThatHitsABlockDropsAsAPlainBall() {
        var game = new TestGame();
        var player = new class_3222(game.world, "Alice");

        // Aims into the block layer at y -1 that TestGame lays, four blocks out, where no mob
        // stands.
        game.throwAt(player, new class_1799(PocketMobsItems.MOB_BALL), 0, -1, 4);

        var ball = game.pickUp();
        assertSame(PocketMobsItems.MOB_BALL, ball.method_7909());
        assertNull(ball.method_57824(class_9334.field_49609));
    }
}
