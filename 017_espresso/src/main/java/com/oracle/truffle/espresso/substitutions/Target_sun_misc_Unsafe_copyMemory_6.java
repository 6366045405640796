/*
 * Binds a guest copyMemory call, taking an Unsafe receiver, a source base and offset, a
 * destination base and offset and a byte count, to Target_sun_misc_Unsafe.copyMemory. The single
 * Factory supplies the descriptors, including the V return, and the SharedUnsafeAppend0 name
 * lists. invoke unpacks the six arguments, runs the copy with the stored Meta and returns a guest
 * null.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_copyMemory_6 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                    "copyMemory",
                    "Target_sun_misc_Unsafe",
                    "V",
                    new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;", "J", "J"},
                    true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names come from SharedUnsafeAppend0, so the suffixed native name is registered too.
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("copyMemory");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_copyMemory_6(meta);
        }
    }

    private Target_sun_misc_Unsafe_copyMemory_6(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // Each base is paired with the offset that follows it, (srcBase, srcOffset) for the source
        // and (destBase, destOffset) for the destination, and bytes is the length; all three longs
        // must arrive boxed as Long.
        StaticObject srcBase = (StaticObject) arguments[1];
        long srcOffset = (long) arguments[2];
        StaticObject destBase = (StaticObject) arguments[3];
        long destOffset = (long) arguments[4];
        long bytes = (long) arguments[5];
        Target_sun_misc_Unsafe.copyMemory(self, srcBase, srcOffset, destBase, destOffset, bytes, meta);
        // The target's descriptor is V, so there is no value to return and invoke hands back
        // StaticObject.NULL as its Object result.
        return StaticObject.NULL;
    }
}
