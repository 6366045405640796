/*
 * Substitutes the guest Unsafe.putDouble(long, double), the address-only form, by passing the
 * receiver, address and value to a generated Truffle node that stores the double. Only the boxed
 * invoke path exists here, and it returns the guest null after the node runs.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Target method:
 *
 * @see sun.misc.Unsafe#putDouble(long, double)
 */
public final class Target_sun_misc_Unsafe_PutDouble__LJD extends JavaSubstitution {

    /**
     * Generated store node, one per instance.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutDouble node = Target_sun_misc_UnsafeFactory.PutDoubleNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Void result, with parameters Unsafe receiver, long ('J') address and double ('D')
            // value.
            super("putDouble", "Target_sun_misc_Unsafe", "V", new String[]{"Lsun/misc/Unsafe;", "J", "D"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names come from the shared Unsafe helper keyed by "putDouble".
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putDouble");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutDouble__LJD();
        }
    }

    private Target_sun_misc_Unsafe_PutDouble__LJD() {
    }

    @Override
    public final JavaSubstitution split() {
        // A fresh Factory builds the copy, so nodes are not shared.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Checkstyle: stop
        StaticObject _unsafe = (StaticObject) args[0];
        long offset = (long) args[1];
        // Unboxes a Double. A boxed Float or Long here fails with ClassCastException rather than
        // being widened.
        double value = (double) args[2];
        node.execute(_unsafe, offset, value);
        // The void target yields the guest null.
        return StaticObject.NULL;
        // Checkstyle: resume
    }
}
