/*
 * Binds a guest compareAndExchangeLong call, (Unsafe, Object, long, long, long) returning long, to
 * Target_sun_misc_Unsafe.compareAndExchangeLong. The lone Factory supplies the descriptors and the
 * Unsafe11 name lists, and create attaches a Meta to each new instance. invoke casts the five
 * positional arguments, forwards them with the Meta and returns the long boxed as Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_compareAndExchangeLong_5 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "compareAndExchangeLong",
                    "Target_sun_misc_Unsafe",
                    "J",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "J", "J"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("compareAndExchangeLong");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_compareAndExchangeLong_5(meta);
        }
    }

    private Target_sun_misc_Unsafe_compareAndExchangeLong_5(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        StaticObject object = (StaticObject) arguments[1];
        // offset, expected and x are all longs here, matching the three J entries after the Object
        // in the descriptor array; each cast requires a boxed Long.
        long offset = (long) arguments[2];
        long expected = (long) arguments[3];
        long x = (long) arguments[4];
        return Target_sun_misc_Unsafe.compareAndExchangeLong(self, object, offset, expected, x, meta);
    }
}
