/*
 * Bridges a native DumpThreads call to Management.DumpThreads, returning the result as a new local
 * handle. It is the only substitutor shown that overrides shouldSplit and split. Here split builds
 * a fresh instance from the shared Factory with the stored Meta. invoke also passes the
 * substitutor itself to DumpThreads, so each split copy is handed to Management as a separate
 * object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.Management;

public final class Management_DumpThreads_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    /**
     * Kept so that split can give a copy the same Meta through factory.create.
     */
    private final Meta meta;

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is OBJECT(POINTER, OBJECT, BOOLEAN, BOOLEAN). The 3 counts the object
            // and both flags.
            super("DumpThreads", NativeSignature.create(NativeType.OBJECT,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.BOOLEAN,  NativeType.BOOLEAN), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new Management_DumpThreads_3(meta);
        }
    }

    private Management_DumpThreads_3(Meta meta) {
        this.meta = meta;         
    };

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        // This returns true unconditionally, so callers that check it will always split this
        // substitutor.
        return true;
    }

    @Override
    public final IntrinsicSubstitutor split() {
        // Each split creates a new instance rather than returning this one, and the copy carries
        // the same Meta.
        return factory.create(meta);
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final Management mgmt = (Management) env;
        // The env here is a Management, not a JniEnv. Its own handle table resolves the Long in
        // args[1], which must fit an int.
        final StaticObject arg0 = mgmt.getHandles().get(Math.toIntExact((Long) args[1]));
        final boolean arg1 = (boolean) args[2];
        // Both flags are unboxed, so args[2] and args[3] must be Booleans.
        final boolean arg2 = (boolean) args[3];
        {
            // this is passed to DumpThreads, and the returned object is turned into a local handle
            // and widened to long for the OBJECT return.
            return (long) mgmt.getHandles().createLocal(mgmt.DumpThreads(arg0, arg1, arg2, this));
        }
    }
}
