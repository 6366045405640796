/*
 * Binds freeDowncallStub0 of the foreign-ABI NativeEntryPoint class to a static Java
 * implementation. invoke takes the long stub address from arguments[0], fetches the current
 * EspressoContext and returns the boolean produced by
 * Target_jdk_internal_foreign_abi_NativeEntryPoint.freeDowncallStub0. The Factory records the
 * name, the return type Z and the single J parameter; split builds another stateless instance.
 */
package com.oracle.truffle.espresso.substitutions;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_jdk_internal_foreign_abi_NativeEntryPoint}.
 */
public final class Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("freeDowncallStub0", "Target_jdk_internal_foreign_abi_NativeEntryPoint", "Z", new String[]{"J"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J();
        }
    }

    private Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_foreign_abi_NativeEntryPoint_freeDowncallStub0__J.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The (long) cast unboxes a Long; any other box throws ClassCastException.
        long $addr = (long) arguments[0];
        com.oracle.truffle.espresso.runtime.EspressoContext $context = getContext();
        return Target_jdk_internal_foreign_abi_NativeEntryPoint.freeDowncallStub0($addr, $context);
    }
}
