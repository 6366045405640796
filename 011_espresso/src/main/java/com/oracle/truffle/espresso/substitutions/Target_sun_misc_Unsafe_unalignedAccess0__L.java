/*
 * Connects the guest method unalignedAccess0 (Unsafe receiver, boolean result) to
 * Target_sun_misc_Unsafe.unalignedAccess0, with names resolved through the Unsafe11 INSTANCE.
 * invoke only needs the receiver, so it neither reads the context nor passes Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_unalignedAccess0__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Z is the JVM descriptor for boolean, and the single-element array lists just the
            // receiver type.
            super("unalignedAccess0", "Target_sun_misc_Unsafe", "Z", new String[]{"Lsun/misc/Unsafe;"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("unalignedAccess0");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_unalignedAccess0__L();
        }
    }

    private Target_sun_misc_Unsafe_unalignedAccess0__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self0 = (StaticObject) args[0];
        // The boolean result is boxed to Boolean as the Object return value.
        return Target_sun_misc_Unsafe.unalignedAccess0(self0);
    }
}
