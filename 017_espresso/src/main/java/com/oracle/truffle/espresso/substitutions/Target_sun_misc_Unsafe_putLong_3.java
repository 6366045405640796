/*
 * Forwards putLong(long, long) on an Unsafe receiver to Target_sun_misc_Unsafe.putLong, along with
 * the Meta given at creation. The single Factory supplies the descriptors and takes its name
 * lookups from SharedUnsafe.INSTANCE. invoke unpacks the offset and the value in order and returns
 * StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_putLong_3 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The two "J" entries cannot be told apart by type, so only invoke's reading order
            // makes args[1] the offset and args[2] the value.
            super("putLong", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putLong");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_putLong_3(meta);
        }
    }

    private Target_sun_misc_Unsafe_putLong_3(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        final StaticObject _this = (StaticObject) args[0];
        final long offset = (long) args[1];
        final long value = (long) args[2];
        Target_sun_misc_Unsafe.putLong(_this, offset, value, meta);
        return StaticObject.NULL;
    }
}
