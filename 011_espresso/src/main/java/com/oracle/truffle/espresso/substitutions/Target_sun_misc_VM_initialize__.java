/*
 * Connects the static, argument-less guest method initialize to Target_sun_misc_VM.initialize,
 * using the SharedVM INSTANCE for name lookups; invoke ignores its argument array.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_VM_initialize__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("initialize", "Target_sun_misc_VM", "V", new String[]{}, false);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_VM.SharedVM.INSTANCE.getMethodNames("initialize");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_VM.SharedVM.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_VM_initialize__();
        }
    }

    private Target_sun_misc_VM_initialize__() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory builds the copy, so the split instance is independent of this one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_sun_misc_VM.initialize();
        // The void call yields StaticObject.NULL because invoke must return an Object.
        return StaticObject.NULL;
    }
}
