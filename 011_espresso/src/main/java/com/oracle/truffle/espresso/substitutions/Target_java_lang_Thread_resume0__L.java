/*
 * Routes calls to the Thread resume0 native into Target_java_lang_Thread.resume0. The nested
 * Factory is collected as a Substitution and describes the target by name, holder, void descriptor
 * and a single Thread parameter. The create and split methods each build a fresh instance, and
 * invoke unpacks the argument array before delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_resume0__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("resume0", "Target_java_lang_Thread", "V",
                            new String[]{"Ljava/lang/Thread;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_resume0__L();
        }
    }

    private Target_java_lang_Thread_resume0__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            StaticObject thisThread = (StaticObject) args[0];
            EspressoContext context = getContext();
            Target_java_lang_Thread.resume0(thisThread, context);
            // The method returns void, so the null object is returned.
            return StaticObject.NULL;
        }
    }
}
