/*
 * Substitutes the guest Unsafe.getShort(long) call by handing the receiver and address to a
 * generated Truffle node that does the read. The nested Factory describes the target's descriptor
 * and builds instances. invoke unpacks the boxed argument array and returns whatever the node
 * yields.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Target method:
 *
 * @see sun.misc.Unsafe#getShort(long)
 */
public final class Target_sun_misc_Unsafe_GetShort__LJ extends JavaSubstitution {

    /**
     * Child node built by the generated factory. The initializer runs once per instance, so each
     * copy of this substitution owns its own node.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetShort node = Target_sun_misc_UnsafeFactory.GetShortNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Descriptor pieces: a short ('S') result, then the Unsafe receiver followed by the
            // long ('J') address.
            super("getShort", "Target_sun_misc_Unsafe", "S", new String[]{"Lsun/misc/Unsafe;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names come from the shared Unsafe helper keyed by "getShort", not from the literal
            // alone.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getShort");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetShort__LJ();
        }
    }

    private Target_sun_misc_Unsafe_GetShort__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a fresh instance through a new Factory, so the split copy gets a new child node
        // instead of sharing this one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Checkstyle: stop
        StaticObject _unsafe = (StaticObject) args[0];
        // Casting an Object to long unboxes a Long. Any other boxed type fails with
        // ClassCastException.
        long offset = (long) args[1];
        return node.execute(_unsafe, offset);
        // Checkstyle: resume
    }
}
