/*
 * Forwards the Java 19-and-later sleep0 native, which takes one long argument, to
 * Target_java_lang_Thread.sleep0. The Factory limits it through the Java19OrLater filter, while
 * the sleep substitution covers Java 18 and earlier, so each version range gets one of the two.
 * The invoke method unboxes the long and passes it unchanged, with the Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Substitution for
 *
 * <pre>
 * private static native void sleep0(long nanos) throws InterruptedException;
 * </pre>
 */
public final class Target_java_lang_Thread_sleep0__J extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("sleep0", "Target_java_lang_Thread", "V",
                            new String[]{"J"}, false);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            return VersionFilter.Java19OrLater.INSTANCE.isValidFor(version);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_sleep0__J();
        }
    }

    private Target_java_lang_Thread_sleep0__J() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            long millis = (long) args[0];
            EspressoContext context = getContext();
            // Passing this gives the handler the calling substitution node itself as its third
            // argument.
            Target_java_lang_Thread.sleep0(millis, context.getMeta(), this);
            return StaticObject.NULL;
        }
    }
}
