/*
 * A script map wrapper over a HashMap. The public constructors put the entries into a new HashMap,
 * copying any given map.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "HashMap", javaType = HashMap.class)
public class ScriptHashMap<K, V> extends AbstractScriptMap<K, V> {

    /**
     * 包装操作, 不会拷贝
     *
     * @param map 待包装的
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> ScriptHashMap<K, V> sharedOf(HashMap<K, V> map) {
        // Wraps the given map itself through the private constructor, so changes show on both
        // sides.
        return new ScriptHashMap<>(map);
    }

    public ScriptHashMap() {
        super(new HashMap<>());
    }

    public ScriptHashMap(Map<K, V> map) {
        super(new HashMap<>(map));
    }

    /**
     * Private, so sharing happens only through sharedOf; the public Map constructor always copies.
     */
    private ScriptHashMap(HashMap<K, V> map) {
        super(map);
    }
}
