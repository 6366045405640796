/*
 * Stand-in for the game's DataTracker (intermediary class_2945): an entity's tracked values (those the
 * server syncs to clients), keyed by TrackedData registered per entity class.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Object[] values;

    private class_2945(Object[] values) {
        this.values = values;
    }

    /** registerData: ids follow on from those of the superclasses. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        // No id cap here; the game's throws past 254.
        int id = nextId(entityClass);
        NEXT_ID.put(entityClass, id + 1);
        return new class_2940<>(id);
    }

    private static int nextId(Class<?> entityClass) {
        if (NEXT_ID.containsKey(entityClass)) return NEXT_ID.get(entityClass);
        return entityClass == class_1297.class ? 0 : nextId(entityClass.getSuperclass());
    }

    /** get */
    public <T> T method_12789(class_2940<T> key) {
        var value = this.values[key.method_12713()];
        if (value == null) throw new IllegalStateException("Tracked data " + key.method_12713() + " is not registered");
        return (T) value;
    }

    /** set */
    public <T> void method_12778(class_2940<T> key, T value) {
        this.method_12789(key);
        this.values[key.method_12713()] = value;
    }

    /** DataTracker.Builder: the entity adds each of its tracked values with its start value. */
    public static class class_9222 {
        private final Object[] values = new Object[256];

        public class_9222(class_1297 entity) {
        }

        /** add */
        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            if (this.values[key.method_12713()] != null) throw new IllegalArgumentException("Duplicate id value for " + key.method_12713() + "!");
            this.values[key.method_12713()] = value;
            return this;
        }

        /** build */
        public class_2945 method_56914() {
            // Ids that were never added pass here; the game's build throws on them.
            return new class_2945(this.values);
        }
    }
}
