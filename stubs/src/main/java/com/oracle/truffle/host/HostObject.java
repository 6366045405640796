// Stand-in for the GraalVM host object: a Java object seen by script, here a Rhino NativeJavaObject.
// Its methods check the Java-call timeout (TimeoutChecker.checkIfSetup) and give script-extended
// objects a chance to answer (JavaExtendUtil.invokeScriptMember) before the Java method runs; handed
// back to Java it is unwrapped through TypeConvertInterceptor.hook_unwrap.
package com.oracle.truffle.host;

import com.oracle.truffle.api.interop.TruffleObject;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.graalvm.polyglot.RhinoBridge;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.lc.type.TypeInfoFactory;

public class HostObject extends NativeJavaObject implements TruffleObject {
    private final NativeJavaObject self;
    private final Map<String, Object> methods = new ConcurrentHashMap<>();

    public HostObject(Scriptable scope, Object javaObject) {
        // A null javaObject throws here; GraalVM's HostObject can hold null.
        super(scope, javaObject, TypeInfoFactory.GLOBAL.create(javaObject.getClass()));
        this.self = new NativeJavaObject(scope, javaObject, TypeInfoFactory.GLOBAL.create(javaObject.getClass()));
    }

    public Object getJavaObject() {
        return javaObject;
    }

    @Override
    public Object get(String name, Scriptable start) {
        Object v = super.get(name, start);
        if (v instanceof Function && !(v instanceof HostMethod)) {
            Function target = (Function) v;
            return methods.computeIfAbsent(name, n -> new HostMethod(this, n, target, self));
        }
        return v;
    }

    /**
     * The Java object handed to Java code: wrapper types are unwrapped by the part's hook.
     */
    @Override
    public Object unwrap() {
        return RhinoBridge.hookUnwrap(javaObject);
    }

    @Override
    public String getClassName() {
        return "JavaObject";
    }

    /**
     * A Java method of a host object (or a static method of a host class).
     */
    public static final class HostMethod extends BaseFunction {
        private final Scriptable owner;
        private final String name;
        private final Function target;
        private final Scriptable thisObj;

        HostMethod(Scriptable owner, String name, Function target, Scriptable thisObj) {
            this.owner = owner;
            this.name = name;
            this.target = target;
            this.thisObj = thisObj;
            setParentScope(owner.getParentScope());
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable callThis, Object[] args) {
            RhinoBridge.hookTimeoutCheck();
            if (owner instanceof HostObject) {
                Optional<Object> result = RhinoBridge.hookInvokeScriptMember(owner, name, args);
                if (result != null && result.isPresent()) {
                    return cx.getWrapFactory().wrap(cx, scope, result.get(), Object.class);
                }
            }
            Class<?> cls = owner instanceof HostClass ? ((HostClass) owner).getClassObject()
                : ((HostObject) owner).getJavaObject().getClass();
            return target.call(cx, scope, thisObj, RhinoBridge.hostArgs(cls, name, args));
        }

        @Override
        public String getFunctionName() {
            return name;
        }
    }
}
