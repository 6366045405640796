/*
 * Forwards park(boolean, long) on an Unsafe receiver to Target_sun_misc_Unsafe.park, along with
 * the Meta given at creation. The single static Factory describes that signature and takes its
 * name lookups from SharedUnsafe.INSTANCE. invoke reads the arguments in descriptor order and
 * returns StaticObject.NULL, since the return descriptor is "V".
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_park_3 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // "Z" and "J" are boolean and long, so invoke expects a Boolean in args[1] and a Long
            // in args[2].
            super("park", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "Z", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("park");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_park_3(meta);
        }
    }

    private Target_sun_misc_Unsafe_park_3(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        final StaticObject _this = (StaticObject) args[0];
        // Casting Object to boolean unboxes, so a null args[1] throws NullPointerException and a
        // non-Boolean one throws ClassCastException, both before park runs.
        final boolean isAbsolute = (boolean) args[1];
        final long time = (long) args[2];
        Target_sun_misc_Unsafe.park(_this, isAbsolute, time, meta);
        return StaticObject.NULL;
    }
}
