/*
 * Registers six Java types (BigDecimal, ArrayList, HashMap, TreeMap, HashSet, TreeSet) for
 * wrapping when they pass to script, and tells which script objects need no wrapper. setup builds
 * one item per type, each with includeSubTypes false and a converter that hands the instance to
 * the matching script type's sharedOf. It then appends every item to the three caller-supplied
 * structures in the same order, so the list of types and the list of items line up index for
 * index.
 */
package kd.sdk.kingscript.types.adapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import kd.sdk.kingscript.types.ScriptObject;
import kd.sdk.kingscript.types.adapter.config.TypeAdapterConfigItem;
import kd.sdk.kingscript.types.builtins.collection.ScriptArrayList;
import kd.sdk.kingscript.types.builtins.collection.ScriptHashMap;
import kd.sdk.kingscript.types.builtins.collection.ScriptHashSet;
import kd.sdk.kingscript.types.builtins.collection.ScriptTreeMap;
import kd.sdk.kingscript.types.builtins.collection.ScriptTreeSet;
import kd.sdk.kingscript.types.builtins.number.ScriptBigDecimal;
import kd.sdk.kingscript.types.wrapper.ScriptObjectWrapper;

/**
 * The Java types that scripts see through a wrapper: BigDecimal and the JDK collections (shared,
 * not copied).
 */
public final class TypeAdapters {
    private TypeAdapters() {
    }

    /**
     * Fills the lookup structures of TypeConvertInterceptor: items by Java type, the registered
     * types, and the items in registration order.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void setup(Map<Class, TypeAdapterConfigItem> wrapItemMap, List<Class> wrapClassList,
        List<TypeAdapterConfigItem> adapterConfigItems) {
        // Items are collected first so the map and both lists all receive them in one order.
        List<TypeAdapterConfigItem<?>> items = new ArrayList<>();
        items.add(new TypeAdapterConfigItem<>(BigDecimal.class, ScriptBigDecimal.class, false,
            ScriptBigDecimal::sharedOf));
        items.add(new TypeAdapterConfigItem<>(ArrayList.class, ScriptArrayList.class, false,
            list -> ScriptArrayList.sharedOf((ArrayList<Object>) list)));
        items.add(new TypeAdapterConfigItem<>(HashMap.class, ScriptHashMap.class, false,
            map -> ScriptHashMap.sharedOf((HashMap<Object, Object>) map)));
        items.add(new TypeAdapterConfigItem<>(TreeMap.class, ScriptTreeMap.class, false,
            map -> ScriptTreeMap.sharedOf((TreeMap<Object, Object>) map)));
        items.add(new TypeAdapterConfigItem<>(HashSet.class, ScriptHashSet.class, false,
            set -> ScriptHashSet.sharedOf((HashSet<Object>) set)));
        items.add(new TypeAdapterConfigItem<>(TreeSet.class, ScriptTreeSet.class, false, ScriptTreeSet::sharedOf));
        // The loop variable is raw because the items carry wildcard types while the target
        // structures are raw.
        for (TypeAdapterConfigItem item : items) {
            // A second setup call on the same structures replaces each map entry but appends
            // duplicates to both lists.
            wrapItemMap.put(item.getJavaType(), item);
            wrapClassList.add(item.getJavaType());
            adapterConfigItems.add(item);
        }
    }

    /**
     * A script object that is not a wrapper stands for itself in script.
     */
    public static boolean isWrapSelfObjectType(Object object) {
        // A null argument gives false, since instanceof is false for null.
        return object instanceof ScriptObject && !(object instanceof ScriptObjectWrapper);
    }
}
