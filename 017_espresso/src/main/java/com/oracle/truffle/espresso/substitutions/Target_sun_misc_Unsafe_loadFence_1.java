/*
 * Maps the guest void call Unsafe.loadFence() to Target_sun_misc_Unsafe.loadFence. The Factory
 * registers it with return descriptor V and only the receiver as a parameter, taking its name
 * lists from SharedUnsafe. create stores the Meta, and invoke passes the receiver and the Meta to
 * the host method and then returns the guest null reference.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_loadFence_1 extends Substitutor {
    private Target_sun_misc_Unsafe_loadFence_1(Meta meta) {
        // Kept so each invoke can pass the Meta to the host fence method.
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The V return descriptor means the guest caller expects no value. This is why invoke
            // returns a fixed null reference.
            super("loadFence",
                  "Target_sun_misc_Unsafe",
                  "V",
                  new String[]{"Lsun/misc/Unsafe;"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("loadFence");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_loadFence_1(meta);
        }
    }

    private final Meta meta;

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // @formatter:off
        // Checkstyle: stop
        StaticObject unsafe = (StaticObject) args[0];

        // Checkstyle: resume
        Target_sun_misc_Unsafe.loadFence(unsafe /* this */
        		, meta
        		);
        // invoke must return an Object even for a void method, so it returns the guest null
        // reference here. Nothing from the host call is returned.
        return StaticObject.NULL;
        // @formatter:on
    }
}
