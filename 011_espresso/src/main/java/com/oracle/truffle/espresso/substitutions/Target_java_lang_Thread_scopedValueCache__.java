/*
 * Serves the scopedValueCache native by asking Target_java_lang_Thread for the cache, passing the
 * current context. The Factory registers it with no parameters and an Object-array return
 * descriptor, and limits it to Java 20 and later.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.EspressoContext;

public final class Target_java_lang_Thread_scopedValueCache__ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("scopedValueCache", "Target_java_lang_Thread", "[Ljava/lang/Object;",
                            new String[]{}, false);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            // Validity comes from the shared Java 20-or-later filter and is not decided here.
            return VersionFilter.Java20OrLater.INSTANCE.isValidFor(version);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_scopedValueCache__();
        }
    }

    private Target_java_lang_Thread_scopedValueCache__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            EspressoContext context = getContext();
            // The argument array is empty and is not read; the handler's result is returned as it
            // is.
            return Target_java_lang_Thread.scopedValueCache(context);
        }
    }
}
