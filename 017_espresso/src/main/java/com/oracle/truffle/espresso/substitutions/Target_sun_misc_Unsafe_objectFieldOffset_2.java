/*
 * Routes the guest call Unsafe.objectFieldOffset(Field), which returns a long, to
 * Target_sun_misc_Unsafe.objectFieldOffset. It is registered through SharedUnsafeAppend0. The
 * Factory supplies the name and descriptors, and create stores the Meta. invoke unpacks the
 * receiver and the guest Field object, passes the Meta last, and returns the host's long offset
 * boxed as an Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_sun_misc_Unsafe_objectFieldOffset_2 extends Substitutor {
    private Target_sun_misc_Unsafe_objectFieldOffset_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The single java/lang/reflect/Field parameter distinguishes this from
            // objectFieldOffset1, which takes a Class and a String name.
            super("objectFieldOffset",
                  "Target_sun_misc_Unsafe",
                  "J",
                  new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/reflect/Field;"},
                  true);
        }

        @Override
        public final String[] getMethodNames() {
            // Both the name list and the class names come from SharedUnsafeAppend0 with the key
            // objectFieldOffset.
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("objectFieldOffset");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_sun_misc_Unsafe_objectFieldOffset_2(meta);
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

        	// The Field arrives as a guest object and is forwarded as a StaticObject with no null
        	// check in this adapter.
        	StaticObject field = (StaticObject) args[1];
        // Checkstyle: resume
        return Target_sun_misc_Unsafe.objectFieldOffset(unsafe /* this */,
        	field /* arg[0] */,
        	meta);
        // @formatter:on
    }
}
