/*
 * Forwards putShort(long, short) on an Unsafe receiver to Target_sun_misc_Unsafe.putShort, along
 * with the Meta given at creation. The single Factory supplies the descriptors, with "S" for the
 * value, and takes its name lookups from SharedUnsafe.INSTANCE. invoke unpacks the offset and the
 * value in order and returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_putShort_3 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("putShort", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "S" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putShort");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_putShort_3(meta);
        }
    }

    private Target_sun_misc_Unsafe_putShort_3(Meta meta) {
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
        // args[2] must be a Short; the Integer 3 in that slot throws ClassCastException rather
        // than narrowing to (short) 3.
        final short value = (short) args[2];
        Target_sun_misc_Unsafe.putShort(_this, offset, value, meta);
        return StaticObject.NULL;
    }
}
