/*
 * Maps registerNatives, whose parameter list is empty, to Target_sun_misc_Unsafe.registerNatives.
 * No Meta or receiver is kept: the constructor ignores its Meta, and invoke ignores its argument
 * array. invoke then calls the target with no arguments and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_registerNatives_0 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The parameter array is empty and the last flag is false, unlike the Unsafe-receiver
            // entries, which pass true; invoke reads no entry of args.
            super("registerNatives", "Target_sun_misc_Unsafe", "V", new String[] {  }, false);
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
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_registerNatives_0(meta);
        }
    }

    /**
     * Takes a Meta only to match the call in Factory.create; nothing is stored, so every instance
     * behaves the same.
     */
    @SuppressWarnings("unused")
    private Target_sun_misc_Unsafe_registerNatives_0(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        Target_sun_misc_Unsafe.registerNatives();
        return StaticObject.NULL;
    }
}
