/*
 * Connects the guest method putAddress (Unsafe receiver, two longs, no result) to
 * Target_sun_misc_Unsafe.putAddress, passing the context's Meta. Factory supplies the signature
 * and the SharedUnsafe name lists and builds instances; split builds a fresh one through a new
 * Factory, so split copies share no state.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_putAddress__LJJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("putAddress", "Target_sun_misc_Unsafe", "V", new String[]{"Lsun/misc/Unsafe;", "J", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putAddress");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_putAddress__LJJ();
        }
    }

    private Target_sun_misc_Unsafe_putAddress__LJJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self0 = (StaticObject) args[0];
        // Both long values come from boxed array elements; a null element makes the unboxing cast
        // throw NullPointerException.
        long _arg0 = (long) args[1];
        long _arg1 = (long) args[2];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.putAddress(self0, _arg0, _arg1, context.getMeta());
        // A void guest method still yields StaticObject.NULL from invoke.
        return StaticObject.NULL;
    }
}
