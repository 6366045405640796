package dev.solleno.pocketmobs.battle;

/**
 * A side of a battle, named as the simulator names it.
 */
public enum BattleSide {
    P1("p1"),
    P2("p2");

    /**
     * The lowercase form is used in messages, and valueOf relies on each constant being its id
     * uppercased.
     */
    public final String id;

    BattleSide(String id) {
        this.id = id;
    }
}
