/*
 * Registers a no-argument, void registerNatives substitution for the NativeEntryPoint class and
 * forwards each call to Target_jdk_internal_foreign_abi_NativeEntryPoint.registerNatives. It
 * returns StaticObject.NULL because the descriptor's return type is V. The Factory holds the name
 * and an empty parameter list, and split builds a fresh instance.
 */
package com.oracle.truffle.espresso.substitutions;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_jdk_internal_foreign_abi_NativeEntryPoint}.
 */
public final class Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("registerNatives", "Target_jdk_internal_foreign_abi_NativeEntryPoint", "V", new String[0], false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__();
        }
    }

    private Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_foreign_abi_NativeEntryPoint_registerNatives__.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        Target_jdk_internal_foreign_abi_NativeEntryPoint.registerNatives();
        // A void substitution still has to return an Object, so the guest null is used.
        return com.oracle.truffle.espresso.runtime.staticobject.StaticObject.NULL;
    }
}
