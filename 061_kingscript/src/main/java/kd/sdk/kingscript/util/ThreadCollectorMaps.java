package kd.sdk.kingscript.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values collected by the current thread's {@link ThreadCollector} (its value is a map). The
 * script engine publishes "HostContext" and "HostLanguageService" here while a context is built.
 */
public final class ThreadCollectorMaps {
    private ThreadCollectorMaps() {
    }

    /**
     * Does nothing when no collector is open on this thread.
     */
    public static void putIfHasThreadCollector(String key, Object value) {
        // Assumes the open collector holds a map. A collector holding another value type makes
        // getValue fail here with ClassCastException.
        ThreadCollector<Map<String, Object>> tc = ThreadCollector.get();
        if (tc != null) {
            Map<String, Object> map = tc.getValue();
            // The map is created on the first put, so a collector nothing was published to keeps a
            // null value.
            if (map == null) {
                map = new HashMap<>();
                tc.setValue(map);
            }
            // A later put under the same key replaces the earlier value.
            map.put(key, value);
        }
    }

    /**
     * Null when no collector is open or nothing was published under the key.
     */
    public static Object getIfHasThreadCollector(String key) {
        ThreadCollector<Map<String, Object>> tc = ThreadCollector.get();
        if (tc == null || tc.getValue() == null) {
            return null;
        }
        return tc.getValue().get(key);
    }
}
