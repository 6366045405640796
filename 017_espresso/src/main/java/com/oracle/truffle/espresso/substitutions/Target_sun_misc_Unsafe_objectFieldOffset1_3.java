/*
 * Routes the guest call objectFieldOffset1(Class, String), which returns a long, to
 * Target_sun_misc_Unsafe.objectFieldOffset1. It is registered through Unsafe11. The Factory
 * supplies the descriptors, and create stores the Meta. invoke takes the receiver, the guest Class
 * object and the guest String name from the argument array, adds the Meta, and returns the long
 * the host computes, boxed.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_objectFieldOffset1_3 extends Substitutor {
    private Target_sun_misc_Unsafe_objectFieldOffset1_3(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The parameters are a guest Class and a guest String, not a Field, which separates
            // this from the objectFieldOffset adapter.
            super("objectFieldOffset1",
                  "Target_sun_misc_Unsafe",
                  "J",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Class;", "Ljava/lang/String;"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names come from Unsafe11, unlike the Field-based variant, which takes them from
            // SharedUnsafeAppend0.
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("objectFieldOffset1");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_objectFieldOffset1_3(meta);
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

        	StaticObject clazz = (StaticObject) args[1];
        	// Both the class and the name arrive as guest objects, and the host method receives
        	// them as StaticObject without conversion.
        	StaticObject name = (StaticObject) args[2];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.objectFieldOffset1(unsafe /* this */,
        	clazz /* arg[0] */,
        	name /* arg[1] */,
        	meta);
        // @formatter:on
    }
}
