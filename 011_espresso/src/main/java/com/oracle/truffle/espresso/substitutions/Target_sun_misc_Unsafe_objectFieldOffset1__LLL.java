/*
 * Connects the guest method objectFieldOffset1 (Unsafe receiver, Class, String, long result) to
 * Target_sun_misc_Unsafe.objectFieldOffset1. Factory supplies the signature, the name lists and
 * new instances, and invoke unpacks the argument array and passes the context's Meta and the
 * language along.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_objectFieldOffset1__LLL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("objectFieldOffset1", "Target_sun_misc_Unsafe", "J", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Class;", "Ljava/lang/String;"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Name lookups go through the shared Unsafe11 INSTANCE, as unalignedAccess0 also does,
            // so both resolve names the same way.
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("objectFieldOffset1");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_objectFieldOffset1__LLL();
        }
    }

    private Target_sun_misc_Unsafe_objectFieldOffset1__LLL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Index 0 holds the receiver, so declared parameters start at index 1; an element of
        // another type fails at these casts with ClassCastException.
        StaticObject self0 = (StaticObject) args[0];
        StaticObject _arg0 = (StaticObject) args[1];
        StaticObject _arg1 = (StaticObject) args[2];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.objectFieldOffset1(self0, _arg0, _arg1, context.getMeta(), getLanguage());
    }
}
