/*
 * Answers the guest Unsafe isBigEndian0 by calling the static Target_sun_misc_Unsafe.isBigEndian0
 * with only the receiver and returning its boolean boxed. The Factory declares result Z and draws
 * its names from the Unsafe11 table.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_isBigEndian0__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Z marks a boolean result, and the receiver is the only parameter.
            super("isBigEndian0", "Target_sun_misc_Unsafe", "Z", new String[] { "Lsun/misc/Unsafe;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names come from Unsafe11, not from the SharedUnsafe tables used by the other methods
            // here.
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("isBigEndian0");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_isBigEndian0__L();
        }
    }

    private Target_sun_misc_Unsafe_isBigEndian0__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_isBigEndian0__L.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        // The boolean result is autoboxed to Boolean as the Object return value.
        return Target_sun_misc_Unsafe.isBigEndian0(__this);
    }
}
// @formatter:on
// Checkstyle: resume
