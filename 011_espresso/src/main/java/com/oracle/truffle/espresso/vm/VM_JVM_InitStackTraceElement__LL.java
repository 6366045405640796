/*
 * Exposes the native entry "JVM_InitStackTraceElement", which takes a stack trace element object
 * and a throwable and returns nothing. It does this by calling the static
 * VM.JVM_InitStackTraceElement with the context's Meta. Unlike the single-argument entries, it
 * gets Meta through getContext, so invokeDirect needs no VM cast. The static Factory holds the
 * name, signature and constructor for registration and for split.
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

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_InitStackTraceElement__LL extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // The 2 matches the two object arguments that follow the JNIEnv* pointer.
        FACTORY = new CallableFromNative.Factory(
                "JVM_InitStackTraceElement",
                NativeSignature.create(
                        NativeType.VOID, // void
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT,
                        NativeType.OBJECT
                ),
                2, true,
                lookupConstructor(VM_JVM_InitStackTraceElement__LL.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_InitStackTraceElement__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        // Both handles are resolved in argument order: args[1] is the element and args[2] is the
        // throwable. A handle outside int range makes toIntExact throw ArithmeticException.
        StaticObject _stack_trace_element = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        StaticObject _throwable = vm.getHandles().get(Math.toIntExact(((Long) args[2])));
        EspressoContext context = getContext();
        VM.JVM_InitStackTraceElement(_stack_trace_element, _throwable, context.getMeta());
        // The signature's result is void, so StaticObject.NULL serves as the return value on both
        // paths.
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        // Without the JNIEnv* slot, the element is at args[0] and the throwable at args[1].
        StaticObject _stack_trace_element = (StaticObject) args[0];
        StaticObject _throwable = (StaticObject) args[1];
        EspressoContext context = getContext();
        VM.JVM_InitStackTraceElement(_stack_trace_element, _throwable, context.getMeta());
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
