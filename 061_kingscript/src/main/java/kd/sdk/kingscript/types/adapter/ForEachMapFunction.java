package kd.sdk.kingscript.types.adapter;

/**
 * Callback of ScriptMap.forEach: the value, its key and the extra argument.
 */
@FunctionalInterface
public interface ForEachMapFunction<K, V> {
    /**
     * The value comes first and the key second, like element then index in
     * ForEachCollectionFunction.
     */
    void accept(V value, K key, Object arg);
}
