/*
 * Sends the guest call Unsafe.getLongVolatile(Object, long), which returns a long, to
 * Target_sun_misc_Unsafe.getLongVolatile. The Factory describes the method by its descriptors and
 * takes its name list and class names from SharedUnsafe. create stores the Meta, and invoke passes
 * it on as the last host argument. invoke casts the receiver, the base object and the offset out
 * of the argument array, in the order of the descriptor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_getLongVolatile_3 extends Substitutor {
    private Target_sun_misc_Unsafe_getLongVolatile_3(Meta meta) {
        // Stored once per instance so that every invoke passes the same Meta to the host.
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            super("getLongVolatile",
                  "Target_sun_misc_Unsafe",
                  "J",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getLongVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_getLongVolatile_3(meta);
        }
    }

    private final Meta meta;

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // @formatter:off
        // Checkstyle: stop
        StaticObject unsafe = (StaticObject) args[0];

        	StaticObject obj = (StaticObject) args[1];
        	// The offset slot must hold a Long; null or an Integer fails at the cast or unboxing,
        	// before the host method runs.
        	long offset = (Long) args[2];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.getLongVolatile(unsafe /* this */,
        	obj /* arg[0] */,
        	offset /* arg[1] */,
        	meta);
        // @formatter:on
    }
}
