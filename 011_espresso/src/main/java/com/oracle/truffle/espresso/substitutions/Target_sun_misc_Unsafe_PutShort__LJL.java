/*
 * Replaces the guest Unsafe method putShort, which takes a long offset and a short value, with a
 * PutShort child node. The Factory supplies the descriptor, takes its names from SharedUnsafe and
 * creates instances. invoke unboxes the receiver, the offset and a Short, forwards them to the
 * node and returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutShort__LJL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The value descriptor here is S, so invoke expects a Short box at index 2.
            super("putShort", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "S" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putShort");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutShort__LJL();
        }
    }

    /**
     * The node is created per instance, and split depends on that to give copies a separate node.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutShort node = Target_sun_misc_UnsafeFactory.PutShortNodeGen.create();

    private Target_sun_misc_Unsafe_PutShort__LJL() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_PutShort__LJL.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        long offset = (long) (Long) arguments[1];
        // Unboxes the value from Short; passing an Integer would throw ClassCastException rather
        // than narrow the value.
        short putValue = (short) (Short) arguments[2];
        node.execute(__this, offset, putValue);
        return StaticObject.NULL;
    }
}
// @formatter:on
// Checkstyle: resume
