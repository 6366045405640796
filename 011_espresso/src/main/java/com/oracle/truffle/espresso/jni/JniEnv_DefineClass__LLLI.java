/*
 * Forwards a native DefineClass call to JniEnv: invoke takes a pointer, a loader handle, a second
 * pointer and an int from the argument array, and wraps the returned class as a new local handle.
 * FACTORY, exposed through getFactory, carries the signature and builds instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_DefineClass__LLLI extends CallableFromNative {
    /**
     * The return type comes first in the signature; the count 4 matches the parameters after the
     * env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new Factory("DefineClass",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                    4,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_DefineClass__LLLI.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_DefineClass__LLLI() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        TruffleObject arg0 = ((TruffleObject)args[1]);
        StaticObject arg1 = jni.getHandles().get(Math.toIntExact((long)args[2]));
        TruffleObject arg2 = ((TruffleObject)args[3]);
        int arg3 = ((int)args[4]);
 

        // OBJECT results go back to native code as a long local handle created from the result,
        // not as the object itself.
        return ((long) jni.getHandles().createLocal(jni.DefineClass(arg0, arg1, arg2, arg3)));
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
