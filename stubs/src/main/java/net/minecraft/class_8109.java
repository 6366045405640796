/* Stand-in for the game's DamageSources (intermediary class_8109): the world's damage sources. */
package net.minecraft;

public final class class_8109 {
    /**
     * Built from a name here; the game's damage sources come from the world's damage-type
     * registry.
     */
    private final class_1282 generic = new class_1282("generic");

    /** generic */
    public class_1282 method_48830() {
        return this.generic;
    }
}
