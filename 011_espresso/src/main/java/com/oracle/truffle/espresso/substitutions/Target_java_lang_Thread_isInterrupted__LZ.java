/*
 * Wraps the static isInterrupted of Target_java_lang_Thread, which takes a guest Thread and a flag
 * named clearInterrupted and returns a boolean.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_isInterrupted__LZ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        StaticObject thread = (StaticObject) args[0];
        // args[1] must be a Boolean, because the cast unboxes it. A null there throws
        // NullPointerException, and a value of another type throws ClassCastException.
        boolean clearInterrupted = (Boolean) args[1];
        EspressoContext context = getContext();
        return Target_java_lang_Thread.isInterrupted(thread, clearInterrupted, context);
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_isInterrupted__LZ(); }
        public Factory() { super("isInterrupted", "Target_java_lang_Thread", "Z", new java.lang.String[] { "Ljava/lang/Thread;", "Z" }, true); }
        @Override
        public final boolean isValidFor(JavaVersion version) { return VersionFilter.Java13OrEarlier.INSTANCE.isValidFor(version); }
    }
    private Target_java_lang_Thread_isInterrupted__LZ() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
