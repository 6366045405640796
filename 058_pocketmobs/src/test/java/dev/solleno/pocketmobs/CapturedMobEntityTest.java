/*
 * Releases captured mobs built from a bare NBT id and checks their life in the world: the 100-tick
 * return to a ball, a save and load round trip, the hurt flash counting down, and that an id with
 * no matching mob still gives a working entity.
 */
package dev.solleno.pocketmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.pocketmobs.entity.CapturedMobEntity;

import net.minecraft.class_1299;
import net.minecraft.class_2487;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class CapturedMobEntityTest {
    /**
     * Builds the compound with only an id, so everything else about the mob is the entity's
     * default; the third constructor argument is left null.
     */
    static CapturedMobEntity release(TestGame game, String id) {
        var nbt = new class_2487();
        nbt.method_10582("id", id);
        var mob = new CapturedMobEntity(game.world, nbt, null);
        game.world.method_8649(mob);
        return mob;
    }

    @Test
    void outsideABattleItTurnsBackIntoItsBallAfterFiveSeconds() {
        var game = new TestGame();
        var mob = release(game, "minecraft:pig");

        // 99 ticks leave the mob in place and the 100th removes it, so five seconds here is 100
        // ticks at 20 ticks a second.
        for (int i = 0; i < 99; i++) game.tick();
        assertFalse(mob.method_31481());
        game.tick();

        assertTrue(mob.method_31481());
        var ball = game.pickUp();
        assertSame(PocketMobsItems.CAPTURED_MOB_BALL, ball.method_7909());
        assertEquals("minecraft:pig", ball.method_57824(class_9334.field_49609).method_57461().method_10558("id"));
    }

    @Test
    void saveAndLoadKeepTheMob() {
        var game = new TestGame();
        var mob = release(game, "minecraft:cow");
        var nbt = new class_2487();

        // Writes the entity into the compound, then rebuilds it from that compound, so the loaded
        // copy has to come back as a CapturedMobEntity holding the same mob type and the same
        // packed text.
        assertTrue(mob.method_5786(nbt));
        var loaded = (CapturedMobEntity) class_1299.method_5892(nbt, game.world).orElseThrow();

        assertSame(class_1299.field_6085, loaded.getEntity().method_5864());
        assertEquals(mob.toPacked(), loaded.toPacked());
    }

    @Test
    void hurtFlashesTheMobAndCountsDown() {
        var game = new TestGame();
        var mob = release(game, "minecraft:pig");

        mob.hurt();
        // The hurt call sets the counter to 10, and each tick lowers it by one.
        assertEquals(10, mob.getEntity().field_6235);
        game.tick();
        assertEquals(9, mob.getEntity().field_6235);
    }

    @Test
    void aMobThatCannotBeRebuiltStillTicksHurtsAndBattles() {
        var game = new TestGame();
        // No mob type matches this id, so getEntity is null, yet tick and hurt must not throw.
        var mob = release(game, "minecraft:not_a_mob");

        assertNull(mob.getEntity());
        game.tick();
        mob.hurt();
        // The packed text still comes out as a fixed default set, which does not depend on the
        // unknown id.
        assertEquals("Mob|Bulbasaur||0|Tackle,Growl|||||||", mob.toPacked());
    }
}
