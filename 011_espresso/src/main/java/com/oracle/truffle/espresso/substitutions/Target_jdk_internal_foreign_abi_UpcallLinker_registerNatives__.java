/*
 * Registers a no-argument, void registerNatives substitution for the UpcallLinker class and
 * forwards each call to Target_jdk_internal_foreign_abi_UpcallLinker.registerNatives, returning
 * StaticObject.NULL because the descriptor's return type is V. The Factory holds the name and an
 * empty parameter list, and split builds a fresh, stateless instance.
 */
package com.oracle.truffle.espresso.substitutions;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_jdk_internal_foreign_abi_UpcallLinker}.
 */
public final class Target_jdk_internal_foreign_abi_UpcallLinker_registerNatives__ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("registerNatives", "Target_jdk_internal_foreign_abi_UpcallLinker", "V", new String[0], false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_foreign_abi_UpcallLinker_registerNatives__();
        }
    }

    private Target_jdk_internal_foreign_abi_UpcallLinker_registerNatives__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_foreign_abi_UpcallLinker_registerNatives__.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        Target_jdk_internal_foreign_abi_UpcallLinker.registerNatives();
        return com.oracle.truffle.espresso.runtime.staticobject.StaticObject.NULL;
    }
}
