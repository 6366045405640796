/*
 * Implements the guest Unsafe freeMemory by unboxing a long address and passing it, with the
 * context's Meta, to the static Target_sun_misc_Unsafe.freeMemory. The method is void, so invoke
 * returns StaticObject.NULL. Names come from SharedUnsafeAppend0, and there is neither a child
 * node nor an inlined path.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_freeMemory__LJ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The return descriptor is V and the parameters after the receiver are a single J
            // address.
            super("freeMemory", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("freeMemory");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_freeMemory__LJ();
        }
    }

    private Target_sun_misc_Unsafe_freeMemory__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_freeMemory__LJ.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        long address = (long) (Long) arguments[1];
        // The Meta from the current context is the extra argument that the static helper requires.
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.freeMemory(__this, address, context.getMeta());
        // StaticObject.NULL is returned because the guest method has no result.
        return StaticObject.NULL;
    }
}
// @formatter:on
// Checkstyle: resume
