/*
 * Wraps the static registerNatives() of Target_java_lang_Thread as a no-argument void substitution
 * that needs neither the context nor the language.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_registerNatives__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        Target_java_lang_Thread.registerNatives();
        // registerNatives yields nothing, so StaticObject.NULL is returned to fill the Object
        // result of invoke.
        return StaticObject.NULL;
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_registerNatives__(); }
        public Factory() { super("registerNatives", "Target_java_lang_Thread", "V", new java.lang.String[] {}, false); }
    }
    private Target_java_lang_Thread_registerNatives__() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
