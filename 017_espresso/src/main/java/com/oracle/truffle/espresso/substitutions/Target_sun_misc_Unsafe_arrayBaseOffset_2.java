/*
 * Connects a guest call that takes an Unsafe receiver and a Class and returns an int to
 * Target_sun_misc_Unsafe.arrayBaseOffset. One static Factory carries the name and descriptors and
 * creates instances that each keep the Meta they were given. invoke casts the two positional
 * arguments and passes them on with that Meta, returning the boxed int.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_arrayBaseOffset_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "arrayBaseOffset",
                    "Target_sun_misc_Unsafe",
                    "I",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Class;"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("arrayBaseOffset");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_arrayBaseOffset_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_arrayBaseOffset_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // The Class argument is a guest object, so it is cast to StaticObject rather than a host
        // Class; any other element type at this position throws ClassCastException.
        StaticObject arrayClass = (StaticObject) arguments[1];
        return Target_sun_misc_Unsafe.arrayBaseOffset(self, arrayClass, meta);
    }
}
