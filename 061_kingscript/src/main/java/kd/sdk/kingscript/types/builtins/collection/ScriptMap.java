/*
 * The map contract for scripts over a JDK map reached through the internal getData, which unwrap
 * also returns. Unlike the script collection contract, putAll takes a JDK map, and keySet and
 * values return JDK collections. The one-argument forEach hands off to the two-argument form with
 * null as the extra argument.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.types.adapter.ForEachMapFunction;
import kd.sdk.kingscript.types.wrapper.ScriptObjectWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "KMap")
public interface ScriptMap<K, V> extends ScriptObjectWrapper<Map<K, V>> {
    @SdkInternal
    <T extends Map<K, V>> T getData();

    @SdkInternal
    @Override
    default Map<K, V> unwrap() {
        return getData();
    }

    int size();

    boolean isEmpty();

    boolean containsKey(Object key);

    boolean containsValue(Object value);

    V get(Object key);

    V put(K key, V value);

    V remove(Object key);

    void putAll(Map<? extends K, ? extends V> m);

    void clear();

    Set<K> keySet();

    Collection<V> values();

    V getOrDefault(K key, V defaultValue);

    /**
     * 兼容Map赋值给ScriptMap的情形,比如forEach使用
     *
     * @param consume
     */
    default void forEach(ForEachMapFunction<K, V> consume) {
        // Passes null as the extra argument of the two-argument forEach.
        forEach(consume, null);
    }

    void forEach(ForEachMapFunction<K, V> consume, Object arg);

    V putIfAbsent(K key, V value);

    V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction);

}
