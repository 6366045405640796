/*
 * Plays battles in a TestGame world. Throwing captured-mob balls releases mobs, and a second mob
 * landing next to a free one starts a battle between their throwers. The players' chat then drives
 * the battle in a real simulator process until it ends. Other tests check that a reloaded mob
 * takes no part and that an empty captured ball drops as an item.
 */
package dev.solleno.pocketmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.pocketmobs.battle.BattleSide;
import dev.solleno.pocketmobs.battle.HasCurrentBattle;
import dev.solleno.pocketmobs.entity.CapturedMobEntity;

import java.util.HashSet;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class BattleTest {
    /**
     * A captured ball whose attached compound holds only the mob's id, for example minecraft:pig.
     */
    static class_1799 capturedBall(String id) {
        var nbt = new class_2487();
        nbt.method_10582("id", id);
        var ball = new class_1799(PocketMobsItems.CAPTURED_MOB_BALL);
        ball.method_57379(class_9334.field_49609, class_9279.method_57456(nbt));
        return ball;
    }

    static List<CapturedMobEntity> capturedMobs(TestGame game) {
        return game.world.entities().stream().filter(e -> e instanceof CapturedMobEntity).map(e -> (CapturedMobEntity) e).toList();
    }

    /**
     * getLast throws on an empty list, which is why the battle loop checks isEmpty first.
     */
    static class_2561 last(class_3222 player) {
        return player.receivedMessages().getLast();
    }

    @Test
    void releaseNextToAFreeMobStartsABattlePlayedInChatToAWinner() throws Exception {
        var game = new TestGame();
        var alice = new class_3222(game.world, "Alice");
        var bob = new class_3222(game.world, "Bob");
        bob.method_5814(4, 0, 0);
        var carol = new class_3222(game.world, "Carol");

        game.throwAt(alice, capturedBall("minecraft:pig"), 1, -1, 3);
        var pig = capturedMobs(game).getFirst();
        // A lone mob has no opponent, so the battle starts only once the cow lands.
        assertFalse(pig.isInBattle());
        game.throwAt(bob, capturedBall("minecraft:cow"), 3, -1, 3);

        var battle = ((HasCurrentBattle) alice).getCurrentBattle();
        assertNotNull(battle);
        assertSame(battle, ((HasCurrentBattle) bob).getCurrentBattle());
        assertTrue(capturedMobs(game).stream().allMatch(CapturedMobEntity::isInBattle));

        alice.field_13987.onChatLine("good luck");
        assertEquals("<Alice> good luck", last(bob).getString());
        ((HasCurrentBattle) carol).setCurrentBattle(battle, BattleSide.P1);
        carol.field_13987.onChatLine("> move 1");
        assertEquals("pocketmobs.battle.wrong_player", ((class_5250) last(carol)).key());
        assertEquals("<Alice> good luck", last(bob).getString());
        ((HasCurrentBattle) carol).setCurrentBattle(null, null);

        // Holds the request texts already answered, so a request that stays the last message over
        // several ticks gets only one reply.
        var answered = new HashSet<class_2561>();
        // If the simulator gets stuck, the loop ends after 60 seconds and the assertions below
        // fail instead of the test hanging.
        long deadline = System.currentTimeMillis() + 60_000;
        while (pig.isInBattle() && System.currentTimeMillis() < deadline) {
            game.tick();
            for (var player : List.of(alice, bob)) {
                if (!player.receivedMessages().isEmpty() && last(player) instanceof class_5250 t
                        && "pocketmobs.battle.request".equals(t.key()) && answered.add(t)) {
                    // Always picks the first move; Battle.write strips the > and sends the rest as
                    // that side's choice.
                    player.field_13987.onChatLine("> move 1");
                }
            }
            // Gives the reader thread time to collect the simulator's next messages.
            Thread.sleep(10);
        }

        assertFalse(pig.isInBattle());
        assertNull(((HasCurrentBattle) alice).getCurrentBattle());
        assertTrue(alice.receivedMessages().stream().anyMatch(m -> m.getString().equals("Pig used Tackle!")));
        assertTrue(bob.receivedMessages().stream().anyMatch(m -> m.getString().matches("(Alice|Bob) won the battle!")));
    }

    @Test
    void mobLoadedFromDiskIsNoOpponent() {
        var game = new TestGame();
        var alice = new class_3222(game.world, "Alice");
        var bob = new class_3222(game.world, "Bob");

        game.throwAt(alice, capturedBall("minecraft:pig"), 1, -1, 3);
        var saved = capturedMobs(game).getFirst();
        var nbt = new class_2487();
        // The pig is written to a compound and rebuilt from it as a new entity, the way a mob
        // comes back from disk, before the cow lands nearby.
        saved.method_5786(nbt);
        saved.method_31472();
        var loaded = (CapturedMobEntity) class_1299.method_5892(nbt, game.world).orElseThrow();
        game.world.method_8649(loaded);

        game.throwAt(bob, capturedBall("minecraft:cow"), 2, -1, 3);

        assertEquals(2, capturedMobs(game).size());
        assertTrue(capturedMobs(game).stream().noneMatch(CapturedMobEntity::isInBattle));
        assertNull(((HasCurrentBattle) bob).getCurrentBattle());
    }

    @Test
    void capturedBallWithoutAMobDropsAsAnItem() {
        var game = new TestGame();
        var alice = new class_3222(game.world, "Alice");

        // A plain stack with no attached compound, so no mob can be released.
        game.throwAt(alice, new class_1799(PocketMobsItems.CAPTURED_MOB_BALL), 0, -1, 3);

        assertTrue(capturedMobs(game).isEmpty());
        assertSame(PocketMobsItems.CAPTURED_MOB_BALL, game.pickUp().method_7909());
    }
}
