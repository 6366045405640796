// Stand-in for the GraalJS realm: the global object and module map of one context, and the realm
// current on a thread.
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.js.runtime.objects.JSModuleLoader;
import com.oracle.truffle.js.runtime.objects.JSModuleRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JSRealm {
    private static final ThreadLocal<JSRealm> CURRENT = new ThreadLocal<>();

    private final JSContext context;
    private final DynamicObject globalObject;
    private final Map<String, JSModuleRecord> moduleMap = new ConcurrentHashMap<>();
    private final JSModuleLoader moduleLoader;
    private volatile Object kingScriptEngine;

    public JSRealm(JSContext context, DynamicObject globalObject, JSModuleLoader moduleLoader) {
        this.context = context;
        this.globalObject = globalObject;
        this.moduleLoader = moduleLoader;
    }

    /**
     * The realm current on this thread (the node argument is not used).
     */
    public static JSRealm get(Object node) {
        // GraalJS finds the realm through the context entered on the thread; here it is only what
        // setCurrentRealm last stored for this thread.
        return CURRENT.get();
    }

    public static void setCurrentRealm(JSRealm realm) {
        if (realm == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(realm);
        }
    }

    public JSContext getContext() {
        return context;
    }

    public DynamicObject getGlobalObject() {
        return globalObject;
    }

    public Map<String, JSModuleRecord> getModuleMap() {
        return moduleMap;
    }

    public JSModuleLoader getModuleLoader() {
        return moduleLoader;
    }

    public Object getKingScriptEngine() {
        return kingScriptEngine;
    }

    public void setKingScriptEngine(Object kingScriptEngine) {
        this.kingScriptEngine = kingScriptEngine;
    }
}
