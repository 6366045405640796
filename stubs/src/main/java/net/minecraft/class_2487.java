/* Stand-in for the game's NbtCompound (intermediary class_2487): named tag values, copied deeply. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /** put (a nested compound) */
    public void method_10566(String key, class_2487 value) {
        this.entries.put(key, value);
    }

    /** getCompound: an empty compound when absent */
    public class_2487 method_10562(String key) {
        return this.entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** putString */
    public void method_10582(String key, String value) {
        this.entries.put(key, value);
    }

    /** getString: "" when absent */
    public String method_10558(String key) {
        return this.entries.get(key) instanceof String s ? s : "";
    }

    /** putDouble */
    public void method_10549(String key, double value) {
        this.entries.put(key, value);
    }

    /** getDouble: 0 when absent */
    public double method_10574(String key) {
        return this.entries.get(key) instanceof Double d ? d : 0.0;
    }

    /** copy */
    public class_2487 method_10553() {
        var copy = new class_2487();
        this.entries.forEach((k, v) -> copy.entries.put(k, v instanceof class_2487 c ? c.method_10553() : v));
        return copy;
    }

    @Override
    public String toString() {
        var sb = new StringBuilder("{");
        // Doubles print bare here (1.5), where the game's SNBT writes 1.5d.
        this.entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v instanceof String s ? '"' + s + '"' : v));
        return sb.append('}').toString();
    }
}
