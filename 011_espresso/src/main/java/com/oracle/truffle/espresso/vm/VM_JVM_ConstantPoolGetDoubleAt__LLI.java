/*
 * Routes JVM_ConstantPoolGetDoubleAt to VM.JVM_ConstantPoolGetDoubleAt with the objects unused and
 * constantPool, an int index, the context's Meta and this node, returning a double. invoke
 * resolves both objects from handles, and invokeDirect takes them as given. Both paths return the
 * double as is, without a local handle.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_ConstantPoolGetDoubleAt__LLI extends CallableFromNative {

    /**
     * DOUBLE return, then POINTER, OBJECT, OBJECT and INT; the 3 counts the parameters after the
     * POINTER slot.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_ConstantPoolGetDoubleAt",
                    NativeSignature.create(NativeType.DOUBLE, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT),
                    3, true, lookupConstructor(VM_JVM_ConstantPoolGetDoubleAt__LLI.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ConstantPoolGetDoubleAt__LLI() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Handle methods
        VM vm = (VM) env;
        // The handles at args[1] and args[2] pass through Math.toIntExact, so a handle above
        // Integer.MAX_VALUE throws ArithmeticException.
        StaticObject unused = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        StaticObject constantPool = vm.getHandles().get(Math.toIntExact((Long) args[2]));
        int index = (Integer) args[3];
        EspressoContext context = getContext();
        // The primitive result is boxed as a Double through the Object return type, not registered
        // as a handle.
        return vm.JVM_ConstantPoolGetDoubleAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        // Direct arguments start at args[0], one index below invoke.
        StaticObject unused = (StaticObject) args[0];
        StaticObject constantPool = (StaticObject) args[1];
        int index = (Integer) args[2];
        EspressoContext context = getContext();
        return vm.JVM_ConstantPoolGetDoubleAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
