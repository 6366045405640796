/*
 * A script list wrapper over an ArrayList. The public constructors build a fresh ArrayList and
 * copy any list they are given. sharedOf wraps the caller's list directly, so later changes on
 * either side show in both.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.ArrayList;
import java.util.List;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "ArrayList", javaType = ArrayList.class)
public class ScriptArrayList<E> extends AbstractScriptList<E> implements ScriptList<E> {
    /**
     * Field initializers run after the base constructor, so getData is read only once the base is
     * built.
     */
    private final ArrayList<E> data = super.getData();

    /**
     * 包装操作, 不会拷贝
     *
     * @param list
     * @param <E>
     * @return
     */
    public static <E> ScriptArrayList<E> sharedOf(ArrayList<E> list) {
        return new ScriptArrayList<>(list);
    }

    public ScriptArrayList() {
        this(0);
    }

    public ScriptArrayList(int initialCapacity) {
        super(new ArrayList<E>(initialCapacity));
    }

    public ScriptArrayList(List<E> list) {
        super(new ArrayList<>(list));
    }

    private ScriptArrayList(ArrayList<E> list) {
        super(list);
    }

    @Override
    public ScriptList<E> subList(int fromIndex, int toIndex) {
        // The subList view has the static type List rather than ArrayList, so the copying public
        // constructor is chosen and the result does not share storage with this list.
        return new ScriptArrayList<>(data.subList(fromIndex, toIndex));
    }
}
