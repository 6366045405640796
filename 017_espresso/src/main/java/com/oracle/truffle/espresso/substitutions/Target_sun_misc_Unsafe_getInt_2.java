/*
 * Forwards the address-only sun.misc.Unsafe.getInt(long) to Target_sun_misc_Unsafe.getInt. A
 * single Factory, made at class initialization and returned by getFactory, gives its name, holder
 * and descriptors and creates substitutors tied to one Meta. Their invoke takes receiver and
 * offset from the argument array and forwards both with the Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getInt(J)I
 **/
public final class Target_sun_misc_Unsafe_getInt_2 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getInt_2(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Two slots, receiver then a boxed Long offset, so {u, 512L} becomes getInt(u, 512, meta).
        // A null offset fails on unboxing.
        StaticObject unsafe = (StaticObject) args[0];
        long offset = (long) args[1];
        return Target_sun_misc_Unsafe.getInt(unsafe,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getInt_2.Factory factory = new Target_sun_misc_Unsafe_getInt_2.Factory();
    public static final Target_sun_misc_Unsafe_getInt_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptor list has no Object entry, which tells this getInt apart from the
            // three-argument getInt.
            super("getInt",
                  "Target_sun_misc_Unsafe",
                  "I",
                new String[]{"Lsun/misc/Unsafe;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getInt");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getInt_2(meta);
        }
    }
}
