package kd.sdk.kingscript.engine.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "localStorage" of a script context (Web Storage API): string items by key, held in memory
 * for the life of the context. Babel's debug logger reads its "debug" setting from it.
 */
public class LocalStorage {

    /**
     * A ConcurrentHashMap rejects null keys, so getItem, setItem or removeItem with a null key
     * throws NullPointerException.
     */
    private final Map<String, String> items = new ConcurrentHashMap<>();

    /**
     * Null when the key is not set.
     */
    public String getItem(String key) {
        return items.get(key);
    }

    public void setItem(String key, String value) {
        // String.valueOf turns a null value into the text "null", so the map never receives a null
        // value.
        items.put(key, String.valueOf(value));
    }

    public void removeItem(String key) {
        items.remove(key);
    }
}
