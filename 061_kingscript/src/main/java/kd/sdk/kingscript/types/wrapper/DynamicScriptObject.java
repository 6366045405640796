package kd.sdk.kingscript.types.wrapper;

import java.util.Collection;

/**
 * A Java object with members known only at run time, read and written by name from script.
 */
public interface DynamicScriptObject {
    /**
     * A null result cannot tell a missing key from a null value; has can.
     */
    Object get(String key);

    void set(String key, Object value);

    boolean has(String key);

    /**
     * False when the key cannot be removed.
     */
    boolean remove(String key);

    Collection<String> keys();
}
