/*
 * Routes setPriority0 for a Thread to Target_java_lang_Thread.setPriority0, together with the
 * current context. The Factory's descriptor pairs a Thread with a primitive int. The invoke method
 * converts each slot of the argument array to the matching Java type before delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_setPriority0__LI extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("setPriority0", "Target_java_lang_Thread", "V",
                            new String[]{"Ljava/lang/Thread;", "I"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_setPriority0__LI();
        }
    }

    private Target_java_lang_Thread_setPriority0__LI() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            StaticObject thisJavaThread = (StaticObject) args[0];
            // The int arrives boxed in the Object array; this cast unboxes it and throws
            // ClassCastException if the slot holds another wrapper type, such as a Long.
            int newPriority = (int) args[1];
            EspressoContext context = getContext();
            Target_java_lang_Thread.setPriority0(thisJavaThread, newPriority, context);
            return StaticObject.NULL;
        }
    }
}
