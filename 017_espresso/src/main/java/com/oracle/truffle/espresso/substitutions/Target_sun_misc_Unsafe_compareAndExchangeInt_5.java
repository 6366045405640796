/*
 * Forwards a guest compareAndExchangeInt call, described as (Unsafe, Object, long, int, int)
 * returning int, to Target_sun_misc_Unsafe.compareAndExchangeInt. Its Factory takes method and
 * class names from Unsafe11.INSTANCE. invoke reads the five arguments by position, passes them
 * with the stored Meta and returns the result boxed as Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_compareAndExchangeInt_5 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "compareAndExchangeInt",
                    "Target_sun_misc_Unsafe",
                    "I",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "I", "I"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            // This method and substitutionClassNames both query Unsafe11.INSTANCE, so any change
            // of helper has to be made in both.
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("compareAndExchangeInt");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_compareAndExchangeInt_5(meta);
        }
    }

    private Target_sun_misc_Unsafe_compareAndExchangeInt_5(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        StaticObject object = (StaticObject) arguments[1];
        long offset = (long) arguments[2];
        // expected and x are unboxed as ints; an argument boxed as another type, such as a Long,
        // makes the cast throw ClassCastException instead of converting.
        int expected = (int) arguments[3];
        int x = (int) arguments[4];
        return Target_sun_misc_Unsafe.compareAndExchangeInt(self, object, offset, expected, x, meta);
    }
}
