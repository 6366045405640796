/* Stand-in for the game's ItemStack (intermediary class_1799): a count of an item with its components. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem */
    public class_1792 method_7909() {
        // The EMPTY stack gives null here; the game's EMPTY gives air.
        return this.item;
    }

    /** decrement */
    public void method_7934(int amount) {
        this.count -= amount;
    }

    /** copyWithCount */
    public class_1799 method_46651(int count) {
        var copy = new class_1799(this.item, count);
        copy.components.putAll(this.components);
        return copy;
    }

    /** set: a component */
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) this.components.put(type, value);
    }

    /** get: a component, or null */
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) this.components.get(type);
    }

    @Override
    public String toString() {
        return this.count + " " + this.item;
    }
}
