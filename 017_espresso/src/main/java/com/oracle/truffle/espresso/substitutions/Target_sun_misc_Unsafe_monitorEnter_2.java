/*
 * Routes the guest call Unsafe.monitorEnter(Object) to Target_sun_misc_Unsafe.monitorEnter. It is
 * registered through Unsafe8. Unlike the plain adapters, it asks to be split, and it passes itself
 * to the host method. create and split both store a Meta. invoke forwards the receiver, the target
 * object, the Meta and this instance, then returns the guest null reference, because the
 * descriptor's return type is V.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_monitorEnter_2 extends Substitutor {
    private Target_sun_misc_Unsafe_monitorEnter_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            super("monitorEnter",
                  "Target_sun_misc_Unsafe",
                  "V",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.Unsafe8.INSTANCE.getMethodNames("monitorEnter");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe8.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_monitorEnter_2(meta);
        }
    }

    private final Meta meta;

    public static final Factory getFactory() {
        return factory;
    }

    /**
     * Returns true, so a caller that checks this gets a separate copy from split instead of
     * sharing one instance.
     */
    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final Substitutor split() {
        // Builds a new instance through the same static factory with the same Meta. The copy
        // behaves the same but is a distinct object, and it is the object passed to the host as
        // the last argument.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object[] args) {
        // @formatter:off
        // Checkstyle: stop
        StaticObject unsafe = (StaticObject) args[0];

        	// The object whose monitor is entered comes as args[1], right after the Unsafe
        	// receiver.
        	StaticObject obj = (StaticObject) args[1];
        // Checkstyle: resume
        Target_sun_misc_Unsafe.monitorEnter(unsafe /* this */
        	,obj /* arg[0] */
        	, meta
        	, this
        	);
        // The method is void, so the guest null reference is returned to satisfy the Object return
        // type of invoke.
        return StaticObject.NULL;
        // @formatter:on
    }
}
