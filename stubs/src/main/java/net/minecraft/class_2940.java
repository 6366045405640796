/* Stand-in for the game's TrackedData (intermediary class_2940): a key of an entity's tracked data. */
package net.minecraft;

public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    /** getId */
    public int method_12713() {
        return this.id;
    }
}
