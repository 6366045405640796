/*
 * Wraps the static holdsLock of Target_java_lang_Thread as a substitution that takes one guest
 * object and returns a boolean, per the "Z" descriptor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_holdsLock__L extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The object from args[0] is passed on together with the context's Meta, and the boolean
        // result is returned as an Object.
        return Target_java_lang_Thread.holdsLock(obj, context.getMeta());
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_holdsLock__L(); }
        public Factory() { super("holdsLock", "Target_java_lang_Thread", "Z", new java.lang.String[] { "Ljava/lang/Object;" }, false); }
    }
    private Target_java_lang_Thread_holdsLock__L() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
