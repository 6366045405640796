/* Stand-in for the game's Item (intermediary class_1792): an item kind; use is what a right click does. */
package net.minecraft;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    /** use: nothing for a plain item */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }

    /** Item.Settings */
    public static class class_1793 {
    }
}
