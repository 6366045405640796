/*
 * Passes a guest compareAndExchangeObject call, taking an Unsafe receiver, a base object, a long
 * offset and two object values and returning an object, to
 * Target_sun_misc_Unsafe.compareAndExchangeObject. The Factory names the target through Unsafe11,
 * and create stores the given Meta in a new instance. invoke casts each argument by position and
 * forwards them with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_compareAndExchangeObject_5 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "compareAndExchangeObject",
                    "Target_sun_misc_Unsafe",
                    "Ljava/lang/Object;",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;", "Ljava/lang/Object;"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("compareAndExchangeObject");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_compareAndExchangeObject_5(meta);
        }
    }

    private Target_sun_misc_Unsafe_compareAndExchangeObject_5(Meta meta) {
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
        // The expected and new values are guest objects matching the Ljava/lang/Object;
        // descriptors, so both are cast to StaticObject; the value returned by the target is
        // handed back unchanged.
        StaticObject expected = (StaticObject) arguments[3];
        StaticObject x = (StaticObject) arguments[4];
        return Target_sun_misc_Unsafe.compareAndExchangeObject(self, object, offset, expected, x, meta);
    }
}
