/*
 * Implements the guest Unsafe allocateMemory by unboxing the requested byte count and calling the
 * static Target_sun_misc_Unsafe.allocateMemory along with the context's Meta. The long it returns
 * is handed back boxed as the guest result. The Factory takes its names from SharedUnsafeAppend0,
 * and there is no child node or inlined path.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_allocateMemory__LJ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The result descriptor is J: the call yields a long, unlike the void puts.
            super("allocateMemory", "Target_sun_misc_Unsafe", "J", new String[] { "Lsun/misc/Unsafe;", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("allocateMemory");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_allocateMemory__LJ();
        }
    }

    private Target_sun_misc_Unsafe_allocateMemory__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_allocateMemory__LJ.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        long bytes = (long) (Long) arguments[1];
        // The context is fetched on each call and supplies the Meta that the static helper takes
        // as its last argument.
        EspressoContext context = getContext();
        // Returns the helper's long autoboxed; the size is passed through unchanged, without
        // checks here.
        return Target_sun_misc_Unsafe.allocateMemory(__this, bytes, context.getMeta());
    }
}
// @formatter:on
// Checkstyle: resume
