/*
 * Adds index-based list operations on top of the collection base. Both levels work on the same
 * list given to the constructor, and this level keeps its own List-typed reference so it needs no
 * casts.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Comparator;
import java.util.List;

import kd.sdk.annotation.SdkScriptWrapper;

/**
 * Base of the script lists, over the wrapped list.
 */
@SdkScriptWrapper(scriptName = "List")
abstract class AbstractScriptList<E> extends AbstractScriptCollection<E> implements ScriptList<E> {
    private final List<E> list;

    AbstractScriptList(List<E> list) {
        super(list);
        this.list = list;
    }

    @Override
    public boolean addAll(int index, ScriptCollection<? extends E> c) {
        // The index must lie between 0 and size, or the list throws IndexOutOfBoundsException.
        return list.addAll(index, c.unwrap());
    }

    @Override
    public void sort(Comparator<? super E> c) {
        list.sort(c);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        list.add(index, element);
    }

    /**
     * A separate name keeps removal by position apart from remove(E), which removes by value.
     */
    @Override
    public E removeByIndex(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(E o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(E o) {
        return list.lastIndexOf(o);
    }
}
