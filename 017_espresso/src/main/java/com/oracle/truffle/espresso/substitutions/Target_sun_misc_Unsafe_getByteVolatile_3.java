/*
 * Binds a guest getByteVolatile call, taking an Unsafe receiver, a base object and a long offset
 * and returning a byte, to Target_sun_misc_Unsafe.getByteVolatile. The Factory built once in the
 * static field describes that target through SharedUnsafe, and create keeps a Meta per instance.
 * invoke casts the three positional arguments and forwards them with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getByteVolatile_3 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "getByteVolatile",
                    "Target_sun_misc_Unsafe",
                    "B",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByteVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getByteVolatile_3(meta);
        }
    }

    private Target_sun_misc_Unsafe_getByteVolatile_3(Meta meta) {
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
        return Target_sun_misc_Unsafe.getByteVolatile(self, object, offset, meta);
    }
}
