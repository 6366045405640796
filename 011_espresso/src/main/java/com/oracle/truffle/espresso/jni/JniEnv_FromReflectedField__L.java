/*
 * Forwards a native FromReflectedField call to JniEnv: invoke resolves the reflected field handle
 * to a StaticObject and returns the long that JniEnv produces. FACTORY, via getFactory, holds the
 * long(pointer, object) signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_FromReflectedField__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("FromReflectedField",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_FromReflectedField__L.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_FromReflectedField__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // args[0] is the env pointer; the field object comes as a long handle and is narrowed with
        // Math.toIntExact, which throws ArithmeticException for a value outside the int range.
        StaticObject arg0 = jni.getHandles().get(Math.toIntExact((long)args[1]));
 

        // The result is a LONG, not an OBJECT, so it goes back without a local handle.
        return jni.FromReflectedField(arg0);
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
