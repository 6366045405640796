/*
 * Turns a native GetBoolAttribute request into a call to Management.GetBoolAttribute, passing the
 * int attribute argument and returning the boolean result directly. A single Factory, created at
 * class load, records the name and the BOOLEAN(POINTER, INT) signature and builds a new
 * substitutor per create call. No handle lookups are needed, because neither the argument nor the
 * result is an object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.Management;

public final class Management_GetBoolAttribute_1 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 1 counts the single INT parameter after the env pointer.
            super("GetBoolAttribute", NativeSignature.create(NativeType.BOOLEAN,  NativeType.POINTER,  NativeType.INT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new Management_GetBoolAttribute_1(meta);
        }
    }

    /**
     * The Meta is ignored, because invoke needs only the Management env.
     */
    private Management_GetBoolAttribute_1(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final Management mgmt = (Management) env;
        // args[1] must be a boxed Integer, or the cast throws ClassCastException. args[0], the env
        // pointer, is not read.
        final int arg0 = (int) args[1];
        {
            return mgmt.GetBoolAttribute(arg0);
        }
    }
}
