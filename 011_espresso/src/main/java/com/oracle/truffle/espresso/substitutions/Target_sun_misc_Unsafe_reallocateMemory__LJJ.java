/*
 * Connects the guest method reallocateMemory (Unsafe receiver, two longs, long result) to
 * Target_sun_misc_Unsafe.reallocateMemory, passing the context's Meta. Factory supplies the
 * signature, builds instances, and resolves names through SharedUnsafeAppend0 rather than the
 * SharedUnsafe used by park and putAddress.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_reallocateMemory__LJJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("reallocateMemory", "Target_sun_misc_Unsafe", "J", new String[]{"Lsun/misc/Unsafe;", "J", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("reallocateMemory");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_reallocateMemory__LJJ();
        }
    }

    private Target_sun_misc_Unsafe_reallocateMemory__LJJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The receiver is at index 0, then the two declared long parameters at indexes 1 and 2.
        StaticObject self0 = (StaticObject) args[0];
        long _arg0 = (long) args[1];
        long _arg1 = (long) args[2];
        EspressoContext context = getContext();
        // The host method's long result is returned directly; as invoke returns Object, it is
        // boxed to a Long.
        return Target_sun_misc_Unsafe.reallocateMemory(self0, _arg0, _arg1, context.getMeta());
    }
}
