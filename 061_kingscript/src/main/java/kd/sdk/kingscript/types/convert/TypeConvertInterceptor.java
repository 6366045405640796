/*
 * Converts values that cross between the Graal polyglot layer and host Java. hook_unwrap strips
 * polyglot Values, ScriptValue, ScriptObjectWrapper and host proxy or host-object boxes down to
 * the underlying Java object. hook_wrap does the reverse: it turns a Java object into the script
 * wrapper made by the adapter registered for its class. The static initializer fills the shared
 * adapter map, class list and config list through TypeAdapters.setup, and opens the Value
 * superclass's "receiver" field by reflection; if either step fails, class initialization fails
 * with a ScriptException. Adapter lookups for wrapping go through getTypeAdapterConfigItem, which
 * caches each class's result in the concurrent map, including a sentinel that means "no adapter".
 */
package kd.sdk.kingscript.types.convert;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.host.HostLanguageService;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.sdk.kingscript.engine.KingScriptContext;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.mixture.Mixture;
import kd.sdk.kingscript.types.ScriptValue;
import kd.sdk.kingscript.types.adapter.TypeAdapters;
import kd.sdk.kingscript.types.adapter.config.TypeAdapterConfigItem;
import kd.sdk.kingscript.types.wrapper.ScriptObjectWrapper;

import org.graalvm.polyglot.Value;

public final class TypeConvertInterceptor {

    /**
     * Sentinel stored in wrapItemMap to record that a class has no adapter, so repeat lookups skip
     * the interface scan. It is compared by identity and is never handed to callers.
     */
    private static final TypeAdapterConfigItem EMPTY_ITEM = new TypeAdapterConfigItem<>(null, null, false, t -> null);
    /**
     * Concurrent because lookups keep adding cache entries at runtime, after setup has filled it.
     */
    private static final Map<Class, TypeAdapterConfigItem> wrapItemMap;
    private static final List<Class> wrapClassList;
    private static final Field valueReceiverField;

    private static List<TypeAdapterConfigItem> adapterConfigItems;

    static {
        wrapItemMap = new ConcurrentHashMap<>();
        wrapClassList = new ArrayList<>();
        adapterConfigItems = new ArrayList<>();
        try {
            TypeAdapters.setup(wrapItemMap
                    , wrapClassList
                    , adapterConfigItems);
            // 实现类型自定义转换的关键点, 强制反射获取host value don't unwrap.
            valueReceiverField = Value.class.getSuperclass().getDeclaredField("receiver");
            // setAccessible lets the field be read whatever its access modifier; if the runtime
            // refuses, the catch turns that into a ScriptException.
            valueReceiverField.setAccessible(true);
        } catch (Throwable e) {
            throw new ScriptException(e);
        }
    }

    /**
     * Returns a read-only view; changes made through the static field still show through it.
     */
    public static List<TypeAdapterConfigItem> getAdapterConfigItems() {
        return Collections.unmodifiableList(adapterConfigItems);
    }

    /**
     * Checks run in a fixed order: null, polyglot Value, ScriptValue, ScriptObjectWrapper, then
     * arrays, then host boxes. Arrays are changed in place in the caller's own array. An element
     * is replaced only when its unwrapped form fits the component type: an Object[] holding a
     * wrapper of a BigDecimal receives the BigDecimal, but a ScriptBigDecimal[] keeps its
     * elements. The array itself then goes on to the host unboxing step.
     */
    public static Object hook_unwrap(final Object value) {
        if (value == null) {
            return null;
        }
        // unwrap js value
        if (value instanceof Value) {
            return unwrapValue((Value) value);
        }
        // unwrap script value
        if (value instanceof ScriptValue) {
            return ((ScriptValue) value).asJavaObject();
        }
        // unwrap ScriptObjectWrapper
        if (value instanceof ScriptObjectWrapper) {
            return ((ScriptObjectWrapper) value).unwrap();
        }
        // unwrap Array
        final Class<?> cls = value.getClass();
        if (cls.isArray()) {
            final Class<?> componentType = cls.getComponentType();
            final int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                // Recursion means nested arrays are unwrapped level by level.
                final Object unwrap = hook_unwrap(Array.get(value, i));
                if (unwrap != null && componentType.isAssignableFrom(unwrap.getClass())) {
                    Array.set(value, i, unwrap);
                }
            }
        }
        // unwrap js proxy object
        return unwrap_HostProxy_or_HostObject(value);
    }

    /**
     * Reads the raw receiver and unboxes it. If the result is still a TruffleObject, meaning no
     * host value was reached, it falls back to the standard Value.as(Object.class) mapping.
     */
    private static Object unwrapValue(Value value) {
        try {
            Object hostObj;
            // 获取未经处理的value
            hostObj = valueReceiverField.get(value);
            hostObj = unwrap_HostProxy_or_HostObject(hostObj);
            if (hostObj instanceof TruffleObject) {
                hostObj = value.as(Object.class);
            }
            return hostObj;
        } catch (IllegalAccessException e) {
            throw new ScriptException(e);
        }
    }

    /**
     * Returns obj unchanged when there is no current KingScriptContext. For a host proxy, the
     * unboxed value is returned only if it is a ScriptObjectWrapper, and then only its unwrapped
     * content; otherwise the proxy itself comes back. A host object, by contrast, is returned
     * unboxed even when it is not a wrapper.
     */
    public static Object unwrap_HostProxy_or_HostObject(Object obj) {
        final KingScriptContext ctx = KingScriptContext.get();
        if (ctx != null) {
            final HostLanguageService hs = ctx.getHostLanguageService();
            // as ProxyObject
            if (hs.isHostProxy(obj)) {
                final Object unwrapObj = hs.unboxProxyObject(obj);
                if (unwrapObj instanceof ScriptObjectWrapper) {
                    return ((ScriptObjectWrapper<?>) unwrapObj).unwrap();
                }
            }
            // as JavaObject
            else {
                if (hs.isHostObject(obj)) {
                    obj = hs.unboxHostObject(obj);
                }
                if (obj instanceof ScriptObjectWrapper) {
                    return ((ScriptObjectWrapper<?>) obj).unwrap();
                }
            }
        }
        return obj;
    }

    /**
     * obj must be non-null, because getClass is called on it. Wrappers and Mixture instances pass
     * through untouched, and classes without an adapter are returned as they are. When an adapter
     * exists, its converter must produce a ScriptObjectWrapper or a TruffleObject, or a
     * ScriptException is thrown.
     */
    public static Object hook_wrap(Object obj) {
        if (obj instanceof ScriptObjectWrapper || obj instanceof Mixture) {
            return obj;
        }
        TypeAdapterConfigItem item = getTypeAdapterConfigItem(obj.getClass());
        if (item != null) {
            obj = item.getConverter().apply(obj);
            if (obj instanceof ScriptObjectWrapper || obj instanceof TruffleObject) {
                return obj;
            }
            throw new ScriptException("Wrap as type error: " + obj + " should implement one of " +
                    "ScriptObjectWrapper or TruffleObject.");
        }
        return obj;
    }

    /**
     * Resolves in three stages. First, an exact cache hit. Second, for class names containing "$"
     * (lambdas, proxies, nested classes), it retries with the superclass, or with the single
     * interface when the superclass is Object. Third, it scans the registered interfaces that cls
     * implements and keeps those whose item includes subtypes. Each result is cached under cls,
     * with EMPTY_ITEM when nothing matches.
     */
    private static TypeAdapterConfigItem getTypeAdapterConfigItem(Class cls) {
        TypeAdapterConfigItem item = wrapItemMap.get(cls);
        if (item == null) {
            // find super real type 解决LambdaMetafactory create Adapter
            String name = cls.getName();
            if (name.contains("$")) { // LambdaMetafactory.metafactory: same to Proxy.newProxyInstance
                Class realCls = cls.getSuperclass();
                if (realCls == Object.class) { // WrapObjectTest$$Lambda$1/821270929
                    Class[] interfaces = cls.getInterfaces();
                    if (interfaces.length == 1) {
                        realCls = interfaces[0];
                    }
                }
                // getSuperclass is null when cls is itself an interface, so that path yields no
                // item.
                item = realCls == null ? null : getTypeAdapterConfigItem(realCls);
                if (item != null) { // cache
                    wrapItemMap.put(cls, item);
                }
            }
        }
        if (item != null) {
            // A cached sentinel is reported to callers as null.
            return item == EMPTY_ITEM ? null : item;
        }
        Map<Class, TypeAdapterConfigItem> assignableMap = null;
        for (Class assignableCls : wrapClassList) {
            // Only interfaces in the list are considered here; a concrete class matches only
            // exactly or through the "$" path.
            if (assignableCls.isInterface()
                    && assignableCls.isAssignableFrom(cls)) { // 注意JDK代理实现的类型是接口
                item = wrapItemMap.get(assignableCls);
                if (item == null) {
                    // The registered interface has no item of its own, so the sentinel is cached
                    // for it and skipped on later scans.
                    wrapItemMap.put(assignableCls, EMPTY_ITEM); // put empty item to cache 提高查找速度
                } else if (item != EMPTY_ITEM && item.isIncludeSubTypes()) {
                    if (assignableMap == null) {
                        assignableMap = new HashMap<>();
                    }
                    assignableMap.put(assignableCls, item);
                }
            }
        }
        if (assignableMap != null) {
            if (assignableMap.size() == 1) {
                item = assignableMap.values().iterator().next();
                wrapItemMap.put(cls, item); // put item to cache
                return item;
            }
            List<Class> assignableClsList = new ArrayList<>(assignableMap.keySet());
            final int N = assignableClsList.size();
            // Prunes supertypes so that only the most specific candidates remain. For an ArrayList
            // with items for both Collection and List, Collection is assignable from List, so
            // Collection's slot becomes null whichever order the HashMap gives; List is left and
            // its item is used.
            for (int i = 0; i < N - 1; i++) {
                Class cls1 = assignableClsList.get(i);
                if (cls1 == null) {
                    continue;
                }
                for (int j = i + 1; j < N; j++) {
                    Class cls2 = assignableClsList.get(j);
                    if (cls2 == null) {
                        continue;
                    }
                    if (cls1.isAssignableFrom(cls2)) {
                        assignableClsList.set(i, null);
                        // cls1 has been discarded, so there is nothing left to compare it against.
                        break;
                    }
                    if (cls2.isAssignableFrom(cls1)) {
                        assignableClsList.set(j, null);
                    }
                }
            }
            final Set<Class> assignableClsSet = new HashSet<>(N);
            for (Class assignableCls : assignableClsList) {
                if (assignableCls != null) {
                    assignableClsSet.add(assignableCls);
                }
            }
            if (assignableClsSet.size() == 1) {
                item = assignableMap.get(assignableClsSet.iterator().next());
                wrapItemMap.put(cls, item); // put item to cache
                return item;
            }
            // Two unrelated interfaces, each registered with subtypes, both still apply. Nothing
            // is cached in this case, so every later lookup for cls throws again.
            throw new ScriptException(
                    cls.getName() + " exists multiple encapsulation possibilities，and it is necessary to " +
                            "clarify the definition of its wrapper, which is the same as the classes of the " +
                            "wrapper: " +
                            assignableClsSet.stream().map(Class::getName).collect(Collectors.toList()));
        }
        // No exact, "$" or interface match was found.
        wrapItemMap.put(cls, EMPTY_ITEM); // put empty item to cache 提高查找速度
        return null;
    }


}
