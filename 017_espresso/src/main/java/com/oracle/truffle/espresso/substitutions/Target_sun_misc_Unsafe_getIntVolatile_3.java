/*
 * Forwards sun.misc.Unsafe.getIntVolatile(Object, long) to Target_sun_misc_Unsafe.getIntVolatile.
 * The one Factory, held statically and returned by getFactory, describes the method by name,
 * holder and descriptors and creates substitutors bound to a Meta. Their invoke unpacks the
 * argument array and passes it on with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getIntVolatile(Ljava/lang/Object;J)I
 **/
public final class Target_sun_misc_Unsafe_getIntVolatile_3 extends Substitutor{
    /**
     * Final Meta from create, forwarded on every call.
     */
    private final Meta meta;

    private Target_sun_misc_Unsafe_getIntVolatile_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // The three slots follow the descriptor list, receiver then object then boxed Long offset,
        // so {u, o, 36L} becomes getIntVolatile(u, o, 36, meta). A null offset throws
        // NullPointerException on unboxing.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getIntVolatile(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getIntVolatile_3.Factory factory = new Target_sun_misc_Unsafe_getIntVolatile_3.Factory();
    public static final Target_sun_misc_Unsafe_getIntVolatile_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getIntVolatile",
                  "Target_sun_misc_Unsafe",
                  "I",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getIntVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getIntVolatile_3(meta);
        }
    }
}
