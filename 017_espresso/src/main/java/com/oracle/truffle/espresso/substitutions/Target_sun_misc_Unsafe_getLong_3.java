/*
 * Routes the object-and-offset getLong overload, descriptor
 * (Lsun/misc/Unsafe;Ljava/lang/Object;J)J, to Target_sun_misc_Unsafe.getLong. The Factory
 * describes the method and takes its name lists and class names from SharedUnsafe. create keeps
 * the Meta for later calls. invoke takes the receiver, the base object and the offset from the
 * argument array, adds the Meta, and returns the host long unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getLong_3 extends Substitutor {
    private Target_sun_misc_Unsafe_getLong_3(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The address-only adapter also registers the name getLong. The extra Object entry in
            // the parameter array is what selects this overload.
            super("getLong",
                  "Target_sun_misc_Unsafe",
                  "J",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getLong");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getLong_3(meta);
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

        	StaticObject obj = (StaticObject) args[1];
        	// A missing or non-Long value in args[2] fails at the cast or unboxing, so the host
        	// method never sees a bad offset type.
        	long offset = (Long) args[2];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getLong(unsafe /* this */,
        	obj /* arg[0] */,
        	offset /* arg[1] */,
        	meta);
        // @formatter:on
    }
}
