/*
 * Handles the setNativeName native by passing a Thread and a String, both as static objects, to
 * Target_java_lang_Thread.setNativeName. The Factory records the name and the two-parameter
 * descriptor. The create and split methods return new instances, and invoke does the unpacking.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_setNativeName__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("setNativeName", "Target_java_lang_Thread", "V",
                            new String[]{"Ljava/lang/Thread;", "Ljava/lang/String;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_setNativeName__LL();
        }
    }

    private Target_java_lang_Thread_setNativeName__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            StaticObject thread = (StaticObject) args[0];
            StaticObject name = (StaticObject) args[1];
            EspressoContext context = getContext();
            // Only the Meta of the current context is passed on, not the context itself; the void
            // result becomes StaticObject.NULL.
            Target_java_lang_Thread.setNativeName(thread, name, context.getMeta());
            return StaticObject.NULL;
        }
    }
}
