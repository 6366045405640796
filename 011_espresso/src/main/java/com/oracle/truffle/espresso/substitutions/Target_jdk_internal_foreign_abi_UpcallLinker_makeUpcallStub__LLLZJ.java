/*
 * Routes makeUpcallStub calls to the static implementation in
 * Target_jdk_internal_foreign_abi_UpcallLinker. invoke unpacks, in descriptor order, a
 * MethodHandle target, an ABIDescriptor, a CallRegs object, a boolean and a long entry point, then
 * adds the current context and its Meta and returns the callee's long result. Factory records the
 * name, the return type J and the five parameter descriptors; split builds a fresh instance, which
 * holds no state.
 */
package com.oracle.truffle.espresso.substitutions;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_jdk_internal_foreign_abi_UpcallLinker}.
 */
public final class Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("makeUpcallStub", "Target_jdk_internal_foreign_abi_UpcallLinker", "J",
                            new String[]{"Ljava/lang/invoke/MethodHandle;", "Ljdk/internal/foreign/abi/ABIDescriptor;", "Ljdk/internal/foreign/abi/UpcallLinker$CallRegs;", "Z", "J"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ();
        }
    }

    private Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $target = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[0];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $abi = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[1];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $conv = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[2];
        boolean $needsTransition = (java.lang.Boolean) arguments[3];
        // arguments[4] must be a boxed Long, or the cast throws ClassCastException.
        long $entryPoint = (java.lang.Long) arguments[4];
        // The Meta passed below comes from this same context.
        com.oracle.truffle.espresso.runtime.EspressoContext $context = getContext();
        return Target_jdk_internal_foreign_abi_UpcallLinker.makeUpcallStub($target, $abi, $conv, $needsTransition, $entryPoint, $context, $context.getMeta());
    }
}
