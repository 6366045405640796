/*
 * A script set wrapper over a HashSet. The public constructors fill a new HashSet, copying any
 * given set.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.HashSet;
import java.util.Set;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "HashSet", javaType = HashSet.class)
public class ScriptHashSet<E> extends AbstractScriptSet<E> {

    /**
     * 包装操作, 不会拷贝
     *
     * @param set 待包装的
     * @param <E>
     * @return
     */
    public static <E> ScriptHashSet<E> sharedOf(HashSet<E> set) {
        // Wraps the given set itself through the private constructor, so later changes show on
        // both sides.
        return new ScriptHashSet<>(set);
    }

    public ScriptHashSet() {
        super(new HashSet<>());
    }

    public ScriptHashSet(Set<E> set) {
        super(new HashSet<>(set));
    }

    /**
     * Private, so sharing happens only through sharedOf; the public Set constructor always copies.
     */
    private ScriptHashSet(HashSet<E> set) {
        super(set);
    }
}
