/*
 * Forwards the address-only sun.misc.Unsafe.getFloat(long) to Target_sun_misc_Unsafe.getFloat. The
 * lone Factory, returned by getFactory, describes it by name, holder and descriptors and builds a
 * substitutor per Meta. That substitutor's invoke reads receiver and offset from the arguments and
 * forwards them with the Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getFloat(J)F
 **/
public final class Target_sun_misc_Unsafe_getFloat_2 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getFloat_2(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only two slots are read, the receiver and a boxed Long offset, so {u, 1024L} becomes
        // getFloat(u, 1024, meta). A null offset fails when unboxed.
        StaticObject unsafe = (StaticObject) args[0];
        long offset = (long) args[1];
        return Target_sun_misc_Unsafe.getFloat(unsafe,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getFloat_2.Factory factory = new Target_sun_misc_Unsafe_getFloat_2.Factory();
    public static final Target_sun_misc_Unsafe_getFloat_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // There is no Object parameter here, unlike the three-argument getFloat substitutor
            // that shares the name and "F" result.
            super("getFloat",
                  "Target_sun_misc_Unsafe",
                  "F",
                new String[]{"Lsun/misc/Unsafe;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloat");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getFloat_2(meta);
        }
    }
}
