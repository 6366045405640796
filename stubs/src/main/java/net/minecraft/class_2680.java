/* Stand-in for the game's BlockState (intermediary class_2680): a block in the world. */
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return this.block;
    }

    /** Whether entities collide with it (full cube or nothing in this stand-in). */
    boolean blocksMovement() {
        return this.block.solid();
    }
}
