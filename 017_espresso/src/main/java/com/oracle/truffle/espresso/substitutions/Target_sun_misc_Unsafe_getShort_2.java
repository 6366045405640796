/*
 * Routes the address-only guest call Unsafe.getShort(long), which returns a short, to
 * Target_sun_misc_Unsafe.getShort. The Factory supplies the descriptors with return type S, and
 * takes its name lists and class names from SharedUnsafe. create keeps the Meta. invoke reads the
 * receiver and the raw address from the argument array, passes the Meta last, and returns the host
 * result boxed as an Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getShort_2 extends Substitutor {
    private Target_sun_misc_Unsafe_getShort_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // With no Object parameter, this registration matches the overload that takes a raw
            // address only, not an object and an offset.
            super("getShort",
                  "Target_sun_misc_Unsafe",
                  "S",
                  new String[]{"Lsun/misc/Unsafe;", "J"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getShort");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getShort_2(meta);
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

        	// args[1] must hold a boxed Long. Passing an int-sized box or null fails here instead
        	// of being widened.
        	long address = (Long) args[1];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getShort(unsafe /* this */,
        	address /* arg[0] */,
        	meta);
        // @formatter:on
    }
}
