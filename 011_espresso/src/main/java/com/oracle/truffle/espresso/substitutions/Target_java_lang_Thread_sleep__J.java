/*
 * Handles Thread.sleep for class libraries up to Java 18 by handing the long argument, the
 * context's Meta and this node to Target_java_lang_Thread.sleep. The Factory describes the one
 * long parameter and the void return, and create and split build new instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Substitution for
 *
 * <p>
 * public static void sleep(long millis) throws InterruptedException
 * </p>
 */
public final class Target_java_lang_Thread_sleep__J extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("sleep", "Target_java_lang_Thread", "V",
                            new String[]{"J"}, false);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            // The Java18OrEarlier filter makes this the counterpart of sleep0, which is registered
            // from Java 19 on.
            return VersionFilter.Java18OrEarlier.INSTANCE.isValidFor(version);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_sleep__J();
        }
    }

    private Target_java_lang_Thread_sleep__J() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            // The long comes boxed and the cast unboxes it; no range check is made here.
            long millis = (long) args[0];
            EspressoContext context = getContext();
            Target_java_lang_Thread.sleep(millis, context.getMeta(), this);
            return StaticObject.NULL;
        }
    }
}
