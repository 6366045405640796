/*
 * Routes the Unsafe getFloat(long) call, which takes an address and no base object, to a generated
 * GetFloat node. It overrides neither inlineInBytecode nor invokeInlined, so invoke, with its
 * boxed argument array, is the only call path defined here.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetFloat__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The parameters are only the receiver and a long address; F is the float return type.
            super("getFloat", "Target_sun_misc_Unsafe", "F", new String[]{"Lsun/misc/Unsafe;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // This is the same getFloat lookup key that the base-object form uses, so both
            // overloads ask for names the same way.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloat");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetFloat__LJ();
        }
    }

    @Node.Child private Target_sun_misc_Unsafe.GetFloat node = Target_sun_misc_UnsafeFactory.GetFloatNodeGen.create();

    private Target_sun_misc_Unsafe_GetFloat__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_sun_misc_Unsafe_GetFloat__LJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        // The cast unboxes a Long; any other argument type throws ClassCastException.
        long arg0 = (long) arguments[1];
        return node.execute(instance, arg0);
    }
}
