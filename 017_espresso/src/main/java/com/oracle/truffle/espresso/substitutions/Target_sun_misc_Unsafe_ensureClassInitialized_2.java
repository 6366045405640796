/*
 * Forwards a guest ensureClassInitialized call, taking an Unsafe receiver and a Class, to
 * Target_sun_misc_Unsafe.ensureClassInitialized. The Factory describes the target with a V return
 * and SharedUnsafeAppend0 name lists. create passes a Meta, but the constructor stores nothing, so
 * instances carry no state. invoke forwards only the receiver and the Class object and returns a
 * guest null.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_ensureClassInitialized_2 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "ensureClassInitialized",
                    "Target_sun_misc_Unsafe",
                    "V",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Class;"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("ensureClassInitialized");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_ensureClassInitialized_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_ensureClassInitialized_2(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        StaticObject clazz = (StaticObject) arguments[1];
        Target_sun_misc_Unsafe.ensureClassInitialized(self, clazz);
        // The descriptor's V return leaves nothing to pass back, so StaticObject.NULL is returned
        // as the Object result.
        return StaticObject.NULL;
    }
}
