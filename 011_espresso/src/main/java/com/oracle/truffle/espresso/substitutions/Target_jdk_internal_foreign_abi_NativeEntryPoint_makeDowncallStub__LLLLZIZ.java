/*
 * Routes makeDowncallStub calls to the static implementation in
 * Target_jdk_internal_foreign_abi_NativeEntryPoint. invoke unpacks seven arguments in descriptor
 * order: a MethodType, an ABIDescriptor, two VMStorage arrays for argument and return moves, a
 * boolean, an int mask and a second boolean. It then appends the current context and that
 * context's Meta and returns the long the callee produces. Factory records the name, the return
 * type J and those parameter descriptors for registration; split returns a fresh instance from
 * that factory, and the class keeps no state between calls.
 */
package com.oracle.truffle.espresso.substitutions;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_jdk_internal_foreign_abi_NativeEntryPoint}.
 */
public final class Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("makeDowncallStub", "Target_jdk_internal_foreign_abi_NativeEntryPoint", "J",
                            new String[]{"Ljava/lang/invoke/MethodType;", "Ljdk/internal/foreign/abi/ABIDescriptor;", "[Ljdk/internal/foreign/abi/VMStorage;", "[Ljdk/internal/foreign/abi/VMStorage;",
                                            "Z", "I", "Z"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ();
        }
    }

    private Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Reference arguments stay typed as StaticObject, so their guest classes are not checked
        // here; only the primitives are unboxed, by casts that throw on a mismatched box.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $type = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[0];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $abi = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[1];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $argMoves = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[2];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $retMoves = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[3];
        boolean $needsReturnBuffer = (java.lang.Boolean) arguments[4];
        int $captureStateMask = (java.lang.Integer) arguments[5];
        boolean $needsTransition = (java.lang.Boolean) arguments[6];
        // The context is fetched on each call, and the Meta passed below is taken from that same
        // context.
        com.oracle.truffle.espresso.runtime.EspressoContext $context = getContext();
        return Target_jdk_internal_foreign_abi_NativeEntryPoint.makeDowncallStub($type, $abi, $argMoves, $retMoves, $needsReturnBuffer, $captureStateMask, $needsTransition, $context, $context.getMeta());
    }
}
