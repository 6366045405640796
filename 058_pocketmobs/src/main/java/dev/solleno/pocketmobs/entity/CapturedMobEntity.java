/*
 * Wraps a captured mob as a plain entity that holds the mob's NBT, rebuilds the mob from it to
 * draw and measure it, and runs its own simple falling and sliding physics. The NBT and a
 * hurt-time counter are kept in tracked data so clients can rebuild and flash the mob, and only
 * the NBT is saved. Out of battle it turns back into a captured-ball item after a countdown. When
 * two such entities meet, tryStartBattle links them to one Battle that is advanced from tick while
 * either stays linked, and toPacked and hurt feed that battle.
 */
package dev.solleno.pocketmobs.entity;

import dev.solleno.pocketmobs.PocketMobs;
import dev.solleno.pocketmobs.PocketMobsEntities;
import dev.solleno.pocketmobs.PocketMobsItems;
import dev.solleno.pocketmobs.battle.Battle;
import dev.solleno.pocketmobs.battle.BattleSide;
import dev.solleno.pocketmobs.battle.HasCurrentBattle;
import dev.solleno.pocketmobs.set.PokemonSet;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1313;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2183;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class CapturedMobEntity extends class_1297 {
    /**
     * Serialised mob, synced to clients through tracked data and written to save data under the
     * "entity" key.
     */
    private static final class_2940<class_2487> ENTITY = class_2945.method_12791(CapturedMobEntity.class, class_2943.field_13318);
    /**
     * Ticks of hurt flash left, counted down on the server and copied into the rebuilt mob by
     * getEntity.
     */
    private static final class_2940<Integer> HURT_TIME = class_2945.method_12791(CapturedMobEntity.class, class_2943.field_13327);

    /**
     * Cache of the mob rebuilt from ENTITY, kept so NBT is not parsed on every call.
     */
    private class_1308 entity = null;

    /**
     * Ticks left before an idle mob reverts to an item; at 20 ticks per second, 100 is five
     * seconds.
     */
    private int returnTimer = 100;

    public Battle battle = null;
    private BattleSide side = null;

    /**
     * Set only by the spawning constructor and never saved, so it is null after a reload.
     */
    private class_3222 player = null;

    public CapturedMobEntity(class_1299<CapturedMobEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public CapturedMobEntity(class_1937 world, class_2487 entityNbt, class_3222 player) {
        super(PocketMobsEntities.CAPTURED_MOB, world);

        this.field_6011.method_12778(ENTITY, entityNbt);
        this.player = player;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(ENTITY, new class_2487());
        builder.method_56912(HURT_TIME, 0);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.field_6011.method_12778(ENTITY, nbt.method_10562("entity"));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10566("entity", this.field_6011.method_12789(ENTITY));
    }

    /**
     * Builds the mob from ENTITY once, and returns null (retrying next call) when the NBT does not
     * make a mob. Each call moves the cached mob to this entity's position and angles and copies
     * the tracked hurt time into it, so callers always get an up-to-date copy.
     */
    public class_1308 getEntity() {
        if (this.entity == null) {
            var entityNbt = this.field_6011.method_12789(ENTITY);
            var e = class_1299.method_5892(entityNbt, this.method_37908()).orElse(null);

            if (!(e instanceof class_1308 entity)) {
                return null;
            }

            this.entity = entity;
        }

        this.entity.method_60949(this.method_19538(), this.method_36454(), this.method_36455());
        // All four yaw fields get this entity's yaw, so the body and head face the throw
        // direction.
        this.entity.field_6283 = this.entity.field_6220 = this.entity.field_6241 = this.entity.field_6259 = this.method_36454();
        this.entity.method_33572(false);

        this.entity.field_6235 = this.entity.field_6254 = this.field_6011.method_12789(HURT_TIME);

        return this.entity;
    }

    /**
     * Caches the mob and stores its fresh NBT in tracked data, so clients and saves see the same
     * state.
     */
    public void setEntity(class_1308 entity) {
        this.entity = entity;
        var entityNbt = new class_2487();
        entity.method_5786(entityNbt);
        this.field_6011.method_12778(ENTITY, entityNbt);
    }

    /**
     * Gravity is taken from the wrapped mob, so this falls like the captured creature; without one
     * it is the plain entity's.
     */
    protected double method_7490() {
        var entity = this.getEntity();
        return entity == null ? super.method_7490() : entity.method_56989();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.method_56990();

        // Physics runs every tick while airborne or moving, otherwise every fourth tick, staggered
        // by id: age 6 and id 2 give 8 % 4 == 0, so it moves.
        if (!this.method_24828() || this.method_18798().method_37268() > 1.0E-5F || (this.field_6012 + this.method_5628()) % 4 == 0) {
            this.method_5784(class_1313.field_6308, this.method_18798());
            float friction = 0.98F;
            if (this.method_24828()) {
                // On ground, friction is the block's slipperiness times 0.98, e.g. 0.6 gives 0.588
                // per tick horizontally.
                friction = this.method_37908().method_8320(this.method_23314()).method_26204().method_9499() * 0.98F;
            }

            this.method_18799(this.method_18798().method_18805(friction, 0.98, friction));
            if (this.method_24828()) {
                class_243 velocity = this.method_18798();
                // A downward speed on landing is flipped and halved, so -0.4 becomes 0.2, giving a
                // small bounce.
                if (velocity.field_1351 < 0.0F) {
                    this.method_18799(velocity.method_18805(1.0F, -0.5, 1.0F));
                }
            }
        }

        // Hurt time is counted only on the server; clients get the new value through tracked data.
        if (!this.method_37908().method_8608()) {
            var hurtTime = this.field_6011.method_12789(HURT_TIME);
            if (hurtTime > 0) {
                --hurtTime;
                this.field_6011.method_12778(HURT_TIME, hurtTime);
            }
        }

        if (!this.method_37908().method_8608() && !this.isInBattle()) {
            // The item carries the same NBT, so throwing it again restores this mob.
            if (--this.returnTimer <= 0) {
                var itemStack = new class_1799(PocketMobsItems.CAPTURED_MOB_BALL);
                var nbt = this.field_6011.method_12789(ENTITY);
                itemStack.method_57379(class_9334.field_49609, class_9279.method_57456(nbt));

                this.method_31472();
                this.method_37908().method_8649(new class_1542(
                        this.method_37908(),
                        this.method_23317(),
                        this.method_23318(),
                        this.method_23321(),
                        itemStack
                ));
            }
        }

        // Both linked entities share one Battle, so it gets these calls from each of them every
        // tick.
        if (this.isInBattle()) {
            this.battle.handleMessages();
        }

        if (this.isInBattle()) {
            this.battle.showRequest(this.side);
        }
    }

    public boolean isInBattle() {
        return this.battle != null;
    }

    /**
     * Does nothing when either mob has no player (e.g. it was loaded from disk).
     */
    public void tryStartBattle(CapturedMobEntity opponent) {
        // The casts below need each player object to implement HasCurrentBattle.
        if (this.player == null || opponent.player == null) return;

        this.battle = new Battle(this, this.player, opponent, opponent.player);
        this.side = BattleSide.P1;
        opponent.battle = this.battle;
        opponent.side = BattleSide.P2;

        ((HasCurrentBattle) this.player).setCurrentBattle(this.battle, BattleSide.P1);
        ((HasCurrentBattle) opponent.player).setCurrentBattle(this.battle, BattleSide.P2);

        // Each mob is turned to look at the other once the battle is set up.
        this.method_5702(class_2183.class_2184.field_9851, opponent.method_19538());
        opponent.method_5702(class_2183.class_2184.field_9851, this.method_19538());
    }

    /**
     * Gives the mob's team entry as text: a matching PokemonSet by entity type id if there is one,
     * else a pipe-separated default such as "Mob|Bulbasaur||0|Tackle,Growl|||||||".
     */
    public String toPacked() {
        var entity = this.getEntity();
        // A mob that cannot be rebuilt from its NBT has no type to look up and takes the fallback.
        PokemonSet set = entity == null ? null : PocketMobs.POKEMON_SET_MANAGER.get(class_1299.method_5890(entity.method_5864())).orElse(null);

        if (set == null) {
            var nickname = entity == null ? "Mob" : entity.method_5864().method_35050();
            var species = "Bulbasaur";  // TODO: use correct species
            var ability = "0";  // TODO: use correct ability
            var moves = "Tackle,Growl";

            return "%s|%s||%s|%s|||||||".formatted(nickname, species, ability, moves);
        }

        return set.asPacked();
    }

    /**
     * Deals generic damage to the rebuilt mob and stores its resulting hurt time, so the flash
     * syncs to clients.
     */
    public void hurt() {
        var entity = this.getEntity();
        if (entity != null) {
            entity.method_48922(entity.method_48923().method_48830());
        }
        // When the damage leaves hurt time at 0 (or there is no mob), 20 ticks are used so the hurt
        // flash still shows.
        this.field_6011.method_12778(HURT_TIME, entity == null || entity.field_6254 == 0 ? 20 : entity.field_6254);
    }
}
