/*
 * Routes JVM_CallStackWalk to VM.JVM_CallStackWalk, which takes the stack stream object, a mode,
 * three int values, a continuation scope object, the language and the Meta of the current context.
 * invoke unpacks native arguments, turning both object handles into objects and unboxing the
 * numbers, then returns the result as a new local handle. invokeDirect reads the same values one
 * index lower and returns the object itself.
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
public final class VM_JVM_CallStackWalk__LJIIIL extends CallableFromNative {

    /**
     * Six parameters follow the POINTER slot: OBJECT, LONG, three INTs and OBJECT, matching the
     * count of 6.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_CallStackWalk",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.INT, NativeType.INT, NativeType.INT, NativeType.OBJECT),
                    6, true, lookupConstructor(VM_JVM_CallStackWalk__LJIIIL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_CallStackWalk__LJIIIL() {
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
        StaticObject stackStream = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        // Numbers arrive boxed, and each cast must match its signature type: a LONG slot unboxes
        // as Long and an INT slot as Integer, otherwise a ClassCastException follows.
        long mode = (Long) args[2];
        int skipframes = (Integer) args[3];
        int frame_count = (Integer) args[4];
        int start_index = (Integer) args[5];
        // args[6] is the second object handle; like args[1], it is resolved from the handle table
        // rather than used as a number.
        StaticObject contScope = vm.getHandles().get(Math.toIntExact((Long) args[6]));
        EspressoContext context = getContext();
        // Language and Meta are not among the native arguments; they come from this node and its
        // context.
        long hndl = vm.getHandles().createLocal(vm.JVM_CallStackWalk(stackStream, mode, skipframes, frame_count, start_index, contScope, this.getLanguage(), context.getMeta()));
        return hndl;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        StaticObject stackStream = (StaticObject) args[0];
        long mode = (Long) args[1];
        int skipframes = (Integer) args[2];
        int frame_count = (Integer) args[3];
        int start_index = (Integer) args[4];
        StaticObject contScope = (StaticObject) args[5];
        EspressoContext context = getContext();
        return vm.JVM_CallStackWalk(stackStream, mode, skipframes, frame_count, start_index, contScope, this.getLanguage(), context.getMeta());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
