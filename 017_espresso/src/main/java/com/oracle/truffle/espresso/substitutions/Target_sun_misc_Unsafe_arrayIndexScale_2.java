/*
 * Routes a guest call that takes an Unsafe receiver and a Class and returns an int to
 * Target_sun_misc_Unsafe.arrayIndexScale. The Factory built once in the static field holds the
 * descriptors and the SharedUnsafeAppend0 name lists, and create wraps a Meta in a new instance.
 * invoke reads the arguments by position and forwards them with the Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_arrayIndexScale_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "arrayIndexScale",
                    "Target_sun_misc_Unsafe",
                    "I",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Class;"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("arrayIndexScale");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_arrayIndexScale_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_arrayIndexScale_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // Position 1 corresponds to the Ljava/lang/Class; entry in the Factory's descriptor array;
        // both must change together or the cast here no longer matches the incoming value.
        StaticObject arrayClass = (StaticObject) arguments[1];
        return Target_sun_misc_Unsafe.arrayIndexScale(self, arrayClass, meta);
    }
}
