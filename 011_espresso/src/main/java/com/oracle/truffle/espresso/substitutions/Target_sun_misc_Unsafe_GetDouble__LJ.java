/*
 * Routes getDouble calls that take only a long offset to a child node through a boxed argument
 * array. Factory gives the names and descriptors and creates instances; no stack-based entry point
 * is defined here.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetDouble__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Same "getDouble" name lookup as the variant that takes a base, and the descriptors
            // tell them apart.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getDouble");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetDouble__LJ();
        }

        public Factory() {
            // Receiver and long as parameters, with a double result.
            super("getDouble", "Target_sun_misc_Unsafe", "D", new String[] {"Lsun/misc/Unsafe;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetDouble__LJ() {
    }

    /**
     * Child node, adopted into the tree and separate for each instance.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetDouble node = Target_sun_misc_UnsafeFactory.GetDoubleNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Returns an independent instance with a fresh node.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] _arguments) {
        StaticObject _this = (StaticObject) _arguments[0];
        // Unboxes a Long, and a null or other type throws.
        long offset = (long) _arguments[1];
        return node.execute(_this, offset);
    }
}
