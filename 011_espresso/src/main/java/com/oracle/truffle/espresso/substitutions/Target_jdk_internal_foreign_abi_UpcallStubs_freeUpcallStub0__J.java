/*
 * Binds freeUpcallStub0 of the UpcallStubs class to the static method shown above it. invoke
 * unboxes the long address from arguments[0], fetches the current EspressoContext and returns the
 * boolean from the context's upcall-stub registry. The Factory records the name, the return type Z
 * and the J parameter; split makes another instance, which holds no state.
 */
package com.oracle.truffle.espresso.substitutions;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_jdk_internal_foreign_abi_UpcallStubs}.
 */
public final class Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("freeUpcallStub0", "Target_jdk_internal_foreign_abi_UpcallStubs", "Z", new String[]{"J"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J();
        }
    }

    private Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_foreign_abi_UpcallStubs_freeUpcallStub0__J.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // A box other than Long in arguments[0] makes this cast throw ClassCastException.
        long $addr = (long) arguments[0];
        com.oracle.truffle.espresso.runtime.EspressoContext $context = getContext();
        return Target_jdk_internal_foreign_abi_UpcallStubs.freeUpcallStub0($addr, $context);
    }
}
