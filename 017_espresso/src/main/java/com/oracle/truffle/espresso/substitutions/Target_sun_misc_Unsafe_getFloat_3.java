/*
 * Forwards sun.misc.Unsafe.getFloat(Object, long) to the matching Target_sun_misc_Unsafe.getFloat
 * overload. A single Factory, built at class initialization and exposed by getFactory, identifies
 * the method by name, holder and descriptors and creates a substitutor for each Meta. The
 * substitutor's invoke unpacks receiver, object and offset and forwards them with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getFloat(Ljava/lang/Object;J)F
 **/
public final class Target_sun_misc_Unsafe_getFloat_3 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getFloat_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Expects {receiver, object, Long offset} in descriptor order; for example, {u, o, 40L}
        // calls getFloat(u, o, 40, meta). A non-Long offset throws ClassCastException.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getFloat(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getFloat_3.Factory factory = new Target_sun_misc_Unsafe_getFloat_3.Factory();
    public static final Target_sun_misc_Unsafe_getFloat_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getFloat",
                  "Target_sun_misc_Unsafe",
                  "F",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Method names come from the shared SharedUnsafe instance, looked up by this name.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloat");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getFloat_3(meta);
        }
    }
}
