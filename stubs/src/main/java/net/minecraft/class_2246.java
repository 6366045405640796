/* Stand-in for the game's Blocks (intermediary class_2246): the few block kinds the stand-in world is built of. */
package net.minecraft;

public final class class_2246 {
    /** AIR */
    public static final class_2248 field_10124 = new class_2248(0.6F, false);
    /** STONE */
    public static final class_2248 field_10340 = new class_2248(0.6F, true);

    private class_2246() {
    }
}
