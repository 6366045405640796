/*
 * Routes calls of sun.misc.Unsafe.getByte(Object, long) to Target_sun_misc_Unsafe.getByte. One
 * Factory, built when the class initializes and returned by getFactory, describes the method by
 * name, holder and JVM descriptors and creates substitutors bound to a Meta. Each substitutor's
 * invoke unpacks the argument array and forwards it with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getByte(Ljava/lang/Object;J)B
 **/
public final class Target_sun_misc_Unsafe_getByte_3 extends Substitutor{
    /**
     * Set once by create and passed unchanged into every forwarded getByte call.
     */
    private final Meta meta;

    private Target_sun_misc_Unsafe_getByte_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slots must follow the Factory's descriptor order: receiver, object, then a boxed Long
        // offset, so {u, o, 16L} becomes getByte(u, o, 16, meta). A non-StaticObject or non-Long
        // element throws ClassCastException, and a null offset throws NullPointerException when
        // unboxed.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getByte(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getByte_3.Factory factory = new Target_sun_misc_Unsafe_getByte_3.Factory();
    public static final Target_sun_misc_Unsafe_getByte_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getByte",
                  "Target_sun_misc_Unsafe",
                  "B",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByte");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getByte_3(meta);
        }
    }
}
