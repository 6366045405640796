/*
 * Wraps the static isAlive(thread, context) of Target_java_lang_Thread as a substitution that
 * returns a boolean for one guest Thread.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_isAlive__L extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        StaticObject thread = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The boolean result is returned boxed, as the Object that invoke must produce.
        return Target_java_lang_Thread.isAlive(thread, context);
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_isAlive__L(); }
        public Factory() { super("isAlive", "Target_java_lang_Thread", "Z", new java.lang.String[] { "Ljava/lang/Thread;" }, true); }
        @Override
        public final boolean isValidFor(JavaVersion version) { return VersionFilter.Java18OrEarlier.INSTANCE.isValidFor(version); }
    }
    private Target_java_lang_Thread_isAlive__L() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
