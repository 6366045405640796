/*
 * Exposes registerNatives of Target_jdk_internal_misc_ScopedMemoryAccess, which takes nothing and
 * returns void (V), as a JavaSubstitution. invoke calls the static registerNatives, and split
 * makes a new instance through a fresh Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_misc_ScopedMemoryAccess_registerNatives__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("registerNatives", "Target_jdk_internal_misc_ScopedMemoryAccess", "V", new String[]{}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_misc_ScopedMemoryAccess_registerNatives__();
        }
    }


    private Target_jdk_internal_misc_ScopedMemoryAccess_registerNatives__() {

    }

    @Override
    public final JavaSubstitution split() {
        // The instance holds no fields, so a fresh object from the Factory is a complete copy.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_jdk_internal_misc_ScopedMemoryAccess.registerNatives();
        // Since invoke returns Object, the void call is answered with StaticObject.NULL.
        return StaticObject.NULL;
    }

}
