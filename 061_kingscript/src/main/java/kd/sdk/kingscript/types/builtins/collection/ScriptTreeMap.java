/*
 * A script map wrapper over a TreeMap. The public constructors build a TreeMap with natural key
 * ordering, so keys must be mutually comparable. Copying a given map re-sorts it by natural order.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Map;
import java.util.TreeMap;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "TreeMap", javaType = TreeMap.class)
public class ScriptTreeMap<K, V> extends AbstractScriptMap<K, V> {

    /**
     * 包装操作, 不会拷贝
     *
     * @param map 待包装的
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> ScriptTreeMap<K, V> sharedOf(TreeMap<K, V> map) {
        // Wraps the given map, and its comparator, without copying, so changes show on both sides.
        return new ScriptTreeMap<>(map);
    }

    public ScriptTreeMap() {
        super(new TreeMap<>());
    }

    public ScriptTreeMap(Map<K, V> map) {
        super(new TreeMap<>(map));
    }

    private ScriptTreeMap(TreeMap<K, V> map) {
        super(map);
    }

}
