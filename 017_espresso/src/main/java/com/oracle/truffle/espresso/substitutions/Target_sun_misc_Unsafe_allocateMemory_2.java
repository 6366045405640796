/*
 * Binds a guest call that takes an Unsafe receiver and a long and returns a long to
 * Target_sun_misc_Unsafe.allocateMemory. The single static Factory describes that target and draws
 * its name lists from SharedUnsafeAppend0. Its create builds an instance holding a Meta, and
 * invoke unpacks the argument array and forwards it together with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_allocateMemory_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Descriptors use JVM notation, where J means long, so this describes (Unsafe, long)
            // returning long; the casts in invoke must follow the same order.
            super(
                    "allocateMemory",
                    "Target_sun_misc_Unsafe",
                    "J",
                    new String[] {"Lsun/misc/Unsafe;", "J"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("allocateMemory");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_allocateMemory_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_allocateMemory_2(Meta meta) {
        this.meta = meta;
    }

    /**
     * Returns the one Factory built in the static field initializer, the only place its private
     * constructor is called.
     */
    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        long bytes = (long) arguments[1];
        return Target_sun_misc_Unsafe.allocateMemory(self, bytes, meta);
    }
}
