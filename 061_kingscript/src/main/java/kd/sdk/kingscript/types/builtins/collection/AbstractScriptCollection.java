/*
 * Forwards every ScriptCollection operation to the one held Java collection, so a change made from
 * script is seen by any Java code holding that collection, and the reverse. Bulk operations take
 * other script collections and pass their unwrap() result to the held collection. equals, hashCode
 * and toString follow the held collection.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Predicate;

import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.types.adapter.ForEachCollectionFunction;

/**
 * Base of the script collections: every operation works on the wrapped collection itself.
 */
@SdkScriptWrapper(scriptName = "Collection")
abstract class AbstractScriptCollection<E> implements ScriptCollection<E> {
    private final Collection<E> data;

    AbstractScriptCollection(Collection<E> data) {
        this.data = data;
    }

    /**
     * The cast is unchecked: a wrong target type only fails at the caller's assignment, with
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Collection<E>> T getData() {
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
    public boolean contains(E o) {
        return data.contains(o);
    }

    @Override
    public Object[] toArray() {
        return data.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return data.toArray(a);
    }

    @Override
    public boolean add(E e) {
        return data.add(e);
    }

    @Override
    public boolean remove(E o) {
        return data.remove(o);
    }

    @Override
    public boolean containsAll(ScriptCollection<?> c) {
        return data.containsAll(c.unwrap());
    }

    @Override
    public boolean addAll(ScriptCollection<? extends E> c) {
        return data.addAll(c.unwrap());
    }

    @Override
    public boolean removeAll(ScriptCollection<?> c) {
        return data.removeAll(c.unwrap());
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        return data.removeIf(filter);
    }

    @Override
    public boolean retainAll(ScriptCollection<?> c) {
        return data.retainAll(c.unwrap());
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void forEach(ForEachCollectionFunction<E> consume, Object arg) {
        // The index counts from 0 in the collection's iteration order; for a HashSet that order is
        // the set's own, not insertion order.
        int i = 0;
        for (E e : data) {
            consume.accept(e, i++, arg);
        }
    }

    @Override
    public Iterator<E> iterator() {
        return data.iterator();
    }

    @Override
    public boolean equals(Object o) {
        // Because a script collection is unwrapped first, a wrapper over [1, 2] equals another
        // wrapper over an equal list, and also equals a plain ArrayList [1, 2].
        if (o instanceof ScriptCollection) {
            o = ((ScriptCollection<?>) o).unwrap();
        }
        return data.equals(o);
    }

    @Override
    public int hashCode() {
        // Returning the held collection's hash keeps hashCode consistent with equals against plain
        // collections.
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
