/*
 * Binds the guest Unsafe method putLong, which takes a long offset and a long value, to a PutLong
 * child node. The Factory carries the descriptor and the name list from SharedUnsafe, and it
 * constructs instances. invoke unboxes the three arguments and forwards them to the node,
 * returning StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutLong__LJJ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Both parameters after the receiver are J, so offset and value share a type and can
            // only be told apart by position.
            super("putLong", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "J" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putLong");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutLong__LJJ();
        }
    }

    /**
     * The child is created together with the instance, and split relies on that to give each copy
     * its own node.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutLong node = Target_sun_misc_UnsafeFactory.PutLongNodeGen.create();

    private Target_sun_misc_Unsafe_PutLong__LJJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_PutLong__LJJ.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        long offset = (long) (Long) arguments[1];
        // Index 1 is the offset and index 2 is the value; both unbox from Long, so swapping them
        // would still compile but would write to the wrong place.
        long putValue = (long) (Long) arguments[2];
        node.execute(__this, offset, putValue);
        return StaticObject.NULL;
    }
}
// @formatter:on
// Checkstyle: resume
