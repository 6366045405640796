/*
 * Binds a guest freeMemory call, taking an Unsafe receiver and a long address with no return
 * value, to Target_sun_misc_Unsafe.freeMemory. The static Factory describes the target and uses
 * SharedUnsafeAppend0 for its name lists, and create stores a Meta in each instance. invoke
 * unboxes the address, releases it through the target with that Meta and returns a guest null.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_freeMemory_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "freeMemory",
                    "Target_sun_misc_Unsafe",
                    "V",
                    new String[] {"Lsun/misc/Unsafe;", "J"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("freeMemory");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_freeMemory_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_freeMemory_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // The address must arrive boxed as a Long; the single J entry after the receiver in the
        // descriptor array fixes this position.
        long address = (long) arguments[1];
        Target_sun_misc_Unsafe.freeMemory(self, address, meta);
        return StaticObject.NULL;
    }
}
