/*
 * The collection contract exposed to scripts, kept apart from java.util.Collection. Bulk
 * operations take other script collections rather than JDK ones. The backing JDK collection is
 * reachable only through the internal getData, and unwrap returns the same result. The
 * one-argument forEach hands off to the two-argument form with null as the extra argument.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Collection;
import java.util.function.Predicate;

import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.types.adapter.ForEachCollectionFunction;
import kd.sdk.kingscript.types.wrapper.ScriptObjectWrapper;

/**
 * 定义对Script代码暴露的集合接口, 和jdk里面不相通
 *
 * @param <E>
 */
@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "KCollection")
public interface ScriptCollection<E> extends ScriptObjectWrapper<Collection<E>>, Iterable<E> {
    /**
     * 脚本中不可调用, 内部api
     *
     * @param <T>
     * @return
     */
    @SdkInternal
    <T extends Collection<E>> T getData();

    @SdkInternal
    @Override
    default Collection<E> unwrap() {
        return getData();
    }

    int size();

    boolean isEmpty();

    boolean contains(E o);

    Object[] toArray();

    <T> T[] toArray(T[] a);

    boolean add(E e);

    boolean remove(E o);

    boolean containsAll(ScriptCollection<?> c);

    boolean addAll(ScriptCollection<? extends E> c);

    boolean removeAll(ScriptCollection<?> c);

    boolean removeIf(Predicate<? super E> filter);

    boolean retainAll(ScriptCollection<?> c);

    void clear();

    /**
     * 兼容List赋值给ScriptCollection的情形,比如forEach使用
     *
     * @param consume
     */
    default void forEach(ForEachCollectionFunction<E> consume) {
        // Passes null as the extra argument of the two-argument forEach.
        forEach(consume, null);
    }

    void forEach(ForEachCollectionFunction<E> consume, Object arg);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
