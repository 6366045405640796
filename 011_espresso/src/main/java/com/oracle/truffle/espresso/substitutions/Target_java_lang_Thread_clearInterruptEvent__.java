/*
 * Wraps the static clearInterruptEvent(EspressoContext) of Target_java_lang_Thread as a
 * no-argument substitution.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_clearInterruptEvent__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        EspressoContext context = getContext();
        Target_java_lang_Thread.clearInterruptEvent(context);
        // The method is void ("V"), so invoke returns StaticObject.NULL as its result value.
        return StaticObject.NULL;
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_clearInterruptEvent__(); }
        public Factory() { super("clearInterruptEvent", "Target_java_lang_Thread", "V", new java.lang.String[] {}, false); }
    }
    private Target_java_lang_Thread_clearInterruptEvent__() {
    }
    /**
     * Each split builds a fresh instance through a new Factory. The class holds no fields, so the
     * copies differ only by identity.
     */
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
