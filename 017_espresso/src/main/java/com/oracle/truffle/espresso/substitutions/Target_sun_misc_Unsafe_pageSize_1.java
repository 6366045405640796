/*
 * Binds the pageSize method, whose Factory descriptors give an int result ("I") and one parameter
 * of type sun/misc/Unsafe, to Target_sun_misc_Unsafe.pageSize. The single Factory supplies these
 * descriptors and takes the method names and class names from SharedUnsafe.INSTANCE. create
 * returns a new instance tied to a Meta, and invoke passes the receiver and that Meta to the
 * target.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_pageSize_1 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The parameter array holds only the Unsafe receiver, which invoke reads as args[0].
            super("pageSize", "Target_sun_misc_Unsafe", "I", new String[] { "Lsun/misc/Unsafe;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("pageSize");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_pageSize_1(meta);
        }
    }

    private Target_sun_misc_Unsafe_pageSize_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        // args[0] must be a StaticObject or the cast throws ClassCastException; the int from
        // pageSize is boxed to an Integer for the Object return.
        final StaticObject _this = (StaticObject) args[0];
        return Target_sun_misc_Unsafe.pageSize(_this, meta);
    }
}
