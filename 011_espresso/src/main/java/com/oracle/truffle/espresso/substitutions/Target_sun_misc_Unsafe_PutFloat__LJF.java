/*
 * Replaces the guest Unsafe method putFloat, which takes a long offset and a float, with a host
 * PutFloat node. The nested Factory holds the method descriptor and the name lookup, and it builds
 * instances. invoke unboxes the arguments in descriptor order and passes them to the child node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutFloat__LJF extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Descriptors are V for the void result, then the receiver, J for the offset and F for
            // the value, and invoke reads the arguments array in this same order.
            super("putFloat", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "J", "F" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putFloat");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutFloat__LJF();
        }
    }

    /**
     * Each instance creates and owns its own child node, so separate instances never share one.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutFloat node = Target_sun_misc_UnsafeFactory.PutFloatNodeGen.create();

    private Target_sun_misc_Unsafe_PutFloat__LJF() {
    }

    @Override
    public final JavaSubstitution split() {
        // Goes through the factory so the copy gets a freshly created node rather than this
        // instance's node.
        return (new Target_sun_misc_Unsafe_PutFloat__LJF.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        // Arguments arrive boxed, so the Long cast must succeed before the primitive conversion; a
        // different box type throws ClassCastException here.
        long offset = (long) (Long) arguments[1];
        float putValue = (float) (Float) arguments[2];
        node.execute(__this, offset, putValue);
        // The guest method is void, so StaticObject.NULL is the result of every call.
        return StaticObject.NULL;
    }
}
// @formatter:on
// Checkstyle: resume
