/*
 * Forwards reallocateMemory(long, long) on an Unsafe receiver to
 * Target_sun_misc_Unsafe.reallocateMemory, along with the Meta given at creation. Its Factory
 * takes method names and class names from SharedUnsafeAppend0.INSTANCE rather than SharedUnsafe.
 * The return descriptor is "J", so invoke returns the target's result instead of
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_reallocateMemory_3 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("reallocateMemory", "Target_sun_misc_Unsafe", "J", new String[] { "Lsun/misc/Unsafe;", "J", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("reallocateMemory");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_reallocateMemory_3(meta);
        }
    }

    private Target_sun_misc_Unsafe_reallocateMemory_3(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        final StaticObject _this = (StaticObject) args[0];
        // Both values must be boxed Longs; an Integer in args[1] or args[2] throws
        // ClassCastException before the target is reached.
        final long address = (long) args[1];
        final long bytes = (long) args[2];
        // The long result is boxed to a Long to fit the Object return type.
        return Target_sun_misc_Unsafe.reallocateMemory(_this, address, bytes, meta);
    }
}
