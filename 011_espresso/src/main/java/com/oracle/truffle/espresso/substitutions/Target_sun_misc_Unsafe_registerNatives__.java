/*
 * Connects the static guest method registerNatives, which takes no arguments and returns nothing,
 * to Target_sun_misc_Unsafe.registerNatives; Factory supplies the signature and the SharedUnsafe
 * name lists.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_registerNatives__ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The empty array means no receiver or parameter is passed, which is why invoke never
            // reads args.
            super("registerNatives", "Target_sun_misc_Unsafe", "V", new String[]{}, false);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("registerNatives");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_registerNatives__();
        }
    }

    private Target_sun_misc_Unsafe_registerNatives__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_sun_misc_Unsafe.registerNatives();
        // StaticObject.NULL is returned in place of a void result.
        return StaticObject.NULL;
    }
}
