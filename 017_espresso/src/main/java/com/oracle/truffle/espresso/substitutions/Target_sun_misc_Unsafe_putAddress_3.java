/*
 * Forwards putAddress(long, long) on an Unsafe receiver to Target_sun_misc_Unsafe.putAddress,
 * along with the Meta given at creation. The Factory, created once, supplies the name and
 * descriptors and takes method names and class names from SharedUnsafe.INSTANCE. invoke reads the
 * address and then the value, and returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_putAddress_3 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("putAddress", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putAddress");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_putAddress_3(meta);
        }
    }

    private Target_sun_misc_Unsafe_putAddress_3(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        final StaticObject _this = (StaticObject) args[0];
        // Both longs must arrive boxed as Long; an Integer in either slot throws
        // ClassCastException, because a cast from Object to long does not widen.
        final long address = (long) args[1];
        final long value = (long) args[2];
        Target_sun_misc_Unsafe.putAddress(_this, address, value, meta);
        return StaticObject.NULL;
    }
}
