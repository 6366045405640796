/*
 * Implements the guest Unsafe getAddress by unboxing a long address and calling the static
 * Target_sun_misc_Unsafe.getAddress with the context's Meta. The long it yields is returned boxed.
 * The Factory supplies descriptor J and names from SharedUnsafe, and no child node or inlined path
 * is involved.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_getAddress__LJ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The result descriptor is J, and a single J address follows the receiver.
            super("getAddress", "Target_sun_misc_Unsafe", "J", new String[] { "Lsun/misc/Unsafe;", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getAddress");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_getAddress__LJ();
        }
    }

    private Target_sun_misc_Unsafe_getAddress__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_getAddress__LJ.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        long address = (long) (Long) arguments[1];
        // The context is looked up on each invoke to obtain the Meta argument.
        EspressoContext context = getContext();
        // The helper's long result is autoboxed to Long as the return value.
        return Target_sun_misc_Unsafe.getAddress(__this, address, context.getMeta());
    }
}
// @formatter:on
// Checkstyle: resume
