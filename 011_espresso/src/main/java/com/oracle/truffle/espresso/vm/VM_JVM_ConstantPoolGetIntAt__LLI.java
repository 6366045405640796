/*
 * Routes JVM_ConstantPoolGetIntAt to VM.JVM_ConstantPoolGetIntAt with the objects unused and
 * constantPool, an int index, the context's Meta and this node, producing an int. invoke maps the
 * two handle numbers to objects, invokeDirect takes objects directly, and both hand the int back
 * unwrapped.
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
public final class VM_JVM_ConstantPoolGetIntAt__LLI extends CallableFromNative {

    /**
     * INT return, then POINTER, OBJECT, OBJECT and INT; 3 is the count after the POINTER slot.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_ConstantPoolGetIntAt",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT),
                    3, true, lookupConstructor(VM_JVM_ConstantPoolGetIntAt__LLI.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ConstantPoolGetIntAt__LLI() {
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
        StaticObject unused = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        // Both object arguments are handles; the one at args[1] is resolved the same way and
        // passed on as unused.
        StaticObject constantPool = vm.getHandles().get(Math.toIntExact((Long) args[2]));
        // The index is cast as Integer to match the INT slot, so a boxed Long here would throw
        // ClassCastException.
        int index = (Integer) args[3];
        EspressoContext context = getContext();
        return vm.JVM_ConstantPoolGetIntAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        StaticObject unused = (StaticObject) args[0];
        StaticObject constantPool = (StaticObject) args[1];
        int index = (Integer) args[2];
        EspressoContext context = getContext();
        // Same argument order as invoke, one index lower, since direct calls have no POINTER slot.
        return vm.JVM_ConstantPoolGetIntAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
