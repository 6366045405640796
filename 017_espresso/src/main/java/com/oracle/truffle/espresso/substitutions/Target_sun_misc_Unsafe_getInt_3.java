/*
 * Forwards sun.misc.Unsafe.getInt(Object, long) to the matching Target_sun_misc_Unsafe.getInt
 * overload. The shared Factory from getFactory supplies the method's name, holder and descriptors
 * and creates a substitutor per Meta. The substitutor's invoke unpacks the arguments in descriptor
 * order and forwards them with its Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getInt(Ljava/lang/Object;J)I
 **/
public final class Target_sun_misc_Unsafe_getInt_3 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getInt_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slots are receiver, object and boxed Long offset; for example, {u, o, 44L} calls
        // getInt(u, o, 44, meta). A non-StaticObject or non-Long element throws
        // ClassCastException.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getInt(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getInt_3.Factory factory = new Target_sun_misc_Unsafe_getInt_3.Factory();
    public static final Target_sun_misc_Unsafe_getInt_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getInt",
                  "Target_sun_misc_Unsafe",
                  "I",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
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
            // Each call builds a new substitutor for this Meta, while the Factory stays the single
            // shared instance.
            return new Target_sun_misc_Unsafe_getInt_3(meta);
        }
    }
}
