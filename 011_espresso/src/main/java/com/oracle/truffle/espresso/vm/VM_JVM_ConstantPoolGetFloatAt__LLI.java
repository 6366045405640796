/*
 * Routes JVM_ConstantPoolGetFloatAt to VM.JVM_ConstantPoolGetFloatAt, passing the objects unused
 * and constantPool, an int index, the context's Meta and this node, and yields a float. invoke
 * first resolves both objects from their handle numbers, while invokeDirect receives them already
 * as objects. Neither path wraps the float in a handle.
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
public final class VM_JVM_ConstantPoolGetFloatAt__LLI extends CallableFromNative {

    /**
     * FLOAT return, then the POINTER slot and OBJECT, OBJECT and INT, which the 3 counts.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_ConstantPoolGetFloatAt",
                    NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT),
                    3, true, lookupConstructor(VM_JVM_ConstantPoolGetFloatAt__LLI.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ConstantPoolGetFloatAt__LLI() {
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
        // Each handle is a boxed Long narrowed with Math.toIntExact: for example, 7L becomes the
        // int 7 passed to get, while a value above int range throws ArithmeticException.
        StaticObject unused = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        StaticObject constantPool = vm.getHandles().get(Math.toIntExact((Long) args[2]));
        int index = (Integer) args[3];
        EspressoContext context = getContext();
        // Returned directly as a boxed Float, because only object results become local handles.
        return vm.JVM_ConstantPoolGetFloatAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        // There is no POINTER slot here, so unused is args[0] and constantPool is args[1].
        StaticObject unused = (StaticObject) args[0];
        StaticObject constantPool = (StaticObject) args[1];
        int index = (Integer) args[2];
        EspressoContext context = getContext();
        return vm.JVM_ConstantPoolGetFloatAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
