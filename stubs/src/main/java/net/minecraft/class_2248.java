/* Stand-in for the game's Block (intermediary class_2248): a block kind with its slipperiness and solidity. */
package net.minecraft;

public class class_2248 {
    private final float slipperiness;
    private final boolean solid;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(float slipperiness, boolean solid) {
        this.slipperiness = slipperiness;
        this.solid = solid;
    }

    /** getSlipperiness */
    public float method_9499() {
        return this.slipperiness;
    }

    /** getDefaultState */
    public class_2680 method_9564() {
        return this.defaultState;
    }

    boolean solid() {
        return this.solid;
    }
}
