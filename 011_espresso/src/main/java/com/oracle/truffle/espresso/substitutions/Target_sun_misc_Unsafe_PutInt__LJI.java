/*
 * Routes the guest Unsafe method putInt, which takes a long offset and an int value, to a PutInt
 * child node. Factory supplies the descriptor and the names, which it looks up in the shared
 * SharedUnsafe table, and it creates instances. invoke unboxes the receiver, the offset and the
 * value in that order and returns StaticObject.NULL because the method is void.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutInt__LJI extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("putInt", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "I" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putInt");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutInt__LJI();
        }
    }

    /**
     * The node is made per instance, which lets split hand each copy its own PutInt node.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutInt node = Target_sun_misc_UnsafeFactory.PutIntNodeGen.create();

    private Target_sun_misc_Unsafe_PutInt__LJI() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_PutInt__LJI.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        long offset = (long) (Long) arguments[1];
        // Expects an Integer box at index 2, matching descriptor I; any other box type fails the
        // cast.
        int putValue = (int) (Integer) arguments[2];
        node.execute(__this, offset, putValue);
        return StaticObject.NULL;
    }
}
// @formatter:on
// Checkstyle: resume
