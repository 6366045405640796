/*
 * Binds the guest call Unsafe.getLoadAverage(double[], int), which returns an int, to the host
 * static method Target_sun_misc_Unsafe.getLoadAverage. The one shared Factory gives the name,
 * holder and descriptors, takes its name list and class names from SharedUnsafeAppend0, and builds
 * instances. invoke takes the receiver, the array and the count out of the argument array and
 * returns the host result as is.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getLoadAverage_3 extends Substitutor {
    /**
     * The Meta from create is accepted but not kept, because the forwarded call takes no Meta.
     */
    private Target_sun_misc_Unsafe_getLoadAverage_3(Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            super("getLoadAverage",
                  "Target_sun_misc_Unsafe",
                  "I",
                  new String[]{"Lsun/misc/Unsafe;", "[D", "I"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("getLoadAverage");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getLoadAverage_3(meta);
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

        	StaticObject loadavg = (StaticObject) args[1];
        	// args[2] must hold a boxed Integer; a null or another box type fails here, before the
        	// host method runs.
        	int nelem = (Integer) args[2];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getLoadAverage(unsafe /* this */,
        	loadavg /* arg[0] */,
        	nelem /* arg[1] */);
        // @formatter:on
    }
}
