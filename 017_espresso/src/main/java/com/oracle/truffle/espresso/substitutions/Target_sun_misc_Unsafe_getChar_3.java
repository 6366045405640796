/*
 * Forwards sun.misc.Unsafe.getChar(Object, long) to the matching Target_sun_misc_Unsafe.getChar
 * overload. A shared Factory, created at class initialization and returned by getFactory,
 * identifies the method by name, holder and descriptors and makes a substitutor for a given Meta.
 * The substitutor's invoke unpacks receiver, object and offset and forwards them with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getChar(Ljava/lang/Object;J)C
 **/
public final class Target_sun_misc_Unsafe_getChar_3 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getChar_3(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Expects {receiver, object, Long offset} in descriptor order; for example, {u, o, 12L}
        // calls getChar(u, o, 12, meta). A non-Long offset throws ClassCastException from the
        // cast.
        StaticObject unsafe = (StaticObject) args[0];
        StaticObject object = (StaticObject) args[1];
        long offset = (long) args[2];
        return Target_sun_misc_Unsafe.getChar(unsafe,object,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getChar_3.Factory factory = new Target_sun_misc_Unsafe_getChar_3.Factory();
    public static final Target_sun_misc_Unsafe_getChar_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getChar",
                  "Target_sun_misc_Unsafe",
                  "C",
                new String[]{"Lsun/misc/Unsafe;","Ljava/lang/Object;","J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getChar");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            // Each call yields a fresh substitutor holding this Meta, while the Factory itself
            // stays shared.
            return new Target_sun_misc_Unsafe_getChar_3(meta);
        }
    }
}
