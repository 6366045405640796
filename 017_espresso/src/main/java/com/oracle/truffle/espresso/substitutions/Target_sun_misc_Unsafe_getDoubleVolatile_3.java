/*
 * Forwards sun.misc.Unsafe.getDoubleVolatile(Object, long) to
 * Target_sun_misc_Unsafe.getDoubleVolatile. The one Factory, held in a static field and returned
 * by getFactory, describes the method by name, holder and descriptors and creates substitutors
 * that each keep one Meta. Their invoke unpacks the argument array and forwards it together with
 * that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getDoubleVolatile(Ljava/lang/Object;J)D
 **/
public final class Target_sun_misc_Unsafe_getDoubleVolatile_3 extends Substitutor{
    /**
     * Meta supplied through create; it is final and goes into every forwarded call.
     */
    private final Meta meta;

    private Target_sun_misc_Unsafe_getDoubleVolatile_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // The three slots follow the descriptor list, receiver then object then boxed Long offset,
        // so {u, o, 24L} becomes getDoubleVolatile(u, o, 24, meta). A null offset throws
        // NullPointerException on unboxing.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getDoubleVolatile(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getDoubleVolatile_3.Factory factory = new Target_sun_misc_Unsafe_getDoubleVolatile_3.Factory();
    public static final Target_sun_misc_Unsafe_getDoubleVolatile_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getDoubleVolatile",
                  "Target_sun_misc_Unsafe",
                  "D",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getDoubleVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getDoubleVolatile_3(meta);
        }
    }
}
