/*
 * Routes getChar calls that take only a long offset to a child node through a boxed argument
 * array. Factory supplies the names and descriptors and builds instances; this variant defines no
 * stack-based entry point.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetChar__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Shares the "getChar" name lookup with the variant that takes a base, and only the
            // descriptors differ.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getChar");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetChar__LJ();
        }

        public Factory() {
            // Receiver and long as parameters, with a char result.
            super("getChar", "Target_sun_misc_Unsafe", "C", new String[] {"Lsun/misc/Unsafe;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetChar__LJ() {
    }

    /**
     * Child node, adopted into the tree and created once per instance.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetChar node = Target_sun_misc_UnsafeFactory.GetCharNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Builds an independent instance with a fresh node.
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
