/*
 * Routes the address-only getLong overload, descriptor (Lsun/misc/Unsafe;J)J, to
 * Target_sun_misc_Unsafe.getLong. Unlike the object-and-offset form, it takes no base object, only
 * one long after the receiver. The Factory gives the descriptors and takes its name lists from
 * SharedUnsafe. create stores the Meta, and invoke adds it after the address.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getLong_2 extends Substitutor {
    private Target_sun_misc_Unsafe_getLong_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            super("getLong",
                  "Target_sun_misc_Unsafe",
                  "J",
                  new String[]{"Lsun/misc/Unsafe;", "J"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            // The three-argument adapter uses the same name, getLong, so only the parameter
            // descriptors tell the two overloads apart.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getLong");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getLong_2(meta);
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

        	// args[1] is the only argument after the receiver. It must hold a boxed Long, or the
        	// cast fails before any memory is read.
        	long address = (Long) args[1];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getLong(unsafe /* this */,
        	address /* arg[0] */,
        	meta);
        // @formatter:on
    }
}
