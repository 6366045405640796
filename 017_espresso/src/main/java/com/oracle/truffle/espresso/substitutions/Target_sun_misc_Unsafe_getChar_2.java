/*
 * Forwards the address-only form sun.misc.Unsafe.getChar(long) to Target_sun_misc_Unsafe.getChar.
 * The lone Factory from getFactory describes it by name, holder and descriptors and builds one
 * substitutor per Meta through create. Its invoke takes the receiver and offset from the argument
 * array and hands them over with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: sun.misc.Unsafe.getChar(J)C
 **/
public final class Target_sun_misc_Unsafe_getChar_2 extends Substitutor{
    private final Meta meta;

    private Target_sun_misc_Unsafe_getChar_2(Meta meta) {
        this.meta = meta;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only two slots are read, the receiver and then a boxed Long offset, so {u, 4096L}
        // becomes getChar(u, 4096, meta). A null offset throws NullPointerException when unboxed.
        StaticObject unsafe = (StaticObject) args[0];
        long offset = (long) args[1];
        return Target_sun_misc_Unsafe.getChar(unsafe,offset, meta);
    }

    private static final Target_sun_misc_Unsafe_getChar_2.Factory factory = new Target_sun_misc_Unsafe_getChar_2.Factory();
    public static final Target_sun_misc_Unsafe_getChar_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The parameter list has no Object entry, which separates this getChar from the
            // three-argument getChar substitutor that shares the name and "C" result.
            super("getChar",
                  "Target_sun_misc_Unsafe",
                  "C",
                new String[]{"Lsun/misc/Unsafe;","J"}, true);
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
            return new Target_sun_misc_Unsafe_getChar_2(meta);
        }
    }
}
