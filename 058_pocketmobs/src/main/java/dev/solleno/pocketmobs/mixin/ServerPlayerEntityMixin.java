/*
 * Gives every server player a field holding the battle it takes part in, reached by casting the
 * player to HasCurrentBattle.
 */
package dev.solleno.pocketmobs.mixin;

import dev.solleno.pocketmobs.battle.Battle;
import dev.solleno.pocketmobs.battle.BattleSide;
import dev.solleno.pocketmobs.battle.HasCurrentBattle;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_3222.class)
public class ServerPlayerEntityMixin implements HasCurrentBattle {
    @Unique
    private Battle currentBattle = null;

    @Override
    public Battle getCurrentBattle() {
        return this.currentBattle;
    }

    @Override
    public void setCurrentBattle(Battle battle, BattleSide side) {
        // The battle itself knows which side the player plays.
        this.currentBattle = battle;
    }
}
