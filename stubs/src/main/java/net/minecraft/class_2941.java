/* Stand-in for the game's TrackedDataHandler (intermediary class_2941): the kind of a tracked value. */
package net.minecraft;

public final class class_2941<T> {
    private final String name;

    class_2941(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
