/*
 * Routes a guest fullFence call, whose only argument is the Unsafe receiver, to
 * Target_sun_misc_Unsafe.fullFence. The Factory takes its name lists from SharedUnsafe rather than
 * SharedUnsafeAppend0, and create keeps the given Meta. invoke passes the receiver with that Meta
 * and, since the return descriptor is V, returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_fullFence_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "fullFence",
                    "Target_sun_misc_Unsafe",
                    "V",
                    new String[] {"Lsun/misc/Unsafe;"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("fullFence");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_fullFence_1(meta);
        }
    }

    private Target_sun_misc_Unsafe_fullFence_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The descriptor array has one entry, so arguments[0] is the only element read here.
        StaticObject self = (StaticObject) arguments[0];
        Target_sun_misc_Unsafe.fullFence(self, meta);
        return StaticObject.NULL;
    }
}
