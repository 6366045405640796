/*
 * Connects the guest method park (Unsafe receiver, boolean, long, no result) to
 * Target_sun_misc_Unsafe.park. Factory supplies the signature and the SharedUnsafe name lists, and
 * invoke unboxes the arguments and hands over the Meta and this substitution itself.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_park__LZJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("park", "Target_sun_misc_Unsafe", "V", new String[]{"Lsun/misc/Unsafe;", "Z", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("park");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_park__LZJ();
        }
    }

    private Target_sun_misc_Unsafe_park__LZJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self0 = (StaticObject) args[0];
        // Casting an Object to boolean or long unboxes it, so a null or differently boxed element
        // throws here before park runs.
        boolean _arg0 = (boolean) args[1];
        long _arg1 = (long) args[2];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.park(self0, _arg0, _arg1, context.getMeta(), this);
        // The guest method returns nothing, yet invoke must return an Object, so StaticObject.NULL
        // is returned for the void result.
        return StaticObject.NULL;
    }
}
