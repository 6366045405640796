/*
 * Forwards a native DestroyJavaVM request to the static VM.DestroyJavaVM. The request takes no
 * arguments and returns an int. The only input is the Espresso context held by this node. invoke
 * and invokeDirect do the same work, and neither reads its argument array or receiver.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_DestroyJavaVM__ extends CallableFromNative {
    /**
     * The signature lists only an int return type and the argument count is 0, so the arrays
     * passed to invoke and invokeDirect are never read.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("DestroyJavaVM", NativeSignature.create(NativeType.INT), 0, false, CallableFromNative.lookupConstructor(VM_DestroyJavaVM__.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_DestroyJavaVM__() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The env parameter is unused here, because the target is static. The context comes from
        // the node, not from the caller.
        EspressoContext context = getContext();
        return VM.DestroyJavaVM(context);
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        EspressoContext context = getContext();
        // Same as invoke. self0 and args0 are ignored, so both paths reach DestroyJavaVM with the
        // same context.
        return VM.DestroyJavaVM(context);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
