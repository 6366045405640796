/*
 * Routes the guest call Unsafe.monitorExit(Object) to Target_sun_misc_Unsafe.monitorExit,
 * registered through Unsafe8. Like the monitorEnter adapter, it asks to be split and passes itself
 * to the host. Each split copy comes from the same factory with the stored Meta. invoke forwards
 * the receiver, the object, the Meta and this instance, then returns the guest null reference for
 * the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_monitorExit_2 extends Substitutor {
    private Target_sun_misc_Unsafe_monitorExit_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            super("monitorExit",
                  "Target_sun_misc_Unsafe",
                  "V",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.Unsafe8.INSTANCE.getMethodNames("monitorExit");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe8.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_monitorExit_2(meta);
        }
    }

    private final Meta meta;

    public static final Factory getFactory() {
        return factory;
    }

    /**
     * Always true, so each split yields a fresh instance rather than this shared one.
     */
    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final Substitutor split() {
        // Creates the copy through the static factory with this instance's Meta, so the host call
        // made from the copy receives the copy, not the original, as its last argument.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object[] args) {
        // @formatter:off
        // Checkstyle: stop
        StaticObject unsafe = (StaticObject) args[0];

        	// The object to release is the first guest argument after the receiver. It is cast to
        	// StaticObject without a null check.
        	StaticObject obj = (StaticObject) args[1];
        // Checkstyle: resume
        Target_sun_misc_Unsafe.monitorExit(unsafe /* this */
        	,obj /* arg[0] */
        	, meta
        	, this
        	);
        // The V descriptor has no return value, so the guest null reference is what invoke hands
        // back.
        return StaticObject.NULL;
        // @formatter:on
    }
}
