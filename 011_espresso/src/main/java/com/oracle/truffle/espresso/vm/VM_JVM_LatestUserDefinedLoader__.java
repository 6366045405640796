/*
 * Returns the class loader object that JVM_LatestUserDefinedLoader computes from the context's
 * Meta. The two paths differ only in how the result leaves. Native callers get a new local handle
 * as a long, while direct callers get the object itself.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_LatestUserDefinedLoader__ extends CallableFromNative {

    /**
     * The return type is OBJECT, and the only parameter is the leading POINTER, which the true
     * flag covers. The count 0 means no arguments are read.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_LatestUserDefinedLoader",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
            0, true, lookupConstructor(VM_JVM_LatestUserDefinedLoader__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_LatestUserDefinedLoader__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // The Meta comes from the current context rather than from args, so the caller supplies
        // nothing but env.
        final EspressoContext ctx = getContext();
        // createLocal registers the loader in the handle table, and the handle number it returns
        // is widened to long. For example, handle 12 becomes 12L, which native code receives as
        // the returned reference.
        return (long) vm.getHandles().createLocal(vm.JVM_LatestUserDefinedLoader(ctx.getMeta()));
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        final EspressoContext ctx = getContext();
        // Direct callers skip the handle table and receive the loader object unchanged.
        return vm.JVM_LatestUserDefinedLoader(ctx.getMeta());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
