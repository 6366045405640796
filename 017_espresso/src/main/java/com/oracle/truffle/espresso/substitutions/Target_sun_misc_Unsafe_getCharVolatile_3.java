/*
 * Forwards sun.misc.Unsafe.getCharVolatile(Object, long) to
 * Target_sun_misc_Unsafe.getCharVolatile. A single Factory, made at class initialization and
 * handed out by getFactory, names the method with its holder and descriptors and creates a
 * substitutor tied to one Meta. That substitutor's invoke unpacks the arguments and passes the
 * Meta along.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getCharVolatile(Ljava/lang/Object;J)C
 **/
public final class Target_sun_misc_Unsafe_getCharVolatile_3 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getCharVolatile_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Argument order must match the Factory's descriptor list (receiver, object, boxed Long
        // offset), so {u, o, 8L} calls getCharVolatile(u, o, 8, meta). A null offset fails on
        // unboxing.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getCharVolatile(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getCharVolatile_3.Factory factory = new Target_sun_misc_Unsafe_getCharVolatile_3.Factory();
    public static final Target_sun_misc_Unsafe_getCharVolatile_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getCharVolatile",
                  "Target_sun_misc_Unsafe",
                  "C",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // The name list comes from the shared SharedUnsafe instance, keyed by this method's
            // name, rather than being kept here.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getCharVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getCharVolatile_3(meta);
        }
    }
}
