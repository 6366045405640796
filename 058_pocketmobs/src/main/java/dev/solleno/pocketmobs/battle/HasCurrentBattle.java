package dev.solleno.pocketmobs.battle;

/**
 * Given to the server player by a mixin: the battle the player takes part in, null when none.
 */
public interface HasCurrentBattle {
    Battle getCurrentBattle();

    /**
     * Battle.end clears the battle by passing null for both arguments.
     */
    void setCurrentBattle(Battle battle, BattleSide side);
}
