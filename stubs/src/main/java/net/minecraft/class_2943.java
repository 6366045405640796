/* Stand-in for the game's TrackedDataHandlerRegistry (intermediary class_2943): the tracked value kinds the part uses. */
package net.minecraft;

public final class class_2943 {
    /** INTEGER */
    public static final class_2941<Integer> field_13327 = new class_2941<>();
    /** NBT_COMPOUND */
    public static final class_2941<class_2487> field_13318 = new class_2941<>();

    private class_2943() {
    }
}
