/*
 * Handles a native GetInputArgumentArray request, which takes nothing but the env pointer. It
 * calls Management.GetInputArgumentArray and returns the result as a new local handle widened to
 * long, matching how OBJECT values cross this boundary. The Factory is a single instance made in
 * the static initializer, and create builds a new substitutor each time.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.Management;

public final class Management_GetInputArgumentArray_0 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is OBJECT(POINTER) with a count of 0, because no parameters follow the
            // env pointer.
            super("GetInputArgumentArray", NativeSignature.create(NativeType.OBJECT,  NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new Management_GetInputArgumentArray_0(meta);
        }
    }

    private Management_GetInputArgumentArray_0(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final Management mgmt = (Management) env;
        {
            // args is never read. The returned object goes through createLocal so the caller
            // receives a handle rather than the object itself.
            return (long) mgmt.getHandles().createLocal(mgmt.GetInputArgumentArray());
        }
    }
}
