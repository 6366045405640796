/* Stand-in for the game's TrackedData (intermediary class_2940): a key of an entity's tracked data. */
package net.minecraft;

public final class class_2940<T> {
    private final int id;

    class_2940(int id) {
        this.id = id;
    }

    /** getId */
    public int method_12713() {
        return this.id;
    }
}
