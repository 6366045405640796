/*
 * Routes the Unsafe getInt(long) call, which takes only a long address, to a generated GetInt
 * node. There is no inlineInBytecode or invokeInlined override here, so calls arrive through
 * invoke and its boxed argument array.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetInt__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getInt", "Target_sun_misc_Unsafe", "I", new String[]{"Lsun/misc/Unsafe;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getInt");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetInt__LJ();
        }
    }

    /**
     * The node is created per instance by this initializer, and split copies get their own as
     * well.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetInt node = Target_sun_misc_UnsafeFactory.GetIntNodeGen.create();

    private Target_sun_misc_Unsafe_GetInt__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_sun_misc_Unsafe_GetInt__LJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        // This is an unboxing cast: a non-Long argument throws ClassCastException.
        long arg0 = (long) arguments[1];
        return node.execute(instance, arg0);
    }
}
