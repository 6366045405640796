/*
 * Routes the guest call isBigEndian0(), which takes no arguments and returns a boolean, to
 * Target_sun_misc_Unsafe.isBigEndian0. It is registered through Unsafe11 rather than SharedUnsafe.
 * The Factory supplies the name and descriptors, and create builds an instance. invoke forwards
 * only the receiver and returns the host boolean boxed as an Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_isBigEndian0_1 extends Substitutor {
    /**
     * Meta is accepted to match create but dropped, because the host call needs nothing besides
     * the receiver.
     */
    private Target_sun_misc_Unsafe_isBigEndian0_1(Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The parameter array holds only the receiver type, so args is expected to have one
            // element.
            super("isBigEndian0",
                  "Target_sun_misc_Unsafe",
                  "Z",
                  new String[]{"Lsun/misc/Unsafe;"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            // Unsafe11 supplies both the method names and the substitution class names for this
            // adapter.
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("isBigEndian0");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_isBigEndian0_1(meta);
        }
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // @formatter:off
        // Checkstyle: stop
        StaticObject unsafe = (StaticObject) args[0];

        // Checkstyle: resume
        return Target_sun_misc_Unsafe.isBigEndian0(unsafe /* this */
        
        );
        // @formatter:on
    }
}
