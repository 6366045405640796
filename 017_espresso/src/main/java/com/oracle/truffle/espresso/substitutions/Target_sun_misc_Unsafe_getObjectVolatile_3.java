/*
 * Sends the guest call Unsafe.getObjectVolatile(Object, long) to
 * Target_sun_misc_Unsafe.getObjectVolatile and returns the reference it gives back. The Factory
 * gives the name, holder and descriptors, and takes its name list and class names from
 * SharedUnsafe. create stores the Meta. invoke unpacks the receiver, the base object and the
 * offset, then passes the Meta as the last host argument.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getObjectVolatile_3 extends Substitutor {
    private Target_sun_misc_Unsafe_getObjectVolatile_3(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The return descriptor is an object type, so invoke returns the host result directly
            // with no unboxing or conversion.
            super("getObjectVolatile",
                  "Target_sun_misc_Unsafe",
                  "Ljava/lang/Object;",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getObjectVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getObjectVolatile_3(meta);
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
        	// The offset must come boxed as a Long. A null slot or a different box type throws
        	// here, before the host method runs.
        	long offset = (Long) args[2];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getObjectVolatile(unsafe /* this */,
        	obj /* arg[0] */,
        	offset /* arg[1] */,
        	meta);
        // @formatter:on
    }
}
