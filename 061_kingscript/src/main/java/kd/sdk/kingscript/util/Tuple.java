/*
 * A mutable pair. toString prints "(a, 1)" for key "a" and value 1, and equals and hashCode remain
 * Object's identity versions.
 */
package kd.sdk.kingscript.util;

/**
 * A pair.
 */
public final class Tuple<K, V> {
    private K key;
    private V value;

    public Tuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
