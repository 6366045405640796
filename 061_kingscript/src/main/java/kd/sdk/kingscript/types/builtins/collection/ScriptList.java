/*
 * List operations for scripts, built on the script collection contract. Bulk insert takes a script
 * collection, and subList returns a script list. Removing by position uses its own name,
 * removeByIndex, separate from remove(E).
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Comparator;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "KList")
public interface ScriptList<E> extends ScriptCollection<E> {

    @Override
    boolean containsAll(ScriptCollection<?> c);

    boolean addAll(int index, ScriptCollection<? extends E> c);

    void sort(Comparator<? super E> c);

    E get(int index);

    E set(int index, E element);

    void add(int index, E element);

    /**
     * Named apart from remove(E o), which removes by value.
     */
    E removeByIndex(int index);

    int indexOf(E o);

    int lastIndexOf(E o);

    ScriptList<E> subList(int fromIndex, int toIndex);


}
