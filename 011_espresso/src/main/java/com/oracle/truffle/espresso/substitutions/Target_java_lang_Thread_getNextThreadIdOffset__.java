/*
 * Wraps the static getNextThreadIdOffset of Target_java_lang_Thread as a substitution that needs
 * neither arguments nor context. It returns the long given by the "J" descriptor as an Object.
 */
package com.oracle.truffle.espresso.substitutions;

public final class Target_java_lang_Thread_getNextThreadIdOffset__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        return Target_java_lang_Thread.getNextThreadIdOffset();
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_getNextThreadIdOffset__(); }
        public Factory() { super("getNextThreadIdOffset", "Target_java_lang_Thread", "J", new java.lang.String[] {}, false); }
    }
    private Target_java_lang_Thread_getNextThreadIdOffset__() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
