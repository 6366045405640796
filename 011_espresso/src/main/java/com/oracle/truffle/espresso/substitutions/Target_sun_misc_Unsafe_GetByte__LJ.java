/*
 * Routes getByte calls that take only a long offset to a child node through a boxed argument
 * array. Factory supplies the names and descriptors, and create() builds a new instance; no
 * stack-based entry point is defined here.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetByte__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Uses the same "getByte" name lookup as the variant that takes a base, and the two
            // are told apart only by their descriptors.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByte");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetByte__LJ();
        }

        public Factory() {
            // Two parameters, the receiver and a long, with a byte result.
            super("getByte", "Target_sun_misc_Unsafe", "B", new String[] {"Lsun/misc/Unsafe;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetByte__LJ() {
    }

    /**
     * Child node, adopted into the tree and created separately for each instance.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetByte node = Target_sun_misc_UnsafeFactory.GetByteNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // A new instance gets its own node.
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
