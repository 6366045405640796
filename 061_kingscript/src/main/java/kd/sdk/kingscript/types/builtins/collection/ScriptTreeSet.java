/*
 * A script set wrapper over a TreeSet. The public constructors build a TreeSet with natural
 * ordering, so elements must be mutually comparable. Copying a given set re-sorts it by natural
 * order.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Set;
import java.util.TreeSet;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "TreeSet", javaType = TreeSet.class)
public class ScriptTreeSet<E> extends AbstractScriptSet<E> {

    /**
     * 包装操作, 不会拷贝
     *
     * @param set 待包装的
     * @param <E>
     * @return
     */
    public static ScriptTreeSet sharedOf(TreeSet set) {
        // Wraps the given set, and its comparator, without copying, so later changes show on both
        // sides.
        return new ScriptTreeSet<>(set);
    }

    public ScriptTreeSet() {
        super(new TreeSet<>());
    }

    public ScriptTreeSet(Set<E> set) {
        super(new TreeSet<>(set));
    }

    private ScriptTreeSet(TreeSet<E> set) {
        super(set);
    }
}
