/*
 * Forwards the two-thread setCurrentThread native to Target_java_lang_Thread, which its version
 * filter allows only from Java 19 on. The Factory supplies the descriptor with two Thread
 * parameters, and create and split yield new instances. The invoke method casts both arguments and
 * passes them with the language object rather than the context.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Substitution for
 *
 * <pre>
 * static native void setCurrentThread(Thread thread, Thread carrierThread);
 * </pre>
 */
public final class Target_java_lang_Thread_setCurrentThread__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("setCurrentThread", "Target_java_lang_Thread", "V",
                            new String[]{"Ljava/lang/Thread;", "Ljava/lang/Thread;"}, true);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            // Uses the same Java 19-or-later filter as the sleep0 substitution.
            return VersionFilter.Java19OrLater.INSTANCE.isValidFor(version);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_setCurrentThread__LL();
        }
    }

    private Target_java_lang_Thread_setCurrentThread__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            // Argument order follows the descriptor: args[0] is the thread parameter and args[1]
            // is the carrierThread parameter, so swapping these casts would pass them reversed.
            StaticObject thread = (StaticObject) args[0];
            StaticObject carrierThread = (StaticObject) args[1];
            Target_java_lang_Thread.setCurrentThread(thread, carrierThread, getLanguage());
            return StaticObject.NULL;
        }
    }
}
