/*
 * Forwards a native DetachCurrentThread request to the VM instance, passing the node's context and
 * language. The call carries no native arguments and returns an int status. Both entry points poll
 * a safepoint, take the receiver as VM and delegate. Apart from where the receiver comes from, the
 * two paths are identical.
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
public final class VM_DetachCurrentThread__ extends CallableFromNative {
    /**
     * Zero declared arguments: the int-only signature means the argument arrays are never touched.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("DetachCurrentThread", NativeSignature.create(NativeType.INT), 0, false, CallableFromNative.lookupConstructor(VM_DetachCurrentThread__.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_DetachCurrentThread__() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The target is an instance method, unlike DestroyJavaVM, so the environment must be cast
        // to VM. A non-VM env fails here with ClassCastException.
        VM self = (VM) env;
        EspressoContext context = getContext();
        // getLanguage() and getContext() both come from this node, so no caller-supplied value
        // decides which context is detached.
        return self.DetachCurrentThread(context, getLanguage());
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        EspressoContext context = getContext();
        return self.DetachCurrentThread(context, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
