package kd.sdk.kingscript.types.adapter;

/**
 * Callback of ScriptCollection.forEach: the element, its index and the extra argument.
 */
@FunctionalInterface
public interface ForEachCollectionFunction<E> {
    /**
     * The index counts from 0 in the order the collection is iterated.
     */
    void accept(E element, int index, Object arg);
}
