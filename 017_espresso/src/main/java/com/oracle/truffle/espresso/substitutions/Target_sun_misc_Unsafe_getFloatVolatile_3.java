/*
 * Forwards sun.misc.Unsafe.getFloatVolatile(Object, long) to
 * Target_sun_misc_Unsafe.getFloatVolatile. One Factory, made when the class initializes and
 * returned by getFactory, names the method with its holder and descriptors and creates
 * substitutors each holding a Meta. Their invoke unpacks the argument array and forwards it along
 * with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getFloatVolatile(Ljava/lang/Object;J)F
 **/
public final class Target_sun_misc_Unsafe_getFloatVolatile_3 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getFloatVolatile_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Order must match the Factory's descriptors (receiver, object, Long offset), so {u, o,
        // 20L} becomes getFloatVolatile(u, o, 20, meta). A null offset throws NullPointerException
        // on unboxing.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getFloatVolatile(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getFloatVolatile_3.Factory factory = new Target_sun_misc_Unsafe_getFloatVolatile_3.Factory();
    public static final Target_sun_misc_Unsafe_getFloatVolatile_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getFloatVolatile",
                  "Target_sun_misc_Unsafe",
                  "F",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloatVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            // Every create call returns a new substitutor carrying the given Meta.
            return new Target_sun_misc_Unsafe_getFloatVolatile_3(meta);
        }
    }
}
