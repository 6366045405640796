/*
 * Routes the Unsafe getLong(long) call, an address-only form with no base object, to a generated
 * GetLong node. invoke is the only entry point provided, and it unpacks a boxed array holding the
 * receiver and the address.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetLong__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // There are only two parameters here, compared with three in the getLong(Object, long)
            // form.
            super("getLong", "Target_sun_misc_Unsafe", "J", new String[]{"Lsun/misc/Unsafe;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getLong");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetLong__LJ();
        }
    }

    /**
     * Each instance, split copies included, creates its own GetLong node.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetLong node = Target_sun_misc_UnsafeFactory.GetLongNodeGen.create();

    private Target_sun_misc_Unsafe_GetLong__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_sun_misc_Unsafe_GetLong__LJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        // A Long is expected here; any other type throws ClassCastException on unboxing.
        long arg0 = (long) arguments[1];
        return node.execute(instance, arg0);
    }
}
