/* Stand-in for the game's Registries (intermediary class_7923): the built-in registries the part adds to. */
package net.minecraft;

import com.mojang.serialization.Lifecycle;

public final class class_7923 {
    /** ENTITY_TYPE */
    public static final class_2378<class_1299<?>> field_41177 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "entity_type")), Lifecycle.stable());
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "item")), Lifecycle.stable());

    private class_7923() {
    }
}
