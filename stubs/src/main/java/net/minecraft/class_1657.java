/* Stand-in for the game's PlayerEntity (intermediary class_1657): a named player with the stack in each hand. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(this.name);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return this.hands.getOrDefault(hand, class_1799.field_8037);
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        this.hands.put(hand, stack);
    }
}
