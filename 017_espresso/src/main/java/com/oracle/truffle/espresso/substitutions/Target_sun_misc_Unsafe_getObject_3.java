/*
 * Routes the guest call Unsafe.getObject(Object, long) to Target_sun_misc_Unsafe.getObject and
 * returns the host's reference result. It is built like the getObjectVolatile adapter, but it
 * registers a different name and calls a different host method. The Factory takes its name lists
 * from SharedUnsafe, create stores the Meta, and invoke unpacks the receiver, the base object and
 * the offset before forwarding them with the Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getObject_3 extends Substitutor {
    private Target_sun_misc_Unsafe_getObject_3(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            super("getObject",
                  "Target_sun_misc_Unsafe",
                  "Ljava/lang/Object;",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            // Only the name passed here and in the constructor separates this registration from
            // the volatile one, because the descriptors of the two are identical.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getObject");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getObject_3(meta);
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
        	// A cast failure on a null or non-Long slot stops the call before
        	// Target_sun_misc_Unsafe.getObject runs.
        	long offset = (Long) args[2];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getObject(unsafe /* this */,
        	obj /* arg[0] */,
        	offset /* arg[1] */,
        	meta);
        // @formatter:on
    }
}
