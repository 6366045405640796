// Stand-in for a GraalVM host class value (what Java.type returns): a Rhino NativeJavaClass whose
// static methods and constructors check the Java-call timeout first; a constructor also asks the
// part whether a script may create an object of the class.
package com.oracle.truffle.host;

import com.oracle.truffle.api.interop.TruffleObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.graalvm.polyglot.RhinoBridge;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;

public final class HostClass extends NativeJavaClass implements TruffleObject {
    private final Map<String, Object> methods = new ConcurrentHashMap<>();

    public HostClass(Scriptable scope, Class<?> cls) {
        super(scope, cls);
    }

    @Override
    public Object get(String name, Scriptable start) {
        Object v = super.get(name, start);
        if (v instanceof Function && !(v instanceof NativeJavaClass) && !(v instanceof HostObject.HostMethod)) {
            Function target = (Function) v;
            return methods.computeIfAbsent(name, n -> new HostObject.HostMethod(this, n, target, this));
        }
        return v;
    }

    @Override
    public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
        RhinoBridge.hookTimeoutCheck();
        RhinoBridge.hookCreateHostObject(getClassObject());
        return super.construct(cx, scope, args);
    }
}
