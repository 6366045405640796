/*
 * Exposes a Java object to scripts as a proxy and resolves member reads and writes against three
 * sources in turn. First comes the object's polyglot Value view, then bean-style get/is/set
 * members on that view, then an optional DynamicScriptObject for keys known only at runtime. wrap
 * pairs the original Java object with its Value. The constructor converts that Value back to Java
 * to find the wrapper object, and checks that the wrapper still leads to the same host object.
 * unwrap returns the original Java object.
 */
package kd.sdk.kingscript.types.wrapper;

import java.util.Set;
import java.util.TreeSet;

import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.engine.KingScriptContext;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.types.ScriptExecutable;
import kd.sdk.kingscript.types.ScriptObject;
import kd.sdk.kingscript.types.Types;
import kd.sdk.kingscript.types.adapter.TypeAdapters;
import kd.sdk.kingscript.types.builtins.ScriptExecutableWrapper;
import kd.sdk.kingscript.util.BeanUtil;
import kd.sdk.kingscript.util.Todo;

import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.proxy.ProxyExecutable;

public final class DynamicScriptProxyWrapper implements ScriptProxyWrapper<Object> {

    /**
     * The original host object; javaBeanWrapper is what js2java gives back from jsObject, which is
     * either an adapter's wrapper or the bean itself.
     */
    private final Object javaBean;
    private final Object javaBeanWrapper;
    private final Value jsObject;
    /**
     * Taken from the wrapper first, then the bean; it stays null if neither is a
     * DynamicScriptObject, and the dynamic fallbacks are then skipped.
     */
    private DynamicScriptObject dynamicMemberLookup;

    public static DynamicScriptProxyWrapper wrap(final Object object) {
        return wrap(object, true);
    }

    private static DynamicScriptProxyWrapper wrap(final Object object, final boolean checkIfScriptObject) {
        if(checkIfScriptObject) {
            checkIfScriptObject(object);
        }
        if (object instanceof DynamicScriptProxyWrapper) {
            return (DynamicScriptProxyWrapper) object;
        }
        Value jsObject;
        Object javaBean;
        // For a Value input, the host object is derived from it rather than passed in.
        if (object instanceof Value) {
            jsObject = (Value) object;
            javaBean = Types.js2java(jsObject);
        } else {
            // These objects become a host object through the variant that skips hook_wrap's
            // adapter conversion, so scripts see the object itself. This branch needs a current
            // KingScriptContext.
            if (TypeAdapters.isWrapSelfObjectType(object)) {
                // 创建自由persistence value
                final KingScriptContext ctx = KingScriptContext.get();
                final Object hostObject = ctx.getHostLanguageService()
                        .toHostObject_no_hook_wrap(ctx.getHostContext(), object);
                jsObject = ctx.getContext().asValue(hostObject);
            } else {
                jsObject = Types.java2js(object);
            }
            javaBean = object;
        }
        return new DynamicScriptProxyWrapper(javaBean, jsObject);
    }

    private static void checkIfScriptObject(final Object object) {
        final Class<?> cls =object.getClass();
        if (!ScriptObject.class.isAssignableFrom(cls)) {
            throw new ScriptException("wrap " + cls.getName() + " should implement "
                    + ScriptObject.class.getName() + ".");
        }
        if (cls.getAnnotation(SdkScriptWrapper.class) == null) {
            throw new ScriptException("wrap " + cls.getName() + " should mark annotation @"
                    + SdkScriptWrapper.class.getSimpleName());
        }
    }

    private DynamicScriptProxyWrapper(Object javaBean, Value jsObject) {
        this.javaBean = javaBean;
        Object javaBeanWrapper = Types.js2java(jsObject);
        this.javaBeanWrapper = javaBeanWrapper;
        this.jsObject = jsObject;
        if (javaBeanWrapper instanceof DynamicScriptObject) {
            this.dynamicMemberLookup = (DynamicScriptObject) javaBeanWrapper;
        } else if (javaBean instanceof DynamicScriptObject) {
            this.dynamicMemberLookup = (DynamicScriptObject) javaBean;
        }
        checkWrapper();
    }

    private void checkWrapper() {
        // Passes when the wrapper is the bean itself or unwraps to it by identity. An adapter that
        // wraps a copy of the bean fails here.
        if (javaBeanWrapper != javaBean && Types.js2java(javaBeanWrapper) != javaBean) {
            throw new ScriptException("wrapper " + javaBeanWrapper.getClass().getSimpleName() + " not shared with host "
                    + javaBean.getClass().getSimpleName() + ", check the TypeAdapterConfig configuration and "
                    + javaBeanWrapper.getClass().getSimpleName() + "'s implement.");
        }
    }

    @Override
    public Object unwrap() {
        return javaBean;
    }

    /**
     * Lookup order is: a direct member, then a getter called with no arguments, then the dynamic
     * store. For key "name" the getter tried is getName, then isName. Dynamic values are converted
     * to script form before they are returned.
     */
    @Override
    public Object getMember(String key) {
        if(jsObject.hasMember(key)) {
            return jsObject.getMember(key);
        }
        final Value getter = getGetter(key);
        if(getter != null && getter.canExecute()) {
            return getter.execute();
        }
        if(dynamicMemberLookup != null) {
            return Types.java2js(dynamicMemberLookup.get(key));
        }
        throw new ScriptException("No such member: " + key
                + " @" + javaBean.getClass().getSimpleName()
                + " or @" + javaBeanWrapper.getClass().getSimpleName());
    }

    /**
     * Follows the same order as getMember, with setName called with the value. In the dynamic
     * store, an entry that is executable is invoked with the value as its single argument instead
     * of being replaced; any other entry is overwritten with the value converted to Java.
     */
    @Override
    public void putMember(String key, Value value) {
        if(jsObject.hasMember(key)) {
            jsObject.putMember(key, value);
            return;
        }
        final Value setter = getSetter(key);
        if(setter != null && setter.canExecute()) {
            setter.execute(value);
            return;
        }
        if(dynamicMemberLookup != null) {
            final Object obj = dynamicMemberLookup.get(key);
            if(obj instanceof ScriptExecutable) {
                Todo.todo("处理多参数的情况");
                ScriptExecutableWrapper.sharedOf((ScriptExecutable) obj)
                        .execute(value);
            } else if(obj instanceof ProxyExecutable) {
                ((ProxyExecutable) obj).execute(value);
            } else {
                dynamicMemberLookup.set(key, Types.js2java(value));
            }
            return;
        }
        throw new ScriptException("No such member: " + key
                + " @" + javaBean.getClass().getSimpleName()
                + " or @" + javaBeanWrapper.getClass().getSimpleName());
    }

    /**
     * Either returns true or throws; it never returns false.
     */
    public boolean removeMember(String key) {
        if (dynamicMemberLookup == null || !dynamicMemberLookup.remove(key)) {
            throw new UnsupportedOperationException("removeMember() not supported.");
        }
        return true;
    }

    @Override
    public Object getMemberKeys() {
        // The TreeSet sorts and deduplicates, so a key found both on the Value and in the dynamic
        // store appears once. Names reachable only through a getter, such as "name" from getName,
        // are not listed, although hasMember reports them.
        Set<String> members = new TreeSet<>(jsObject.getMemberKeys());
        if(dynamicMemberLookup != null) {
            members.addAll(dynamicMemberLookup.keys());
        }
        return members.toArray(new String[members.size()]);
    }

    @Override
    public boolean hasMember(String key) {
        return getGetter(key) != null
                || jsObject.hasMember(key)
                || (dynamicMemberLookup != null && dynamicMemberLookup.has(key));
    }

    private Value getGetter(String key) {
        // Value.getMember returns null for a missing member, which is what makes the "is" fallback
        // and the null checks by callers work.
        Value getter = jsObject.getMember("get" + BeanUtil.firstLetterUpperCase(key));
        if(getter == null) {
            getter = jsObject.getMember("is" + BeanUtil.firstLetterUpperCase(key));
        }
        return getter;
    }

    private Value getSetter(String key) {
        return jsObject.getMember("set" + BeanUtil.firstLetterUpperCase(key));
    }

}
