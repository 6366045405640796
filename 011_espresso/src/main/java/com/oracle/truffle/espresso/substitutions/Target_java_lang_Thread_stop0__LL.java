/*
 * Routes stop0 to Target_java_lang_Thread.stop0, passing the target Thread, an Object-typed second
 * argument and the current context. The Factory registers the two-parameter descriptor and the
 * void return, and create and split each return a new instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_stop0__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("stop0", "Target_java_lang_Thread", "V",
                            new String[]{"Ljava/lang/Thread;", "Ljava/lang/Object;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_stop0__LL();
        }
    }

    private Target_java_lang_Thread_stop0__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            StaticObject thisThread = (StaticObject) args[0];
            // The descriptor types this argument as Object, and here it is cast only to
            // StaticObject, so the handler receives it without any narrower type check.
            StaticObject exception = (StaticObject) args[1];
            EspressoContext context = getContext();
            Target_java_lang_Thread.stop0(thisThread, exception, context);
            return StaticObject.NULL;
        }
    }
}
