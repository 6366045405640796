/*
 * Forwards a native FromReflectedMethod call to JniEnv: the reflected method handle is resolved to
 * a StaticObject, and the long from JniEnv is returned as is. FACTORY, reachable by getFactory,
 * describes the long(pointer, object) signature and builds instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_FromReflectedMethod__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("FromReflectedMethod",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_FromReflectedMethod__L.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_FromReflectedMethod__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // The handle is read from index 1, after the env pointer, and narrowed with
        // Math.toIntExact before the lookup.
        StaticObject arg0 = jni.getHandles().get(Math.toIntExact((long)args[1]));
 

        // No local handle is created, because the signature returns LONG.
        return jni.FromReflectedMethod(arg0);
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
