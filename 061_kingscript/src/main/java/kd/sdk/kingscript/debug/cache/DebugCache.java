/*
 * A process-wide map of debugging state that any thread may read and change; each call goes
 * straight to one ConcurrentHashMap.
 */
package kd.sdk.kingscript.debug.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of debugging state, by key.
 */
public final class DebugCache {

    private static final Map<String, Object> cache = new ConcurrentHashMap<>();

    private DebugCache() {
    }

    public static Object get(String key) {
        return cache.get(key);
    }

    /**
     * A null key or value throws NullPointerException, since ConcurrentHashMap accepts neither.
     */
    public static void set(String key, Object value) {
        cache.put(key, value);
    }

    public static void remove(String key) {
        cache.remove(key);
    }
}
