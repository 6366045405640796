/*
 * Forwards the StaticObject in args[0] and the context to the static interrupt0 of
 * Target_java_lang_Thread. It returns StaticObject.NULL because the method is void.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_interrupt0__L extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        StaticObject thread = (StaticObject) args[0];
        EspressoContext context = getContext();
        // args[0] is only cast to StaticObject before the call, so an element of another type
        // throws ClassCastException.
        Target_java_lang_Thread.interrupt0(thread, context);
        return StaticObject.NULL;
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_interrupt0__L(); }
        public Factory() { super("interrupt0", "Target_java_lang_Thread", "V", new java.lang.String[] { "Ljava/lang/Object;" }, true); }
    }
    private Target_java_lang_Thread_interrupt0__L() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
