/*
 * Forwards shouldBeInitialized(Class) on an Unsafe receiver to
 * Target_sun_misc_Unsafe.shouldBeInitialized, passing the receiver, the class argument, the bound
 * Meta and this substitutor itself. shouldSplit always reports true, and split builds a new
 * instance through the same Factory with the same Meta. As a result, each split copy passes its
 * own instance to the target. Method names and class names come from SharedUnsafeAppend0.INSTANCE.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_shouldBeInitialized_2 extends Substitutor {
    private static final Factory factory = new Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("shouldBeInitialized", "Target_sun_misc_Unsafe", "Z", new String[] { "Lsun/misc/Unsafe;", "Ljava/lang/Class;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("shouldBeInitialized");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_shouldBeInitialized_2(meta);
        }
    }

    private Target_sun_misc_Unsafe_shouldBeInitialized_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    /**
     * Returns a fresh object rather than this; the copy shares only meta, the class's single
     * field.
     */
    @Override
    public final Substitutor split() {
        return getFactory().create(meta);
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] args) {
        final StaticObject _this = (StaticObject) args[0];
        final StaticObject _c = (StaticObject) args[1];
        // Both args[0] and args[1] must be StaticObject or the casts throw ClassCastException; the
        // boolean result is boxed to a Boolean.
        return Target_sun_misc_Unsafe.shouldBeInitialized(_this, _c, meta, this);
    }
}
