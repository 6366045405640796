/* Stand-in for the game's ItemEntity (intermediary class_1542): an item stack lying in the world. */
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        this.method_5814(x, y, z);
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() {
        return this.stack;
    }

    @Override
    protected double method_7490() {
        return 0.04;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.method_56990();
        this.method_5784(class_1313.field_6308, this.method_18798());
        // Slows every axis by 0.98 even on the ground, unlike the game, which also applies the
        // block's friction when grounded.
        this.method_18799(this.method_18798().method_18805(0.98, 0.98, 0.98));
    }
}
