/*
 * Forwards every ScriptMap operation to the one held Java map, so changes made from script or from
 * Java are seen by both sides. equals unwraps another script map before comparing, and hashCode
 * and toString follow the held map. Unlike the collection base, putAll takes a plain Map.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.types.adapter.ForEachMapFunction;

/**
 * Base of the script maps: every operation works on the wrapped map itself.
 */
@SdkScriptWrapper(scriptName = "Map")
abstract class AbstractScriptMap<K, V> implements ScriptMap<K, V> {
    private final Map<K, V> data;

    AbstractScriptMap(Map<K, V> data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Map<K, V>> T getData() {
        return (T) data;
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return data.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return data.containsValue(value);
    }

    @Override
    public V get(Object key) {
        return data.get(key);
    }

    @Override
    public V put(K key, V value) {
        return data.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return data.remove(key);
    }

    /**
     * The argument is a plain Java map, not a ScriptMap, so nothing is unwrapped here.
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        data.putAll(m);
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public Set<K> keySet() {
        return data.keySet();
    }

    @Override
    public Collection<V> values() {
        return data.values();
    }

    @Override
    public V getOrDefault(K key, V defaultValue) {
        // A key present with a null value gives null, not the default; the default is used only
        // for an absent key.
        return data.getOrDefault(key, defaultValue);
    }

    @Override
    public void forEach(ForEachMapFunction<K, V> consume, Object arg) {
        // The value is passed before the key. Entries come in entrySet order, which is sorted key
        // order for a TreeMap.
        for (Map.Entry<K, V> e : data.entrySet()) {
            consume.accept(e.getValue(), e.getKey(), arg);
        }
    }

    @Override
    public V putIfAbsent(K key, V value) {
        // A key mapped to null counts as absent here, so its null value is replaced.
        return data.putIfAbsent(key, value);
    }

    @Override
    public V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
        // When the mapping function returns null, nothing is stored and null is returned.
        return data.computeIfAbsent(key, mappingFunction);
    }

    @Override
    public boolean equals(Object o) {
        // Unwrapping lets two script maps over equal data compare equal, and lets a script map
        // compare equal to the plain map.
        if (o instanceof ScriptMap) {
            o = ((ScriptMap<?, ?>) o).unwrap();
        }
        return data.equals(o);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
