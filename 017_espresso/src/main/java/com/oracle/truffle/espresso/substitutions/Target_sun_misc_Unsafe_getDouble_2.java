/*
 * Forwards the address-only sun.misc.Unsafe.getDouble(long) to Target_sun_misc_Unsafe.getDouble. A
 * single Factory, created at class initialization and exposed by getFactory, describes it with
 * name, holder and descriptors and builds substitutors bound to a Meta. Their invoke reads
 * receiver and offset from the argument array and passes both on with the Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getDouble(J)D
 **/
public final class Target_sun_misc_Unsafe_getDouble_2 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getDouble_2(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Two slots only, receiver then a boxed Long offset, so {u, 2048L} becomes getDouble(u,
        // 2048, meta). A null offset throws NullPointerException when unboxed.
        StaticObject unsafe = (StaticObject) args[0];
        long offset = (long) args[1];
        return Target_sun_misc_Unsafe.getDouble(unsafe,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getDouble_2.Factory factory = new Target_sun_misc_Unsafe_getDouble_2.Factory();
    public static final Target_sun_misc_Unsafe_getDouble_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptor list lacks an Object entry, which distinguishes this getDouble from
            // the three-argument one of the same name.
            super("getDouble",
                  "Target_sun_misc_Unsafe",
                  "D",
                new String[]{"Lsun/misc/Unsafe;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getDouble");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getDouble_2(meta);
        }
    }
}
