/*
 * Routes suspend0 on a Thread to Target_java_lang_Thread.suspend0 together with the current
 * context, with the same shape as the resume0 substitution. The Factory names the method and its
 * single Thread parameter. The invoke method casts args[0] and returns the null object for the
 * void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_suspend0__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("suspend0", "Target_java_lang_Thread", "V",
                            new String[]{"Ljava/lang/Thread;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_suspend0__L();
        }
    }

    private Target_java_lang_Thread_suspend0__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            // args[0] is the Thread the call is made on; an argument array with no elements would
            // throw at this index.
            StaticObject thisThread = (StaticObject) args[0];
            EspressoContext context = getContext();
            Target_java_lang_Thread.suspend0(thisThread, context);
            return StaticObject.NULL;
        }
    }
}
