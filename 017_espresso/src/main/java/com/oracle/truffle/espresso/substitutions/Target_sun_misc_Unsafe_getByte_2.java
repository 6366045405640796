/*
 * Forwards a guest getByte call, taking an Unsafe receiver and a long address and returning a
 * byte, to Target_sun_misc_Unsafe.getByte. The static Factory holds the descriptors and
 * SharedUnsafe name lists, and create stores the given Meta. invoke unboxes the address and
 * returns the target's byte boxed as Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getByte_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "getByte",
                    "Target_sun_misc_Unsafe",
                    "B",
                    new String[] {"Lsun/misc/Unsafe;", "J"},
                    true);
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
            return new Target_sun_misc_Unsafe_getByte_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_getByte_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        long address = (long) arguments[1];
        return Target_sun_misc_Unsafe.getByte(self, address, meta);
    }
}
